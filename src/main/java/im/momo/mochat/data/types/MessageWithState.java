/*
 * Wraps a Message with a state that is stored in the database as a small integer code. The enum
 * converts between codes and constants in both directions. Setters return this, so parsers can
 * chain them.
 */
package im.momo.mochat.data.types;

import im.momo.mochat.interfaces.types.BaseType;
import im.momo.mochat.interfaces.types.mochat.Message;

public class MessageWithState implements BaseType {
    public enum State {
        /**
         * These raw codes are what the "state" column holds, so renumbering a constant changes how
         * existing rows read back.
         */
        NORMAL(0), FAIL(1), UNREAD(2), SENDING(3);

        int state;

        /**
         * Fallback used by findState for codes that match no constant.
         */
        static final State DEFAULT = NORMAL;

        State(int state) {
            this.state = state;
        }

        public int getRaw() {
            return state;
        }

        /**
         * Scans all constants linearly and returns the first with an equal code, or DEFAULT when
         * none match.
         */
        public static State findState(int state){
            for (State item: values()) {
                if (item.getRaw() == state)
                    return item;
            }

            return DEFAULT;
        }
    }

    /**
     * A new wrapper counts as NORMAL until setState is called.
     */
    State state = State.NORMAL;
    Message message;

    public State getState() {
        return state;
    }

    public MessageWithState setState(State state) {
        this.state = state;
        return this;
    }

    public MessageWithState(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public MessageWithState setMessage(Message message) {
        this.message = message;
        return this;
    }
}
