/*
 * Keeps the token and user in fields and mirrors them into a private SharedPreferences file, with
 * the user stored as JSON text. load replaces the fields from storage, save writes both only when
 * logged in, and clear removes both keys and resets the fields.
 */
package im.momo.mochat.interfaces.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import im.momo.mochat.interfaces.parsers.json.mochat.UserParser;
import im.momo.mochat.interfaces.types.mochat.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MoChat Session Implements
 */
class MoChatSessionImpl implements MoChatSession {

    private static final String TAG = MoChatSessionImpl.class.getName();
    private static final String KEY_PREFS = "MoChatPrefs";
    private static final String KEY_PREFS_TOKEN = KEY_PREFS + "_Token";
    private static final String KEY_PREFS_USER = KEY_PREFS + "_Login_User";

    String token;
    User user;

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public MoChatSession setToken(String token) {
        this.token = token;
        return this;
    }

    @Override
    public User getLoginUser() {
        return user;
    }

    @Override
    public boolean hasLogin() {
        // Needs both a non-empty token and a user; after clear the token is "" and the user null,
        // so this is false.
        return !TextUtils.isEmpty(token) && user != null;
    }

    @Override
    public MoChatSession setLoginUser(User user) {
        this.user = user;
        return this;
    }

    @Override
    public SharedPreferences getPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_PREFS,
                Context.MODE_PRIVATE
                        | Context.MODE_MULTI_PROCESS);
        return prefs;
    }

    @Override
    public MoChatSession load(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // A missing key gives "", not null, matching the value clear leaves.
        token = prefs.getString(KEY_PREFS_TOKEN,"");
        Log.i(TAG, "Token loaded: " + !TextUtils.isEmpty(token));

        try {
            String userStr = prefs.getString(KEY_PREFS_USER,"");
            Log.i(TAG, "User: " + userStr);
            // With no stored user the string is "", new JSONObject throws, and the catch leaves
            // user at its previous value rather than null.
            user = new UserParser().parse(new JSONObject(userStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public MoChatSession save(Context context) {
        // When not logged in nothing is written, so earlier stored values stay.
        if (hasLogin()) {
            SharedPreferences prefs = getPrefs(context);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(KEY_PREFS_TOKEN,token);
            try {
                // If serializing the user fails, the token is still committed without a user
                // entry.
                edit.putString(KEY_PREFS_USER,new UserParser().toJSONObject(user).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // commit writes synchronously before returning.
            edit.commit();
        }
        return this;
    }

    @Override
    public MoChatSession clear(Context context) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor edit = prefs.edit();

        if (prefs.contains(KEY_PREFS_TOKEN)) {
            edit.remove(KEY_PREFS_TOKEN);
        }
        if (prefs.contains(KEY_PREFS_USER)) {
            edit.remove(KEY_PREFS_USER);
        }
        edit.commit();
        token = "";
        user = null;
        return this;
    }
}
