package standin;

/**
 * Stand-in servers for this machine (not the product's): the content server, the chat API (MoChat REST)
 * and the SMSP push server, on the ports that the app's settings name. Tests start them in-process;
 * run alone with `main`.
 */
public class StandIns {

	public static final int CONTENT_PORT = 18080;
	public static final int CHAT_API_PORT = 18081;
	public static final int PUSH_PORT = 18082;

	/** Starts each server once; a later call does nothing. */
	public static synchronized void start() {
		ContentServer.start(CONTENT_PORT);
		ChatApiServer.start(CHAT_API_PORT);
		PushServer.start(PUSH_PORT);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-ins: content :" + CONTENT_PORT + ", chat API :" + CHAT_API_PORT + ", push :" + PUSH_PORT);
		Thread.currentThread().join();
	}
}
