package im.momo.service.pushable.proxy.helpers;

import im.momo.service.pushable.proxy.types.SMSPUpgrade;

/**
 * Handles the push server's upgrade notice.
 */
public interface Upgrader {
	/**
	 * Implementations decide what the notice leads to, and no answer goes back through this call.
	 */
	public void doUpgrade(SMSPUpgrade upgrade);
}
