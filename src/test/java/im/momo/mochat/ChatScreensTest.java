package im.momo.mochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysavan.modenapp.activity.MainActivity;
import com.cysavan.modenapp.data.ChatProvider;

import im.momo.mochat.data.ChatHistoryProvider;
import im.momo.mochat.data.ChatHistoryTable;
import im.momo.mochat.data.parsers.cursor.mochat.MessageWithStateParser;
import im.momo.mochat.data.types.MessageWithState;
import im.momo.mochat.data.types.MessageWithState.State;
import im.momo.mochat.interfaces.parsers.json.mochat.BodyParser;
import im.momo.mochat.interfaces.parsers.json.mochat.UserParser;
import im.momo.mochat.interfaces.sync.APIConfigure;
import im.momo.mochat.interfaces.sync.MoChatSessionFactory;
import im.momo.mochat.interfaces.types.Group;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.MessageContent;
import im.momo.mochat.interfaces.types.mochat.User;
import im.momo.mochat.notify.IncomingMessageReceiver;
import im.momo.mochat.utils.MessageMaker;
import im.momo.mochatqa.ChatHistoryActivityQA;
import im.momo.mochatqa.interfaces.sync.MoChatQA;
import im.momo.mochatqa.interfaces.sync.MoChatQAFactory;
import im.momo.mochatqa.interfaces.types.params.User4Sign;
import im.momo.service.pushable.IMomoCallback;
import im.momo.service.pushable.proxy.PushProxy;
import im.momo.service.pushable.proxy.types.SMSPHeader;
import im.momo.service.pushable.proxy.types.SMSPMessageSubmitACK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;

