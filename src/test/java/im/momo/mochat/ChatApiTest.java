/*
 * Exercises the chat API's sign-in, login, session storage and message paging over HTTP. Requests
 * go through the singleton QA client and the chat clients. Each test starts StandIns and builds an
 * APIConfigure from the chat_api_base_url resource. Calls block while Volley answers on the main
 * looper, so call() runs each one on a worker while this thread drains the looper. The QA session
 * is a shared singleton: sign fills its token, and getUserInfo fills its login user.
 */
package im.momo.mochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import im.momo.mochat.interfaces.exception.RemoteAPIException;
import im.momo.mochat.interfaces.sync.APIConfigure;
import im.momo.mochat.interfaces.sync.MoChat;
import im.momo.mochat.interfaces.sync.MoChatFactory;
import im.momo.mochat.interfaces.types.Group;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.MessageContent;
import im.momo.mochat.interfaces.types.mochat.User;
import im.momo.mochatqa.interfaces.sync.MoChatQA;
import im.momo.mochatqa.interfaces.sync.MoChatQAFactory;
import im.momo.mochatqa.interfaces.sync.MoChatQASession;
import im.momo.mochatqa.interfaces.sync.MoChatQASessionFactory;
import im.momo.mochatqa.interfaces.types.AuthorizationQA;
import im.momo.mochatqa.interfaces.types.params.User4Sign;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandIns;

