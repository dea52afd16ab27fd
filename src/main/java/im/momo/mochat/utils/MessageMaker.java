/*
 * Builds outgoing text messages for one group of receivers, and reads and writes the chat provider
 * on behalf of the signed-in user. Each row is keyed by user_id and by other_id: the other side's
 * ids, joined with commas in group order. Writes go through changesUri so that both the
 * conversation list and the history are told; reads of one conversation use CONTENT_URI.
 */
package im.momo.mochat.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import im.momo.mochat.data.ChatHistoryProvider;
import im.momo.mochat.data.ChatHistoryTable;
import im.momo.mochat.data.parsers.cursor.mochat.MessageWithStateParser;
import im.momo.mochat.data.types.MessageWithState;
import im.momo.mochat.interfaces.sync.MoChatSessionFactory;
import im.momo.mochat.interfaces.types.Group;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.MessageContent;
import im.momo.mochat.interfaces.types.mochat.User;

import java.util.UUID;

import org.json.JSONException;

/**
 * Makes the signed-in user's messages and keeps them in the chat provider.
 */
public class MessageMaker {

    /**
     * Gives "user_id=? AND other_id=?" with the table's column names, taking the user id and then
     * the joined other ids.
     */
    static final String WHERE_CONVERSATION = ChatHistoryTable.COLUMN_USER_ID + "=? AND "
            + ChatHistoryTable.COLUMN_OTHER_ID + "=?";

    private final Group<User> receivers;

    private MessageMaker(Group<User> receivers) {
        this.receivers = receivers;
    }

    public static MessageMaker create(Group<User> receivers) {
        return new MessageMaker(receivers);
    }

    /**
     * The timestamp is in seconds, cut down from milliseconds, e.g. 12999 ms gives 12. The sender
     * is the login user at the time of the call.
     */
    public Message text(String text) {
        return new Message()
                .setId(UUID.randomUUID().toString())
                .setTimestamp(System.currentTimeMillis() / 1000)
                .setContent(new MessageContent.Text().setText(text))
                .setSender(MoChatSessionFactory.getSingleton().getLoginUser())
                .setReceivers(receivers);
    }

    /**
     * The uri that writes go to: the provider tells its observers, the conversation
     * list's and (as it is below CONTENT_URI) the chat history's.
     */
    public static Uri changesUri() {
        return ChatHistoryProvider.CONTENT_URI_GROUP_BY_PEOPLE;
    }

    /** Inserts the message, or updates the one with its id (its state). */
    public static void store(Context context, MessageWithState message) {
        try {
            // The parser fills the message and state columns; the two key columns are added on
            // top.
            ContentValues values = new MessageWithStateParser().toContentValues(message);
            values.put(ChatHistoryTable.COLUMN_USER_ID, getUserId());
            values.put(ChatHistoryTable.COLUMN_OTHER_ID, getOtherId(message.getMessage()));
            // Always an insert call on changesUri; turning a repeated id into an update is left to
            // the provider.
            context.getContentResolver().insert(changesUri(), values);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The number of messages with the receivers. */
    public static int count(Context context, Group<User> receivers) {
        // Only the message id column is fetched, since only the row count is needed.
        Cursor cursor = context.getContentResolver().query(ChatHistoryProvider.CONTENT_URI,
                new String[] { ChatHistoryTable.COLUMN_MSG_ID }, WHERE_CONVERSATION,
                new String[] { String.valueOf(getUserId()), getUsersId(receivers) }, null);
        int count = cursor.getCount();
        // The cursor is closed before returning, so callers get only the number.
        cursor.close();
        return count;
    }

    /** Removes all messages with the other side of the message. */
    public static void removeConversation(Context context, Message message) {
        // Deletes by conversation key through changesUri, so both the list and the history
        // observers see the removal.
        context.getContentResolver().delete(changesUri(), WHERE_CONVERSATION,
                new String[] { String.valueOf(getUserId()), getOtherId(message) });
    }

    /**
     * Gives 0 when no user is signed in, so queries then match rows stored under 0.
     */
    public static long getUserId() {
        User user = MoChatSessionFactory.getSingleton().getLoginUser();
        return user == null ? 0 : user.getId();
    }

    /**
     * Joins ids in group order, e.g. users 7 then 9 give "7,9"; an empty group gives "". The same
     * users in another order give another key, "9,7".
     */
    public static String getUsersId(Group<User> users) {
        StringBuilder ids = new StringBuilder();
        for (User user : users) {
            if (ids.length() > 0) ids.append(',');
            ids.append(user.getId());
        }
        return ids.toString();
    }

    /** The id(s) of the other side: the receivers of a sent message, the sender of a received one. */
    public static String getOtherId(Message message) {
        // If the sender is the signed-in user, the key is the receivers' ids; otherwise it is the
        // single sender id, e.g. "42".
        if (message.getSender().getId() == getUserId()) {
            return getUsersId(message.getReceivers());
        }
        return String.valueOf(message.getSender().getId());
    }

    /**
     * For a sent message, joins the non-empty receiver names with commas. For a received one, uses
     * the sender's name. If the result is empty, fallback is returned.
     */
    public static String getOtherName(Message message, String fallback) {
        String name;
        if (message.getSender().getId() == getUserId()) {
            StringBuilder names = new StringBuilder();
            for (User user : message.getReceivers()) {
                if (TextUtils.isEmpty(user.getName())) continue;
                if (names.length() > 0) names.append(',');
                names.append(user.getName());
            }
            name = names.toString();
        } else {
            name = message.getSender().getName();
        }
        return TextUtils.isEmpty(name) ? fallback : name;
    }
}
