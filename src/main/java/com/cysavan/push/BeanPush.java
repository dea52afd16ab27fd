/*
 * A serializable bean with a numeric id, a name, an info text and a tel string, read and written
 * through plain getters and setters.
 */
package com.cysavan.push;

import java.io.Serializable;

public class BeanPush implements Serializable {

	/**
	 * Fixed at 1 so that serialized forms stay readable while the fields keep the same shape.
	 */
	private static final long serialVersionUID = 1L;

	private long pushId;
	private String pushName;
	private String info;
	private String tel;

	public long getPushId() {
		return pushId;
	}

	public void setPushId(long pushId) {
		this.pushId = pushId;
	}

	public String getPushName() {
		return pushName;
	}

	public void setPushName(String pushName) {
		this.pushName = pushName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
