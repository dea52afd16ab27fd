/*
 * Shows one conversation, with the receivers given as a JSON array in the "receivers" intent
 * extra. A CursorLoader reads its rows from the chat provider, keyed by the signed-in user's id
 * and the receivers' comma-joined ids. Sending stores the message as SENDING first, then hands it
 * to the bound ChatService, which later stores it as NORMAL or FAIL. When the screen resumes, the
 * conversation's UNREAD rows are turned to NORMAL.
 */
package im.momo.mochat;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import im.momo.mochat.data.ChatHistoryProvider;
import im.momo.mochat.data.ChatHistoryTable;
import im.momo.mochat.data.types.MessageWithState;
import im.momo.mochat.interfaces.parsers.json.GroupParser;
import im.momo.mochat.interfaces.parsers.json.mochat.UserParser;
import im.momo.mochat.interfaces.types.Group;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.User;
import im.momo.mochat.ui.ChatHistoryAdapter;
import im.momo.mochat.utils.MessageMaker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat with the intent's "receivers": the history kept in the provider, a text box
 * and its send button.
 */
public class ChatHistoryActivity extends ChatBaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Null until onServiceConnected runs, and again after a disconnect; sendMessage checks it.
     */
    protected ChatService chatService;

    /**
     * Starts as an empty group, so if the extra fails to parse, the conversation key is the empty
     * string.
     */
    protected Group<User> mReceivers = new Group<User>();

    private EditText mContentText;

    /**
     * The binder is the in-process LocalBinder, so the cast gives the running service itself.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName name, IBinder service) {
            chatService = ((ChatService.LocalBinder) service).getService();
        }

        @Override public void onServiceDisconnected(ComponentName name) {
            chatService = null;
        }
    };

    @Override
    protected void prepare() {
        setContentView(R.layout.activity_chat_history);
        try {
            mReceivers = new GroupParser<User>(new UserParser()).parse(
                    new JSONArray(getIntent().getStringExtra("receivers")));
            // The robot extra is optional; it is parsed as a single user object, not an array.
            if (getIntent().hasExtra(EXTRA_ROBOT)) {
                mRobot = new UserParser().parse(new JSONObject(getIntent().getStringExtra(EXTRA_ROBOT)));
            }
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @Override
    protected void init() {
        mContentText = (EditText) findViewById(R.id.content_text);
        ((TextView) findViewById(R.id.empty_hint)).setText(getEmptyHint());
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                send();
            }
        });
        // mAdapter starts with no cursor; rows arrive through onLoadFinished.
        mAdapter = onCreateAdapter();
        getListView().setAdapter(mAdapter);
        // Loader id 0 and no arguments; onCreateLoader builds the query from mReceivers, so the
        // receivers must already be parsed here.
        getSupportLoaderManager().initLoader(0, null, this);
        // Binding is asynchronous: chatService is still null for a while after this call returns.
        bindService(new Intent(this, ChatService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the messages with them are read now
        ContentValues read = new ContentValues();
        // Turns every UNREAD row of this conversation to NORMAL. It writes through changesUri so
        // that the conversation list and this history are both told of the change.
        read.put(ChatHistoryTable.COLUMN_STATE, MessageWithState.State.NORMAL.getRaw());
        getContentResolver().update(MessageMaker.changesUri(), read, "user_id=? AND other_id=? AND state=?",
                new String[] { String.valueOf(MessageMaker.getUserId()), MessageMaker.getUsersId(mReceivers),
                        String.valueOf(MessageWithState.State.UNREAD.getRaw()) });
    }

    @Override
    protected void onDestroy() {
        // The unbind comes before super.onDestroy, paired with the bindService in init.
        unbindService(mConnection);
        super.onDestroy();
    }

    /**
     * Whitespace-only text is refused with a toast, but text that passes is sent untrimmed, as
     * typed.
     */
    void send() {
        String text = mContentText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            Toast.makeText(this, R.string.no_message_send, Toast.LENGTH_SHORT).show();
            return;
        }
        Message message = MessageMaker.create(mReceivers).text(text);
        // Stored as SENDING before the submit, so the row shows at once. ChatService later stores
        // the same message again, with the same id, once the server answers.
        MessageMaker.store(this, new MessageWithState(message).setState(MessageWithState.State.SENDING));
        mContentText.setText("");
        sendMessage(message);
    }

    /** Submits the message to the receivers' ids. */
    protected void sendMessage(Message message) {
        // If the service is not bound yet, nothing is submitted and the stored row keeps the
        // SENDING state.
        if (chatService != null) {
            JSONArray ids = new JSONArray();
            // Ids go as strings, e.g. users 7 and 9 give ["7","9"].
            for (User user : mReceivers) ids.put(String.valueOf(user.getId()));
            chatService.sendMessage(message, ids);
        }
    }

    /**
     * Text for the empty_hint view; empty here, and subclasses can override it.
     */
    protected String getEmptyHint() {
        return "";
    }

    @Override
    protected SimpleCursorAdapter onCreateAdapter() {
        // The from and to arrays are empty, so SimpleCursorAdapter binds no columns by itself; the
        // robot is whatever mRobot holds when this is called.
        return new ChatHistoryAdapter(this, R.layout.list_item_chat_history_left, null,
                new String[] {}, new int[] {}, 0).setRobot(mRobot);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows are matched on user_id and on other_id, the receivers' ids joined in group order,
        // e.g. "7,9". They are sorted by timestamp, with rowid breaking ties between messages sent
        // in the same second.
        return new CursorLoader(this, ChatHistoryProvider.CONTENT_URI, ChatHistoryTable.PROJECTION,
                "user_id=? AND other_id=?",
                new String[] { String.valueOf(MessageMaker.getUserId()), MessageMaker.getUsersId(mReceivers) },
                "timestamp ASC, rowid ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
        // The hint is shown only while the cursor has no rows.
        findViewById(R.id.empty_hint).setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor that the loader is about to close.
        mAdapter.swapCursor(null);
    }
}
