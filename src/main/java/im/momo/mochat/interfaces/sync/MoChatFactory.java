/*
 * Builds MoChat clients backed by MoChatImpl, either a new one per call or one shared instance.
 * The MoChatImpl constructor taking an APIConfigure is found by reflection once, at class
 * initialization, so later creation only invokes it. Once the shared instance exists, getSingleton
 * with a configuration retargets it in place, and every holder of it sees the change; DEVELOPMENT
 * is the default.
 */
package im.momo.mochat.interfaces.sync;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * MoChat Factory Implements
 */
public class MoChatFactory {

    /**
     * volatile lets the unlocked null check in getSingleton(APIConfigure) see a fully built
     * instance.
     */
    private static volatile MoChat SINGLETON;

    private static final Object monitor = new Object();

    private static final Constructor<MoChat> CONSTRUCTOR;

    /** 生产环境 */
    static final APIConfigure PRODUCTION = new APIConfigure().setApiBaseUrl("http://chat.service.example");
    /** 用于开发环境 */
    static final APIConfigure DEVELOPMENT = new APIConfigure().setApiBaseUrl("http://api.dev.example");

    /**
     * 默认配置
     */
    static final APIConfigure DEFAULT_API_CONFIGURE = DEVELOPMENT;

    static {
       String className = MoChatImpl.class.getName();
       Constructor<MoChat> constructor;
       try {
            Class moChat = Class.forName(className);
           constructor = moChat.getDeclaredConstructor(APIConfigure.class);
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        CONSTRUCTOR = constructor;
    }

    /**
     * 默认APIConfigure
     *
     * @return
     */
    public static APIConfigure getDefaultApiConfigure() {
        return DEFAULT_API_CONFIGURE;
    }

    /**
     * 生成单例MoChat对象
     *
     * @return 单例MoChat对象
     */
    public static MoChat getSingleton() {
        synchronized (monitor) {
            // Returns an existing instance unchanged, unlike the overload; the nested lock on
            // monitor is reentrant, so the call does not block itself.
            return SINGLETON != null ? SINGLETON : getSingleton(DEFAULT_API_CONFIGURE);
        }
    }

    public static MoChat getSingleton(APIConfigure apiConfigure) {
        if (SINGLETON == null) {
            synchronized (monitor) {
                if (SINGLETON == null) {
                    SINGLETON = getInstance(apiConfigure);
                } else {
                    ((MoChatImpl) SINGLETON).setAPIConfigure(apiConfigure);
                }
            }
        } else {
            ((MoChatImpl) SINGLETON).setAPIConfigure(apiConfigure);
        }
        return SINGLETON;
    }

    /**
     * 生成MoChat对象
     *
     * @return MoChat对象
     */
    public static MoChat getInstance() {
        return getInstance(DEFAULT_API_CONFIGURE);
    }

    public static MoChat getInstance(APIConfigure apiConfigure) {
        // A null configuration falls back to the default here; getSingleton on an existing
        // instance stores it without this fallback.
        if (apiConfigure == null) {
            apiConfigure = DEFAULT_API_CONFIGURE;
        }
        try {
            // Each call builds a new client, though all clients share the static request queue and
            // session.
            return CONSTRUCTOR.newInstance(apiConfigure);
        } catch (InstantiationException e) {
            throw new AssertionError(e);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        } catch (InvocationTargetException e) {
            throw new AssertionError(e);
        }
    }

}
