/*
 * Wraps the base session from MoChatSessionFactory and passes token, user and preferences on to
 * it, while keeping the otoken itself. load, save and clear run the base operation and then handle
 * the otoken under its own preference key. The session counts as logged in only when the base
 * session is logged in and an otoken is present.
 */
package im.momo.mochatqa.interfaces.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import im.momo.mochat.interfaces.sync.MoChatSession;
import im.momo.mochat.interfaces.sync.MoChatSessionFactory;
import im.momo.mochat.interfaces.types.mochat.User;

class MoChatQASessionImpl implements MoChatQASession {

    private static final String KEY_PREFS_OTOKEN = "MoChatPrefs_OToken";

    /**
     * The wrapped object is the base singleton, so setToken here also changes the token seen
     * through MoChatSessionFactory.
     */
    MoChatSession session = MoChatSessionFactory.getSingleton();
    String oToken;

    @Override public String getOToken() {
        return oToken;
    }

    @Override public MoChatQASession setOToken(String oToken) {
        this.oToken = oToken;
        return this;
    }

    @Override public SharedPreferences getPrefs(Context context) {
        return session.getPrefs(context);
    }

    @Override public MoChatQASession load(Context context) {
        this.session.load(context);
        // A missing stored value loads as an empty string, which hasLogin treats as logged out.
        this.oToken = getPrefs(context).getString(KEY_PREFS_OTOKEN, "");
        return this;
    }

    @Override public MoChatQASession save(Context context) {
        // Nothing is written unless hasLogin is true, so saving before login or sign leaves
        // earlier stored values untouched.
        if (hasLogin()) {
            this.session.save(context);
            SharedPreferences prefs = getPrefs(context);
            // commit writes synchronously, so the caller waits until the preference file is saved.
            prefs.edit().putString(KEY_PREFS_OTOKEN, oToken).commit();
        }
        return this;
    }

    @Override public MoChatQASession clear(Context context) {
        this.session.clear(context);
        SharedPreferences prefs = getPrefs(context);
        if (prefs.contains(KEY_PREFS_OTOKEN)) {
            prefs.edit().remove(KEY_PREFS_OTOKEN).commit();
        }
        // Reset to an empty string instead of null, matching what load gives when nothing is
        // stored.
        this.oToken = "";
        return this;
    }

    @Override public String getToken() {
        return session.getToken();
    }

    @Override public MoChatQASession setToken(String token) {
        this.session.setToken(token);
        return this;
    }

    @Override public User getLoginUser() {
        return this.session.getLoginUser();
    }

    @Override public boolean hasLogin() {
        // TextUtils.isEmpty treats both null and "" as missing, so a new session whose oToken is
        // still null counts as logged out.
        return session.hasLogin() && !TextUtils.isEmpty(oToken);
    }

    @Override public MoChatQASession setLoginUser(User user) {
        this.session.setLoginUser(user);
        return this;
    }
}