/** The chat screens against the chat API and push stand-ins; a second push client plays the other person. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    /**
     * The same key signs devices in and authenticates push clients.
     */
    static final String KEY = "clinicapp";
    static final User ROBOT = new User().setId(1).setName("在线医生");

    Application app;
    /**
     * Every service started here is destroyed after each test.
     */
    List<ServiceController<ChatService>> services = new ArrayList<ServiceController<ChatService>>();

    @Before
    public void setUp() {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // a device creates the manifest's providers when the app starts; so that its URIs name the app's authority
        Robolectric.setupContentProvider(ChatProvider.class, "com.cysavan.modenapp.yimeier.w.data.CONTENT_PROVIDER");
    }

    @After
    public void tearDown() {
        for (ServiceController<ChatService> service : services) service.destroy();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls for up to 15000 ms. Each pass advances the looper 20 ms, so delayed posts run,
        // then sleeps 20 ms of real time for other threads. The condition is checked after idling.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.call()) return;
        }
        // A condition never met fails the test with this error.
        throw new AssertionError("timed out");
    }

    /** Signs a new device in through the chat API; the session is then that device's. */
    User sign() throws Exception {
        final String device = UUID.randomUUID().toString();
        // A one-slot array, because the lambda cannot assign a local.
        final User[] user = new User[1];
        Thread worker = new Thread(() -> {
            try {
                MoChatQA qa = MoChatQAFactory.getSingleton(new APIConfigure().setApiBaseUrl(app.getString(R.string.chat_api_base_url)));
                qa.sign(new User4Sign().setAppKey(KEY).setAppSecret(app.getString(R.string.chat_app_secret))
                        .setToken(device).setDeviceID(device));
                user[0] = qa.getUserInfo();
            } catch (Exception e) { e.printStackTrace(); }
        });
        worker.start();
        // Waits by idling the main looper, because the API answers arrive there.
        waitFor(() -> !worker.isAlive());
        // Saved so that screens which load the session from storage see this device.
        MoChatSessionFactory.getSingleton().save(app);
        return user[0];
    }

    /** Runs ChatService (Robolectric only records startService) and lets activities bind to it. */
    ChatService runService() throws Exception {
        // startCommand with flags 0 and start id 1 runs onStartCommand as a real start would.
        ServiceController<ChatService> service = Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
        services.add(service);
        // Binds to the running instance's binder rather than a new one.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), service.get().onBind(null));
        long end = System.currentTimeMillis() + 1000;
        // Idles for one second of real time while the service connects and subscribes.
        waitFor(() -> System.currentTimeMillis() > end); // it connects and subscribes meanwhile
        return service.get();
    }

    static Message message(User from, User to, MessageContent content, long time) {
        Group<User> receivers = new Group<User>();
        receivers.add(to);
        return new Message().setId(UUID.randomUUID().toString()).setTimestamp(time).setContent(content)
                .setSender(from).setReceivers(receivers);
    }

    static MessageContent text(String text) {
        return new MessageContent.Text().setText(text);
    }

    List<MessageWithState> stored() throws Exception {
        List<MessageWithState> list = new ArrayList<MessageWithState>();
        // Sorted by timestamp ascending, so get(0) is the oldest message.
        Cursor cursor = app.getContentResolver().query(ChatHistoryProvider.CONTENT_URI, null, null, null, "timestamp");
        while (cursor.moveToNext()) list.add(new MessageWithStateParser().parse(cursor));
        cursor.close();
        return list;
    }

    Intent chatWith(User user) throws Exception {
        // Built from the action string, so it resolves the way the app's own intents do.
        return new Intent(app.getString(R.string.action_activity_chat_history))
                .putExtra("receivers", new JSONArray().put(new UserParser().toJSONObject(user)).toString())
                .putExtra(ChatBaseActivity.EXTRA_ROBOT, new UserParser().toJSONObject(ROBOT).toString());
    }

    Intent conversations() throws Exception {
        return new Intent(app, ChatConversationActivity.class)
                .putExtra(ChatBaseActivity.EXTRA_ROBOT, new UserParser().toJSONObject(ROBOT).toString())
                .putExtra(ChatConversationActivity.EXTRA_NEED_SIGN_OUT, true);
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The other person: a plain push client with its own session. */
    static class Other implements IMomoCallback {
        final PushProxy proxy = new PushProxy();
        final List<String> received = new CopyOnWriteArrayList<String>();
        final String token;

        Other(String token) throws Exception {
            this.token = token;
            // One auth object serves both opening the socket and subscribing.
            JSONObject auth = new JSONObject().put("appkey", KEY).put("token", token);
            proxy.registerCallback(this, KEY);
            proxy.openSocket("127.0.0.1", StandIns.PUSH_PORT, auth);
            proxy.subscribe(new JSONArray().put(auth));
        }

        void send(Message message) throws Exception {
            // The body is the BodyParser JSON in UTF-8 bytes, the same form the app writes.
            proxy.sendMessage(KEY, token, null, "[\"proxy\"]", new BodyParser().toJSONObject(message).toString().getBytes("UTF-8"));
        }

        @Override public void onMessage(String header, byte[] body) {
            received.add(new String(body));
        }

        @Override public void onMessageSendResponse(SMSPHeader header, SMSPMessageSubmitACK ack) {
        }
    }

    MainActivity home() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView columns = home.findViewById(com.cysavan.modenapp.yimeier.w.R.id.lv);
        // The columns load asynchronously, so this waits for a non-empty list.
        waitFor(() -> columns.getAdapter() != null && columns.getAdapter().getCount() > 0);
        for (int i = 0; i < columns.getAdapter().getCount(); i++) {
            // Every row titled 在线客服 is clicked; there is no break after the first.
            if ("在线客服".equals(columns.getAdapter().getItem(i))) columns.performItemClick(null, i, i);
        }
        return home;
    }

    @Test
    public void chatColumnSignsInAndOpensConversations() throws Exception {
        // A device id lets the chat sign-in succeed; the refusal test relies on having none.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(UUID.randomUUID().toString());
        MainActivity home = home();
        // The conversations screen starts only after the sign-in round trip ends.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatConversationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ROBOT.getId(), new UserParser().parse(new JSONObject(next.getStringExtra(ChatBaseActivity.EXTRA_ROBOT))).getId());
        assertTrue(MoChatSessionFactory.getSingleton().hasLogin());
    }

    @Test
    public void refusedSignInSaysSoAndOpensNothing() throws Exception {
        MainActivity home = home(); // no device id: the chat API refuses the sign-in
        waitFor(() -> "签名验证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void conversationsListPeopleOpenRemoveAndSignOut() throws Exception {
        User me = sign();
        User zhang = new User().setId(9001).setName("张三"), li = new User().setId(9002).setName("李四");
        // Timestamps are in seconds.
        long now = System.currentTimeMillis() / 1000;
        MessageMaker.store(app, new MessageWithState(message(zhang, me, text("你好"), now - 100)).setState(State.NORMAL));
        MessageMaker.store(app, new MessageWithState(message(zhang, me, text("在吗"), now - 10)).setState(State.UNREAD));
        MessageMaker.store(app, new MessageWithState(message(me, li, text("稍等"), now)).setState(State.SENDING));
        ChatConversationActivity screen = Robolectric.buildActivity(ChatConversationActivity.class, conversations()).setup().get();
        assertEquals(ChatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ListView list = screen.findViewById(R.id.list);
        // Three messages with two people make two conversations.
        waitFor(() -> screen.mAdapter.getCount() == 2);
        // Newest first: 李四's message at now, still sending, is row 0.
        View sending = row(list, 0), unread = row(list, 1);
        assertEquals("李四", text(sending, R.id.who));
        assertEquals("...", text(sending, R.id.time));
        assertEquals("张三", text(unread, R.id.who));
        assertEquals("在吗", text(unread, R.id.text));
        // An unread conversation gets its own background colour.
        assertEquals(app.getResources().getColor(R.color.chat_conversation_unread), ((ColorDrawable) unread.getBackground()).getColor());

        // Position 2 is past both conversations, which makes it the footer.
        row(list, 2).performClick(); // the robot footer
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(app.getString(R.string.action_activity_chat_history), chat.getAction());
        assertEquals(ROBOT.getId(), new JSONArray(chat.getStringExtra("receivers")).getJSONObject(0).getLong("id"));

        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, sending, 0, 0)); // consumed: no click follows
        confirm();
        waitFor(() -> screen.mAdapter.getCount() == 1);
        assertEquals("张三", text(row(list, 0), R.id.who));

        // Signing out asks for confirmation. It then clears the session, stops ChatService and
        // finishes the screen.
        shadowOf(screen).clickMenuItem(R.id.action_account);
        confirm();
        assertFalse(MoChatSessionFactory.getSingleton().hasLogin());
        assertEquals(ChatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void conversationsOpenWithNoOneSignedIn() throws Exception {
        MoChatSessionFactory.getSingleton().clear(app);
        ChatConversationActivity screen = Robolectric.buildActivity(ChatConversationActivity.class, conversations()).setup().get();
        // With nobody signed in, the screen must still open, with an empty list.
        assertEquals(0, screen.mAdapter.getCount());
    }

    @Test
    public void providerWritesOnlyWhatTheUriAddresses() throws Exception {
        User zhang = new User().setId(9001), li = new User().setId(9002);
        MessageMaker.store(app, new MessageWithState(message(zhang, ROBOT, text("你好"), 1).setId("41")).setState(State.UNREAD));
        MessageMaker.store(app, new MessageWithState(message(li, ROBOT, text("在吗"), 2).setId("42")).setState(State.UNREAD));
        ContentValues read = new ContentValues();
        read.put(ChatHistoryTable.COLUMN_STATE, State.NORMAL.getRaw());
        // A URI ending in a message id addresses that message alone, so 42 stays unread.
        assertEquals(1, app.getContentResolver().update(Uri.withAppendedPath(ChatHistoryProvider.CONTENT_URI, "41"), read, null, null));
        // CONTENT_URI_WITH plus a user id addresses the conversation with that user; only 42 was
        // with 9002.
        assertEquals(1, app.getContentResolver().delete(Uri.withAppendedPath(ChatHistoryProvider.CONTENT_URI_WITH, "9002"), null, null));
        // Only message 41 is left, and the update marked it NORMAL.
        assertEquals(1, stored().size());
        assertEquals(State.NORMAL, stored().get(0).getState());
    }

    @Test
    public void chatShowsSendsCopiesAndOpensUsers() throws Exception {
        // The first sign-in becomes the other person. Its token is taken before the second sign-in
        // replaces the session.
        User other = sign();
        Other client = new Other(MoChatSessionFactory.getSingleton().getToken());
        User me = sign();
        runService();
        ChatHistoryActivityQA screen = Robolectric.buildActivity(ChatHistoryActivityQA.class, chatWith(other)).setup().get();
        ListView list = screen.findViewById(R.id.list);
        ((EditText) screen.findViewById(R.id.content_text)).setText("你好医生");
        screen.findViewById(R.id.submit).performClick();
        // The message is stored as SENDING at once, before the push server answers.
        assertEquals(State.SENDING, stored().get(0).getState());
        // It turns NORMAL only after the send is acknowledged, and the other client must get it
        // too.
        waitFor(() -> stored().get(0).getState() == State.NORMAL && client.received.size() == 1);
        assertTrue(client.received.get(0).contains("你好医生"));
        waitFor(() -> list.getChildCount() == 1);
        View mine = list.getChildAt(0);
        assertEquals(app.getString(R.string.user_myself), text(mine, R.id.who));
        // A message that was sent shows no state text.
        assertEquals("", text(mine, R.id.state));

        mine.findViewById(R.id.text).performLongClick();
        // A long press on the text opens a popup whose copy item fills the clipboard.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_copy).performClick();
        assertEquals("你好医生", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        Group<User> users = new Group<User>();
        users.add(ROBOT);
        // One second later than now, so the reply sorts after the sent message.
        client.send(message(other, me, new MessageContent.Users().setUsers(users), System.currentTimeMillis() / 1000 + 1));
        waitFor(() -> list.getChildCount() == 2);
        View theirs = list.getChildAt(1);
        assertEquals(other.getName(), text(theirs, R.id.who));
        ((ViewGroup) theirs.findViewById(R.id.users)).getChildAt(0).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(app.getString(R.string.action_activity_chat_history), chat.getAction());
        assertEquals(ROBOT.getId(), new JSONArray(chat.getStringExtra("receivers")).getJSONObject(0).getLong("id"));
    }

    @Test
    public void emptyTextIsNotSent() throws Exception {
        // The screen must work with no service bound; empty text is turned away before any send.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, ChatService.class));
        ChatHistoryActivityQA screen = Robolectric.buildActivity(ChatHistoryActivityQA.class, chatWith(ROBOT)).setup().get();
        ((EditText) screen.findViewById(R.id.content_text)).setText("  ");
        screen.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.no_message_send), ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void messageRefusedByThePushServerIsMarkedFailed() throws Exception {
        sign();
        // The push server does not know this token and refuses what is sent with it.
        MoChatSessionFactory.getSingleton().setToken("expired-" + UUID.randomUUID()).save(app);
        runService();
        ChatHistoryActivityQA screen = Robolectric.buildActivity(ChatHistoryActivityQA.class, chatWith(ROBOT)).setup().get();
        ((EditText) screen.findViewById(R.id.content_text)).setText("有人吗");
        screen.findViewById(R.id.submit).performClick();
        waitFor(() -> stored().get(0).getState() == State.FAIL);
        ListView list = screen.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.state).equals("失败"));
    }

    @Test
    public void incomingMessageIsStoredListedAndNotified() throws Exception {
        User other = sign();
        Other client = new Other(MoChatSessionFactory.getSingleton().getToken());
        User me = sign();
        // The screen opens before the service runs, so its list has to update when the message
        // comes in later.
        ChatConversationActivity screen = Robolectric.buildActivity(ChatConversationActivity.class, conversations()).setup().get();
        runService();
        client.send(message(other, me, text("医生在吗"), System.currentTimeMillis() / 1000));
        waitFor(() -> screen.mAdapter.getCount() == 1);
        // Incoming messages are stored as UNREAD.
        assertEquals(State.UNREAD, stored().get(0).getState());
        ListView list = screen.findViewById(R.id.list);
        assertEquals(other.getName(), text(row(list, 0), R.id.who));
        assertEquals("医生在吗", text(row(list, 0), R.id.text));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification uses a custom view, which is inflated here to read its title.
        View notice = shadowOf(notifications).getNotification(IncomingMessageReceiver.NOTIFY_ID).contentView.apply(app, null);
        assertEquals(other.getName(), text(notice, R.id.notify_title));

        list.getOnItemClickListener().onItemClick(list, row(list, 0), 0, 0);
        // Robolectric only records the start, so the chat screen is built from the recorded
        // intent.
        ChatHistoryActivityQA chat = Robolectric.buildActivity(ChatHistoryActivityQA.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView history = chat.findViewById(R.id.list);
        waitFor(() -> history.getChildCount() == 1);
        assertEquals("医生在吗", text(history.getChildAt(0), R.id.text));
    }
}
