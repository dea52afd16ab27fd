/*
 * Holds a subscribe request: the appkey and token being subscribed, an inclusive flag that starts
 * false, and the group of businesses the request covers.
 */
package im.momo.service.pushable.proxy.types;

/**
 * 订阅
 * 
 */
public class SMSPSubscribe implements SMSPType {

	private String appkey;
	private String token;
	private boolean inclusive = false;
	private Group<SMSPBusiness> businessGroup;

	public String getAppkey() {
		return appkey;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isInclusive() {
		return inclusive;
	}

	public void setInclusive(boolean inclusive) {
		this.inclusive = inclusive;
	}

	public Group<SMSPBusiness> getBusinessGroup() {
		return businessGroup;
	}

	public void setBusinessGroup(Group<SMSPBusiness> businessGroup) {
		this.businessGroup = businessGroup;
	}
}
