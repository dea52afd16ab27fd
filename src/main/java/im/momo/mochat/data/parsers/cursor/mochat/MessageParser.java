/*
 * Maps one stored message row to a Message and back. The scalar columns "_id" and "timestamp" are
 * read directly, while "content", "sender" and "receiver" hold JSON text that is handed to the
 * JSON parsers of the same names. toContentValues writes exactly the five columns that parse
 * reads, so a written row can be read back. The message option is neither stored nor restored by
 * this pair.
 */
package im.momo.mochat.data.parsers.cursor.mochat;

import android.content.ContentValues;
import android.database.Cursor;

import im.momo.mochat.data.parsers.cursor.AbstractParser;
import im.momo.mochat.interfaces.parsers.json.GroupParser;
import im.momo.mochat.interfaces.parsers.json.mochat.MessageContentParser;
import im.momo.mochat.interfaces.parsers.json.mochat.UserParser;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser extends AbstractParser<Message> {
    @Override
    public Message parse(Cursor cursor) throws JSONException {
        Message message = new Message();

        // Reads only the row the cursor is on and never moves it, so the caller positions the
        // cursor first. getColumnIndexOrThrow throws IllegalArgumentException when a column is
        // absent, and text that is not valid JSON makes the JSONObject or JSONArray constructor
        // throw JSONException.
        return message
                .setId(cursor.getString(cursor.getColumnIndexOrThrow("_id")))
                .setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")))
                .setContent(new MessageContentParser().parse(new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("content")))))
                .setSender(new UserParser().parse(new JSONObject(cursor.getString(cursor.getColumnIndexOrThrow("sender")))))
                .setReceivers(new GroupParser<User>(new UserParser()).parse(new JSONArray(cursor.getString(cursor.getColumnIndexOrThrow("receiver")))));
    }

    @Override
    public ContentValues toContentValues(Message message) throws JSONException {
        ContentValues cv = new ContentValues();
        cv.put("_id", message.getId());
        // Nested values are stored as their JSON string form, which parse turns back into objects.
        cv.put("content", new MessageContentParser().toJSONObject(message.getContent()).toString());
        cv.put("timestamp", message.getTimestamp());
        cv.put("sender", new UserParser().toJSONObject(message.getSender()).toString());
        cv.put("receiver", new GroupParser<User>(new UserParser()).toJSONArray(message.getReceivers()).toString());

        return cv;
    }
}
