/*
 * The parameter object passed to UserResources.sign, holding an app key, an app secret, a token
 * and a device id. Each setter returns the object, so it can be filled in one chained expression.
 */
package im.momo.mochatqa.interfaces.types.params;

import im.momo.mochat.interfaces.types.BaseType;

public class User4Sign implements BaseType {

    /**
     * These four strings are only held here; nothing in this class checks or encodes them.
     */
    String appKey;
    String appSecret;
    String token;
    String deviceID;

    public String getAppKey() {
        return appKey;
    }

    public User4Sign setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public User4Sign setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public String getToken() {
        return token;
    }

    public User4Sign setToken(String token) {
        this.token = token;
        return this;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public User4Sign setDeviceID(String deviceID) {
        this.deviceID = deviceID;
        return this;
    }
}
