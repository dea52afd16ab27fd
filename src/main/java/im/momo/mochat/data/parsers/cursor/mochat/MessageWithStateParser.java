/*
 * Adds a delivery state to the message row mapping. The message columns are handled by the cursor
 * MessageParser, and this class only adds the integer "state" column on top.
 */
package im.momo.mochat.data.parsers.cursor.mochat;

import android.content.ContentValues;
import android.database.Cursor;

import im.momo.mochat.data.parsers.cursor.AbstractParser;
import im.momo.mochat.data.types.MessageWithState;
import im.momo.mochat.interfaces.types.mochat.Message;

import org.json.JSONException;

public class MessageWithStateParser extends AbstractParser<MessageWithState> {
    @Override
    public MessageWithState parse(Cursor cursor) throws JSONException {
        Message message = new MessageParser().parse(cursor);

        int _state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
        // Codes with no matching state fall back to NORMAL; for example, a stored 7 reads back as
        // NORMAL.
        MessageWithState.State state = MessageWithState.State.findState(_state);

        MessageWithState messageWithState = new MessageWithState(message);

        return messageWithState.setState(state);
    }

    @Override
    public ContentValues toContentValues(MessageWithState messageWithState) throws JSONException {
        // Starts from the message's column values so that all the columns of a row are written
        // together.
        ContentValues cv = new MessageParser().toContentValues(messageWithState.getMessage());
        cv.put("state", messageWithState.getState().getRaw());
        return cv;
    }
}
