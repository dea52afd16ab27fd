/*
 * Lists the logged-in user's conversations from ChatHistoryProvider, grouped by peer and newest
 * first, and opens the chat-history screen for a tapped row. prepare reads intent extras: a robot
 * user as JSON, hint texts, a sign-out flag and a login type. init starts loader 0, adds an
 * optional robot entry as a list footer and builds the adapter. onLoadFinished swaps in the cursor
 * and switches between the list, the empty hint and the robot entry. A long press offers to remove
 * a conversation, and when sign-out is enabled the menu clears the session and stops ChatService.
 */
package im.momo.mochat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import im.momo.mochat.data.ChatHistoryProvider;
import im.momo.mochat.data.ChatHistoryTable;
import im.momo.mochat.data.parsers.cursor.mochat.MessageParser;
import im.momo.mochat.data.types.MessageWithState;
import im.momo.mochat.interfaces.exception.RemoteAPIException;
import im.momo.mochat.interfaces.parsers.json.GroupParser;
import im.momo.mochat.interfaces.parsers.json.mochat.UserParser;
import im.momo.mochat.interfaces.sync.MoChat;
import im.momo.mochat.interfaces.sync.MoChatFactory;
import im.momo.mochat.interfaces.sync.MoChatSession;
import im.momo.mochat.interfaces.sync.MoChatSessionFactory;
import im.momo.mochat.interfaces.types.Group;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.User;
import im.momo.mochat.ui.ChatConversationAdapter;
import im.momo.mochat.utils.MessageMaker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatConversationActivity extends ChatBaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Text under the robot entry. When a robot is passed without this extra, it defaults to
     * R.string.click_to_chat.
     */
    public static final String EXTRA_ROBOT_HINT = "extra_robot_hint";

    /**
     * Shown in place of the list when there are no conversations and no robot.
     */
    public static final String EXTRA_EMPTY_HINT = "extra_empty_hint";

    /**
     * When true, the options menu holding the sign-out item is inflated.
     */
    public static final String EXTRA_NEED_SIGN_OUT = "extra_need_sign_out";

    protected static final String TAG = ChatConversationActivity.class.getName();

    /**
     * The robot entry, added as a list footer. It is null whenever mRobot is null, since init
     * builds it under the same test.
     */
    View mHeaderView;

    String robotHint = "";
    String emptyHint = "";

    boolean needSignOut = false;

    MoChat moChat = MoChatFactory.getSingleton();
    MoChatSession session = MoChatSessionFactory.getSingleton();
    /**
     * Forwarded as the "LOGINTYPE" extra whenever a conversation is opened.
     */
    private String logintype = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate has already run prepare and init by this point.
        ChatService.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mRobot != null) {
            Group<User> receivers = new Group<>();
            receivers.add(mRobot);
            // The robot entry is hidden once any stored message has the robot as receiver.
            // onLoadFinished also sets this visibility by its own rule, and whichever runs last
            // wins.
            if (MessageMaker.count(this, receivers) > 0) {
                mHeaderView.setVisibility(View.GONE);
            } else {
                mHeaderView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void prepare() {
        setContentView(R.layout.activity_chat_conversation);

        if (getIntent().hasExtra(EXTRA_ROBOT)) {
            try {
                // If the JSON fails to parse, mRobot stays null and the screen behaves as if no
                // robot was passed.
                mRobot = new UserParser().parse(new JSONObject(
                        getIntent().getStringExtra(EXTRA_ROBOT)));
            } catch (JSONException e) { e.printStackTrace(); }

            if (getIntent().hasExtra(EXTRA_ROBOT_HINT)) {
                robotHint = getIntent().getStringExtra(EXTRA_ROBOT_HINT);
            } else {
                robotHint = getString(R.string.click_to_chat);
            }
        }

        if (getIntent().hasExtra(EXTRA_EMPTY_HINT)) {
            emptyHint = getIntent().getStringExtra(EXTRA_EMPTY_HINT);
        }

        if (getIntent().hasExtra(EXTRA_NEED_SIGN_OUT)) {
            needSignOut = getIntent().getBooleanExtra(EXTRA_NEED_SIGN_OUT, false);
        }
        if (getIntent().hasExtra("LOGINTYPE")) {
        	logintype = getIntent().getStringExtra("LOGINTYPE");
        }
    }

    @Override
    protected void init() {
        // Loader 0 reports to this activity. onCreateLoader returns null when there is no login
        // user or an empty id.
        getSupportLoaderManager().initLoader(0, null, this);

        if (mRobot != null) {
            // The robot entry reuses the conversation row layout, with its time cleared.
            View conversation = getLayoutInflater().inflate(R.layout.list_item_chat_conversation, null, false);
            ((TextView) conversation.findViewById(R.id.time)).setText("");
            TextView who = (TextView)conversation.findViewById(R.id.who);
            who.setText(mRobot.getName());
            TextView text = (TextView) conversation.findViewById(R.id.text);
            text.setText(robotHint);
            // Tapping the robot entry opens chat history through an action taken from resources,
            // limited to this app's package by setPackage. The receivers extra is a JSON array
            // holding only the robot.
            conversation.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(getString(R.string.action_activity_chat_history));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setPackage(getApplicationContext().getPackageName());
                    try {
                        intent.putExtra("receivers", new JSONArray().put(
                                new UserParser().toJSONObject(mRobot)).toString());
                    } catch (JSONException e) { e.printStackTrace(); }
                    if ( mRobot != null ) {
                        try {
                            intent.putExtra(ChatBaseActivity.EXTRA_ROBOT,
                                            new UserParser().toJSONObject(mRobot).toString());
                        } catch (JSONException e) { e.printStackTrace(); }
                    }
                    startActivity(intent);
                }
            });
            mHeaderView = conversation;
            // The footer is added before setAdapter, the order older ListView versions require.
            getListView().addFooterView(conversation);
        }

        mAdapter = onCreateAdapter();
        getListView().setAdapter(mAdapter);
        getListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(this);
    }

    /**
     * Runs on a new thread, fetches up to 10 messages, appends one fixed text message to user id 3
     * and stores each message in NORMAL state. On RemoteAPIException the group stays empty, so
     * only the fixed message is stored.
     */
    void loadRemoteHistory() {
        new Thread(new Runnable() {
            @Override public void run() {
                Group<Message> messages = new Group<>();
                try {
                    messages = moChat.getMessages(0, 0, 10);
                } catch (RemoteAPIException e) { e.printStackTrace(); }
               
                User user = new User().setId(3).setName("测试3");
                Group<User> receivers = new Group<>();
                receivers.add(user);
                messages.add(MessageMaker.create(receivers).text("Monitor Message from Android SDK"));
                for (Message message : messages) {
                    MessageMaker.store(ChatConversationActivity.this, new MessageWithState(message)
                                                                             .setState(MessageWithState.State.NORMAL));
                }
            }
        }).start();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (MoChatSessionFactory.getSingleton().getLoginUser() == null || ""+MoChatSessionFactory.getSingleton().getLoginUser().getId() == null || "".equals(""+MoChatSessionFactory.getSingleton().getLoginUser().getId()))
        	return null;
        else
		return new ChatHistoryCursorLoader(this);
    }

    /**
     * Queries the grouped-by-people URI for rows whose user_id equals the login user's id, newest
     * timestamp first. The constructor reads the login user again, which onCreateLoader has
     * already checked.
     */
    static final class ChatHistoryCursorLoader extends CursorLoader {
		public ChatHistoryCursorLoader(Context context) {
			super(
			    context,
    			ChatHistoryProvider.CONTENT_URI_GROUP_BY_PEOPLE,
    			ChatHistoryTable.PROJECTION,
    			"user_id=?",
    			new String[]{
    				String.valueOf(MoChatSessionFactory.getSingleton().getLoginUser().getId())
    			},
                 "timestamp DESC "
            );
        }
    };

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the old cursor, which stays owned by the loader.
        mAdapter.swapCursor(data);

        TextView emptyHintView = (TextView) findViewById(R.id.empty_hint);
        View listView = findViewById(R.id.list);

        // The hint replaces the list only when all three hold. With 0 rows and a robot present,
        // the list stays visible so the robot footer can show.
        if (mAdapter.getCount() == 0 && mRobot == null && !TextUtils.isEmpty(emptyHint)) {
            listView.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.VISIBLE);
            emptyHintView.setText(emptyHint);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyHintView.setVisibility(View.GONE);
        }

        if (mHeaderView != null) {
            // The robot entry shows only while there are no conversations.
            if (mAdapter.getCount() == 0) {
                mHeaderView.setVisibility(View.VISIBLE);
            } else {
                mHeaderView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions count header views, so the adapter index is i minus the header count. With 0
        // headers and 3 rows, positions 0 to 2 pass, and the robot footer at 3 is rejected because
        // it has its own click listener.
        if (i >= getListView().getHeaderViewsCount()
         && i < mAdapter.getCount() - getListView().getHeaderViewsCount()) {
            final Cursor cursor = (Cursor) mAdapter.getItem(i - getListView().getHeaderViewsCount());
            try {
                Message message = new MessageParser().parse(cursor);
                Intent intent = new Intent();
                intent.setAction(getString(R.string.action_activity_chat_history));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage(getApplicationContext().getPackageName());
                try {
                    // When the logged-in user sent the message, the peers are its receivers;
                    // otherwise the sender is the peer. Either way, receivers names the other
                    // side.
                    if (message.getSender().getId() == MessageMaker.getUserId() ) {
                        intent.putExtra("receivers", new GroupParser<User>(
                                new UserParser()).toJSONArray(message.getReceivers())
                                .toString());
                        intent.putExtra("LOGINTYPE", logintype);
                    } else {
                    	intent.putExtra("LOGINTYPE", logintype);
                        intent.putExtra("receivers", new JSONArray().put(
                                new UserParser().toJSONObject(message.getSender())).toString());
                    }
                    if (mRobot != null) {
                        intent.putExtra(ChatBaseActivity.EXTRA_ROBOT, new UserParser().toJSONObject(mRobot).toString());
                    }
                } catch (JSONException e1) { e1.printStackTrace(); }
                startActivity(intent);
            } catch (JSONException e) { e.printStackTrace(); }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (i >= getListView().getHeaderViewsCount()
         && i < mAdapter.getCount() - getListView().getHeaderViewsCount()) {
            // Returns true only after the dialog is shown, which consumes the press so no click
            // follows. A parse failure returns false.
            final Cursor cursor = (Cursor) mAdapter.getItem(i - getListView().getHeaderViewsCount());
            Message message;
            try {
                message = new MessageParser().parse(cursor);
                alertRemoveDialog(message);
                return true;
            } catch (JSONException e) { return false; }
        }
        return false;
    }

    /**
     * Asks for confirmation before MessageMaker.removeConversation deletes the conversation.
     * Cancel, or dismissing the cancelable dialog, does nothing.
     */
    void alertRemoveDialog(final Message message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.alert_to_remove_conversation);
        builder.setCancelable(true);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MessageMaker.removeConversation(ChatConversationActivity.this, message);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected SimpleCursorAdapter onCreateAdapter() {
        // The content column maps to the text view and other_id to the who view. The cursor starts
        // null and is filled in onLoadFinished, and the robot may be null.
        String[] from = new String[] { "content", "other_id" };
        int[] to = new int[] { R.id.text, R.id.who };
        return new ChatConversationAdapter(this, R.layout.list_item_chat_history_left, null, from, to, 0)
                .setRobot(mRobot);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (needSignOut) {
            getMenuInflater().inflate(R.menu.main, menu);
            return true;
        }
        // Returning false shows no menu when sign-out is not wanted.
        return false;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        // Sign-out needs both the account item and an active session. Confirming clears the
        // session, stops ChatService, returns RESULT_OK and finishes. The event always reaches
        // super as well.
        if (item.getItemId() == R.id.action_account && session.hasLogin()) {
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setIcon(R.drawable.ic_launcher);
            ab.setTitle("服务员退出");
            ab.setMessage("您确定注销登录么?");
            ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    session.clear(ChatConversationActivity.this);
                    ChatService.stop(ChatConversationActivity.this);
                    setResult(RESULT_OK);
                    finish();
                }
            });
            ab.create().show();
        }

        return super.onMenuItemSelected(featureId, item);
    }

}
