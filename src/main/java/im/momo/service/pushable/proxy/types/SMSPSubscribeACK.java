/*
 * Holds the server's answer to a subscribe, on top of the basic ACK's result. CallbackinImpl
 * treats a null subscribeID as a refusal and logs the result and errorInfo. Otherwise it records
 * subscribeID under appkey and token.
 */
package im.momo.service.pushable.proxy.types;

/**
 * 订阅应答
 * 
 */
public class SMSPSubscribeACK extends SMSPBasicACK {

	private String appkey;
	private String token;
	private String subscribeID;
	private String errorInfo;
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

	public String getSubscribeID() {
		return subscribeID;
	}

	public void setSubscribeID(String subscribeID) {
		this.subscribeID = subscribeID;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public Group<SMSPBusiness> getBusinessGroup() {
		return businessGroup;
	}

	public void setBusinessGroup(Group<SMSPBusiness> businessGroup) {
		this.businessGroup = businessGroup;
	}
}
