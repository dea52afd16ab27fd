/*
 * Creates MoChatQA clients through a reflected MoChatQAImpl constructor and keeps one shared
 * instance. getSingleton creates that instance on first use, with either the default or the given
 * configuration. Later calls that pass a configuration replace the shared instance's configuration
 * in place instead of creating a new client. getInstance always builds a new client and uses the
 * production configuration when given null.
 */
package im.momo.mochatqa.interfaces.sync;

import im.momo.mochat.interfaces.sync.APIConfigure;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class MoChatQAFactory {

    static final APIConfigure PRODUCTION = new APIConfigure().setApiBaseUrl("https://backend.example");
    static final APIConfigure DEVELOPMENT = new APIConfigure().setApiBaseUrl("https://staging.example");
    /**
     * This default is used wherever no configuration is passed.
     */
    static final APIConfigure DEFAULT_API_CONFIGURE = PRODUCTION;

    private static volatile MoChatQA SINGLETON;
    private static final Object monitor = new Object();
    private static final Constructor<MoChatQA> CONSTRUCTOR;

    static {
        // Finds the constructor that takes one APIConfigure once, when the class loads; if it
        // cannot be found, an AssertionError makes class initialisation fail.
        String className = MoChatQAImpl.class.getName();
        Constructor<MoChatQA> temp;
        try {
            Class classz = Class.forName(className);
            temp = classz.getDeclaredConstructor(APIConfigure.class);
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        CONSTRUCTOR = temp;
    }

    /**
     * get the default api configure.
     * @return the DEFAULT_API_CONFIGURE
     */
    public static APIConfigure getDefaultApiConfigure() {
        return DEFAULT_API_CONFIGURE;
    }

    public static MoChatQA getSingleton() {
        synchronized (monitor) {
            // With no singleton yet, this calls getSingleton(configure) while already holding the
            // monitor; Java monitors are reentrant, so the inner synchronized block does not
            // deadlock.
            return SINGLETON != null ? SINGLETON : getSingleton(DEFAULT_API_CONFIGURE);
        }
    }

    public static MoChatQA getSingleton(APIConfigure configure) {
        // The volatile field lets this unlocked check see a fully built instance. Passing a
        // configuration when a singleton already exists replaces its configuration for every
        // holder of the instance.
        if (SINGLETON == null) {
            synchronized(monitor) {
                if (SINGLETON == null) {
                    SINGLETON = getInstance(configure);
                } else {
                    ((MoChatQAImpl) SINGLETON).setAPIConfigure(configure);
                }
            }
        } else {
            ((MoChatQAImpl) SINGLETON).setAPIConfigure(configure);
        }
        return SINGLETON;
    }

    public static MoChatQA getInstance() {
        return getInstance(DEFAULT_API_CONFIGURE);
    }

    public static MoChatQA getInstance(APIConfigure configure) {
        // A null configuration falls back to the default, so a client is never built without a
        // base URL source.
        if (configure == null) {
            configure = DEFAULT_API_CONFIGURE;
        }

        try {
            // Reflection failures become AssertionError, because the constructor was already
            // resolved when the class loaded.
            return CONSTRUCTOR.newInstance(configure);
        } catch (InstantiationException e) {
            throw new AssertionError(e);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        } catch (InvocationTargetException e) {
            throw new AssertionError(e);
        }
    }

}