/** The chat API (sign-in, login, messages) against the chat API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatApiTest {

    Context context;
    APIConfigure configure;
    MoChatQA qa;
    /**
     * This is the same singleton object in every test, so the tests read whatever sign and
     * getUserInfo stored there.
     */
    MoChatQASession session = MoChatQASessionFactory.getSingleton();

    @Before
    public void setUp() {
        // setUp runs before each test, so StandIns.start() is called every time ahead of any
        // request.
        StandIns.start();
        context = RuntimeEnvironment.getApplication();
        configure = new APIConfigure().setApiBaseUrl(context.getString(R.string.chat_api_base_url));
        qa = MoChatQAFactory.getSingleton(configure);
    }

    /** Volley answers on the main looper: call from a worker while this thread idles the looper. */
    static <T> T call(Callable<T> api) throws Exception {
        FutureTask<T> task = new FutureTask<T>(api);
        new Thread(task).start();
        // Polls for up to 20 seconds, idling the looper every 10 ms so Volley's delivery can run.
        // If the task is still running then, the 0 ms get throws a TimeoutException.
        for (long end = System.currentTimeMillis() + 20000; !task.isDone() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        try {
            return task.get(0, java.util.concurrent.TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            // The worker's own exception is rethrown unwrapped, so tests can catch
            // RemoteAPIException directly.
            throw (Exception) e.getCause();
        }
    }

    /**
     * A random UUID serves as both token and device id, so each sign call is a new device.
     */
    User4Sign device(String secret) {
        String id = UUID.randomUUID().toString();
        return new User4Sign().setAppKey(context.getString(R.string.chat_app_key)).setAppSecret(secret)
                .setToken(id).setDeviceID(id);
    }

    /**
     * Signs in with the configured secret, then fetches the user of that new session.
     */
    User signIn() throws Exception {
        call(() -> qa.sign(device(context.getString(R.string.chat_app_secret))));
        return call(() -> qa.getUserInfo());
    }

    @Test
    public void signInGivesSessionAndUserThatSaveAndLoad() throws Exception {
        AuthorizationQA auth = call(() -> qa.sign(device(context.getString(R.string.chat_app_secret))));
        assertFalse(auth.getToken().isEmpty());
        assertFalse(auth.getOToken().isEmpty());
        // The session must hold the same token that sign returned.
        assertEquals(auth.getToken(), session.getToken());
        User user = call(() -> qa.getUserInfo());
        // Signed-in users get ids above 1. Id 1 is the robot account that the doctor login
        // returns.
        assertTrue(user.getId() > 1);
        assertEquals(user.getId(), session.getLoginUser().getId());

        // Blanking the fields after save proves that load reads them back from storage in the
        // context.
        session.save(context);
        session.setOToken("").setToken("").setLoginUser(null);
        session.load(context);
        assertEquals(auth.getOToken(), session.getOToken());
        assertEquals(auth.getToken(), session.getToken());
        assertEquals(user.getName(), session.getLoginUser().getName());
        // clear returns the session, so load chains after it. Nothing is loaded afterwards and
        // hasLogin is false.
        session.clear(context).load(context);
        assertFalse(session.hasLogin());
    }

    @Test
    public void wrongSecretIsRefused() throws Exception {
        try {
            // A wrong secret fails with status 40001, and the server's message is carried into the
            // exception.
            call(() -> qa.sign(device("wrong-secret")));
            fail();
        } catch (RemoteAPIException e) {
            assertEquals(40001, e.getStatusCode());
            assertEquals("签名验证失败", e.getMessage());
        }
    }

    @Test
    public void loginGivesTheAccountsUser() throws Exception {
        // A username and password login for device-1 gives back an oToken.
        AuthorizationQA auth = call(() -> qa.login("doctor", "123456", "device-1"));
        assertFalse(auth.getOToken().isEmpty());
        User user = call(() -> qa.getUserInfo());
        assertEquals(1, user.getId());
        assertEquals(context.getString(R.string.chat_robot_name), user.getName());
    }

    @Test
    public void postedMessagesAreListedByPage() throws Exception {
        User me = signIn();
        MoChat chat = MoChatFactory.getSingleton(configure);
        assertSame(chat, MoChatFactory.getSingleton()); // keeps the configure it was given
        Group<User> robot = new Group<User>();
        robot.add(new User().setId(1).setName(context.getString(R.string.chat_robot_name)));
        // The client sends an empty id and stamps the messages 1000 and 2000. The returned message
        // carries a server-assigned id and keeps the client's timestamp.
        Message first = call(() -> chat.postMessage(new Message().setId("").setTimestamp(1000).setSender(me)
                .setReceivers(robot).setContent(new MessageContent.Text().setText("你好"))));
        Message second = call(() -> chat.postMessage(new Message().setId("").setTimestamp(2000).setSender(me)
                .setReceivers(robot).setContent(new MessageContent.Text().setText("在吗"))));
        assertFalse(first.getId().isEmpty());
        assertEquals(1000, first.getTimestamp());
        assertEquals(me.getId(), first.getSender().getId());

        // Both bounds 0 with a limit of 1 give only the latest, the second message. A second
        // argument of 2000 leaves only the one stamped 1000, and a first argument of 1000 also
        // yields one message.
        Group<Message> newest = call(() -> chat.getMessages(0, 0, 1));
        assertEquals(1, newest.size());
        assertEquals(second.getId(), newest.get(0).getId());
        assertEquals("在吗", ((MessageContent.Text) newest.get(0).getContent()).getText());
        Group<Message> older = call(() -> chat.getMessages(0, 2000, 10));
        assertEquals(1, older.size());
        assertEquals(first.getId(), older.get(0).getId());
        assertEquals(1, call(() -> chat.getMessages(1000, 0, 10)).size());
        // what was posted is not written to the log
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("在吗"));
    }

    @Test
    public void serverErrorIsRemoteAPIException() throws Exception {
        signIn();
        // getInstance builds a separate client with /missing appended to the base URL. The failure
        // surfaces as a RemoteAPIException with the generic server-error message.
        MoChat chat = MoChatFactory.getInstance(new APIConfigure().setApiBaseUrl(configure.getApiBaseUrl() + "/missing"));
        try {
            call(() -> chat.getMessages(0, 0, 10));
            fail();
        } catch (RemoteAPIException e) {
            assertEquals("服务器访问异常，请稍后尝试", e.getMessage());
        }
    }

    @Test
    public void successWithoutDataIsNoMessages() throws Exception {
        // A one-off JDK HttpServer on a free loopback port answers every path with a success meta
        // of code 10000 and no data field.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer = "{\"meta\": {\"code\": 10000, \"message\": \"OK\"}}".getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        MoChat chat = MoChatFactory.getInstance(new APIConfigure().setApiBaseUrl("http://127.0.0.1:" + server.getAddress().getPort()));
        // A success reply without data gives an empty group, not an exception.
        assertEquals(0, call(() -> chat.getMessages(0, 0, 10)).size());
        // Stopped at once, with no grace delay.
        server.stop(0);
    }
}
