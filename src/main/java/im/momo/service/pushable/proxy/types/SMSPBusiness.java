/*
 * Holds one business entry of a subscription, a name and its keys, as carried in the business
 * groups of SMSPSubscribe and SMSPSubscribeACK.
 */
package im.momo.service.pushable.proxy.types;

/**
 * 业务
 * 
 */
public class SMSPBusiness implements SMSPType {

	private String name;
	private String[] key;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String[] getKey() {
		return key;
	}

	public void setKey(String[] key) {
		this.key = key;
	}
}
