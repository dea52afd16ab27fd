/*
 * Lazily creates the one process-wide MoChatQASessionImpl with double-checked locking; the
 * volatile field lets the unlocked first check see a fully built session.
 */
package im.momo.mochatqa.interfaces.sync;

public class MoChatQASessionFactory {
    private static volatile MoChatQASession SINGLETON;
    private static final Object monitor = new Object();

    public static MoChatQASession getSingleton() {
        if (SINGLETON == null) {
            synchronized (monitor) {
                if (SINGLETON == null) {
                    SINGLETON = new MoChatQASessionImpl();
                }
            }
        }
        return SINGLETON;
    }
}
