package im.momo.mochatqa.interfaces.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import im.momo.mochat.interfaces.sync.MoChatSession;
import im.momo.mochat.interfaces.sync.MoChatSessionFactory;
import im.momo.mochat.interfaces.types.mochat.User;

class MoChatQASessionImpl implements MoChatQASession {

    private static final String KEY_PREFS_OTOKEN = "MoChatPrefs_OToken";

    MoChatSession session = MoChatSessionFactory.getSingleton();
    String token;

    @Override public String getOToken() {
        return token;
    }

    @Override public MoChatQASession setOToken(String token) {
        this.token = token;
        return this;
    }

    @Override public SharedPreferences getPrefs(Context context) {
        return session.getPrefs(context);
    }

    @Override public MoChatQASession load(Context context) {
        this.session.load(context);
        this.token = getPrefs(context).getString(KEY_PREFS_OTOKEN, "");
        return this;
    }

    @Override public MoChatQASession save(Context context) {
        if (hasLogin()) {
            this.session.save(context);
            SharedPreferences prefs = getPrefs(context);
            prefs.edit().putString(KEY_PREFS_OTOKEN, token).commit();
        }
        return this;
    }

    @Override public MoChatQASession clear(Context context) {
        this.session.clear(context);
        SharedPreferences prefs = getPrefs(context);
        if (prefs.contains(KEY_PREFS_OTOKEN)) {
            prefs.edit().remove(KEY_PREFS_OTOKEN).commit();
        }
        this.token = "";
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
        return session.hasLogin() && !TextUtils.isEmpty(token);
    }

    @Override public MoChatQASession setLoginUser(User user) {
        this.session.setLoginUser(user);
        return this;
    }
}
