/*
 * Contract for the logged-in token and user held in memory and persisted per Context; setters,
 * load, save and clear return the session for chaining.
 */
package im.momo.mochat.interfaces.sync;

import android.content.Context;
import android.content.SharedPreferences;

import im.momo.mochat.interfaces.types.mochat.User;

/**
 * MoChat Session
 */
public interface MoChatSession {

    String getToken();

    MoChatSession setToken(String token);

    User getLoginUser();

    boolean hasLogin();

    MoChatSession setLoginUser(User user);

    SharedPreferences getPrefs(Context context);

    MoChatSession load(Context context);

    MoChatSession save(Context context);

    MoChatSession clear(Context context);
}
