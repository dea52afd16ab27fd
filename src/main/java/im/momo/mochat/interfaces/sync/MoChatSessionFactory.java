/*
 * Lazily creates one MoChatSessionImpl shared by the whole process.
 */
package im.momo.mochat.interfaces.sync;

/**
 * MoChat Session Factory
 */
public class MoChatSessionFactory {

    private static volatile MoChatSession SINGLETON;
    private static final Object monitor = new Object();

    /**
     * 单例MoChatSession对象
     *
     * @return
     *          MoChatSession对象
     */
    public static MoChatSession getSingleton() {
        // The unlocked check skips locking after creation; the second check inside the lock stops
        // racing threads from each creating a session.
        if (SINGLETON == null) {
            synchronized (monitor) {
                if (SINGLETON == null) {
                    SINGLETON = new MoChatSessionImpl();
                }
            }
        }
        return SINGLETON;
    }

}
