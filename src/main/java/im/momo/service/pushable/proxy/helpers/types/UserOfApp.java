/*
 * Identifies a user by app key plus token, with equality over both and a hash of the two joined by
 * a comma that is cached; each setter returns the object for chaining and clears the cache.
 */
package im.momo.service.pushable.proxy.helpers.types;

import android.util.Log;

public class UserOfApp {
	
	private String token;
	
	private String appkey;
	
	/**
	 * Zero means not yet computed, so a key whose real hash is zero is recomputed on every call;
	 * for appkey "a" and token "b" the hash is that of "a,b".
	 */
	private int hashed = 0;
	
	@Override
	public int hashCode() {
		if(hashed == 0) {
			hashed = (this.appkey+","+this.token).hashCode();
		}
		Log.i("hashcode", hashed+"");
		return hashed;
	}
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if(o instanceof UserOfApp) {
			UserOfApp another = (UserOfApp) o;
			if(another.appkey != null&&another.token!= null) {
				if(another.appkey.equals(this.appkey)&&another.token.equals(this.token)) {
					result = true;
				}
			}
		}
		return result;
	}
	
	public String getToken() {
		return token;
	}

	public UserOfApp setToken(String token) {
		this.token = token;
		this.hashed = 0;
		return this;
	}

	public String getAppkey() {
		return appkey;
	}

	public UserOfApp setAppkey(String appkey) {
		this.appkey = appkey;
		this.hashed = 0;
		return this;
	}

}
