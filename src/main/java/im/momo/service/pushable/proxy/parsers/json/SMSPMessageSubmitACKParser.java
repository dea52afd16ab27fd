/*
 * Binds the generic acknowledgement parser to the message submit acknowledgement type.
 */
package im.momo.service.pushable.proxy.parsers.json;

import im.momo.service.pushable.proxy.types.SMSPMessageSubmitACK;

public class SMSPMessageSubmitACKParser extends
		SMSPBasicACKParser<SMSPMessageSubmitACK> {
	public SMSPMessageSubmitACKParser() {
		super(SMSPMessageSubmitACK.class);
	}
}
