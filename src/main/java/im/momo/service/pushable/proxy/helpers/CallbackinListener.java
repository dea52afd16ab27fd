package im.momo.service.pushable.proxy.helpers;

/**
 * Told by {@link Callbackin} when a subscription has no client left to take
 * its messages.
 */
public interface CallbackinListener {
	public void whenClientIsDead(String subID);
}
