/*
 * Sends a heartbeat through the proxy only after a full period with no signalled activity. A
 * daemon Timer runs a task that checks the idle time and then schedules the next check.
 * setHeartbeat replaces any running timer, and a count of zero or less just stops it. A task whose
 * timer has since been replaced or shut down does nothing.
 */
package im.momo.service.pushable.proxy;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Sends a heartbeat through the proxy whenever nothing was sent for the
 * heartbeat's seconds.
 */
public class HeartbeatSender {

	private final PushProxy proxy;
	private Timer timer;
	private long period;
	private long lastActivity;

	public HeartbeatSender(PushProxy proxy) {
		this.proxy = proxy;
	}

	public synchronized void setHeartbeat(int seconds) {
		shutdown();
		if (seconds <= 0)
			return;
		period = seconds * 1000L;
		lastActivity = System.currentTimeMillis();
		timer = new Timer("heartbeat", true);
		schedule(period);
	}

	/** something was sent: the line is not idle */
	public synchronized void signalActivity() {
		lastActivity = System.currentTimeMillis();
	}

	public synchronized void shutdown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void schedule(long delay) {
		final Timer owner = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				beat(owner);
			}
		}, delay);
	}

	private synchronized void beat(Timer owner) {
		if (timer != owner)
			return;
		long idle = System.currentTimeMillis() - lastActivity;
		if (idle >= period) {
			proxy.sendHeartBeat();
			lastActivity = System.currentTimeMillis();
			idle = 0;
		}
		// The next check is due when the period would run out: with a 30 s period and activity 10
		// s ago, it runs in 20 s.
		schedule(period - idle);
	}
}
