/*
 * A service that connects the signed-in user to the push server and relays chat messages in both
 * directions. onCreate registers it as the push callback for the app key, then opens the socket
 * and subscribes with the session token on a worker thread. Outgoing messages are kept in the
 * sending map under a fresh up_seq until the server's ACK names that seq; then they are stored as
 * NORMAL (result 200) or FAIL. Incoming messages are stored as UNREAD and broadcast within the
 * app. Push callbacks are posted to the handler so that storing runs on the main thread.
 */
package im.momo.mochat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import im.momo.mochat.data.types.MessageWithState;
import im.momo.mochat.interfaces.parsers.json.mochat.BodyParser;
import im.momo.mochat.interfaces.parsers.json.mochat.MessageParser;
import im.momo.mochat.interfaces.sync.MoChatSession;
import im.momo.mochat.interfaces.sync.MoChatSessionFactory;
import im.momo.mochat.interfaces.types.mochat.Body;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.utils.MessageMaker;
import im.momo.service.pushable.IMomoCallback;
import im.momo.service.pushable.proxy.PushProxy;
import im.momo.service.pushable.proxy.types.SMSPHeader;
import im.momo.service.pushable.proxy.types.SMSPMessageSubmitACK;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the signed-in user on the push server: delivered messages are stored
 * (UNREAD) and broadcast to IncomingMessageReceiver, sent ones are submitted
 * and marked NORMAL or FAIL by the server's answer.
 */
public class ChatService extends Service implements IMomoCallback {

    /**
     * The action of the in-app broadcast sent for each stored incoming message.
     */
    public static final String ACTION_MESSAGE_INCOMING = "im.momo.mochat.action.MESSAGE_INCOMING";

    /**
     * Extra holding the incoming message as JSON text written by MessageParser.
     */
    public static final String EXTRAS_MESSAGE = "extras_message";

    private static final String TAG = ChatService.class.getName();

    /**
     * Starts the service with an empty intent; clients that bind use LocalBinder instead.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, ChatService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, ChatService.class));
    }

    public class LocalBinder extends Binder {
        public ChatService getService() {
            return ChatService.this;
        }
    }

    /**
     * Returned by every onBind call, so all clients get this same instance.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * Made during construction on the main thread, so posted runnables run there.
     */
    private final Handler handler = new Handler();

    /** up_seq of a submitted message → the message, till the server answers */
    private final Map<Integer, Message> sending = new ConcurrentHashMap<Integer, Message>();

    /** up_seq numbers of our own, apart from those the proxy makes */
    private final AtomicInteger upSeq = new AtomicInteger(100000);

    private PushProxy pushProxy;

    private String appKey;

    private String token;

    /**
     * Holds one entry, the {"appkey","token"} object that is also sent as the socket's auth;
     * onDestroy unsubscribes with this same array.
     */
    private final JSONArray subscribe = new JSONArray();

    @Override
    public void onCreate() {
        super.onCreate();
        // The token is read once here, so a later change to the session is not seen until the
        // service is made again.
        MoChatSession session = MoChatSessionFactory.getSingleton().load(this);
        appKey = getString(R.string.chat_app_key);
        token = session.getToken();
        final String host = getString(R.string.chat_push_host);
        // The port string resource must be all digits, or parseInt throws and onCreate fails.
        final int port = Integer.parseInt(getString(R.string.chat_push_port));
        final JSONObject auth = new JSONObject();
        try {
            subscribe.put(auth.put("appkey", appKey).put("token", token));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pushProxy = new PushProxy();
        // The callback is registered before the worker thread opens the socket.
        pushProxy.registerCallback(this, appKey);
        // onCreate returns without waiting; subscribe runs only after openSocket returns on this
        // thread.
        new Thread(new Runnable() {
            @Override public void run() {
                pushProxy.openSocket(host, port, auth);
                pushProxy.subscribe(subscribe);
            }
        }).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Unregistered first, then unsubscribed and closed, in the reverse of the order used in
        // onCreate.
        pushProxy.unregisterCallback(this, appKey);
        pushProxy.unsubscribe(subscribe);
        pushProxy.closeSocket();
        super.onDestroy();
    }

    /**
     * Submits a message (already stored as SENDING) to the receivers.
     */
    public void sendMessage(Message message, JSONArray receivers) {
        // The first seq is 100001, since the counter starts at 100000 and is incremented before
        // use.
        int seq = upSeq.incrementAndGet();
        // The message is put in the map before the submit, so an ACK that arrives quickly still
        // finds it.
        sending.put(seq, message);
        try {
            byte[] body = new BodyParser().toJSONObject(message).toString().getBytes("UTF-8");
            // The header is JSON text such as {"up_seq":100001}; the receivers go as the JSON text
            // of the array.
            pushProxy.sendMessage(appKey, token, new JSONObject().put("up_seq", seq).toString(),
                    receivers.toString(), body);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while encoding or submitting marks the message FAIL right away, on the
            // caller's thread.
            onSent(seq, false);
        }
    }

    @Override
    public void onMessage(String header, final byte[] body) {
        handler.post(new Runnable() {
            @Override public void run() {
                try {
                    Body parsed = new BodyParser().parse(new JSONObject(new String(body, "UTF-8")));
                    // Bodies that parse to a type other than Message are dropped without a
                    // broadcast.
                    if (!(parsed instanceof Message)) return;
                    Message message = (Message) parsed;
                    MessageMaker.store(ChatService.this, new MessageWithState(message)
                            .setState(MessageWithState.State.UNREAD));
                    Intent intent = new Intent(ACTION_MESSAGE_INCOMING);
                    // The package set on the intent keeps the broadcast inside this app.
                    intent.setPackage(getPackageName());
                    intent.putExtra(EXTRAS_MESSAGE, new MessageParser().toJSONObject(message).toString());
                    sendBroadcast(intent);
                } catch (Exception e) {
                    Log.e(TAG, "bad message: " + e);
                }
            }
        });
    }

    @Override
    public void onMessageSendResponse(final SMSPHeader header, final SMSPMessageSubmitACK ack) {
        handler.post(new Runnable() {
            @Override public void run() {
                // Only result code 200 counts as sent; any other code stores the message as FAIL.
                onSent(header.getUpSeq(), ack.getResult() == 200);
            }
        });
    }

    /**
     * Removing the entry means a second answer for the same seq, or a seq never sent, changes
     * nothing. The message is stored again under its own id, with the new state.
     */
    void onSent(int seq, boolean ok) {
        Message message = sending.remove(seq);
        if (message != null) {
            MessageMaker.store(this, new MessageWithState(message).setState(
                    ok ? MessageWithState.State.NORMAL : MessageWithState.State.FAIL));
        }
    }
}
