/*
 * Checks that the JSON and cursor parsers write what they read. Each value is built with the model
 * setters, written, parsed back and written again, and the two outputs must match. message()
 * builds the one Message fixture: two receivers, a sender and a JSON option. json() is the single
 * write path the comparisons use.
 */
package im.momo.mochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.MatrixCursor;

import im.momo.mochat.data.parsers.cursor.mochat.MessageWithStateParser;
import im.momo.mochat.data.types.MessageWithState;
import im.momo.mochat.interfaces.parsers.json.GroupParser;
import im.momo.mochat.interfaces.parsers.json.mochat.BodyParser;
import im.momo.mochat.interfaces.parsers.json.mochat.UserParser;
import im.momo.mochat.interfaces.types.Group;
import im.momo.mochat.interfaces.types.mochat.Body;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.MessageContent;
import im.momo.mochat.interfaces.types.mochat.User;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages, their contents, bodies, users and groups read back what they were written as. */
@RunWith(RobolectricTestRunner.class)
public class ChatApiParsersTest {

    /**
     * The fixture mixes users with and without oid and avatar values. The content may be null, as
     * the receivers-only use in the JSON test shows.
     */
    static Message message(MessageContent content) throws Exception {
        Group<User> receivers = new Group<User>();
        receivers.add(new User().setId(1).setName("在线医生").setOid("").setAvatar(""));
        receivers.add(new User().setId(3).setName("张三").setOid("o3").setAvatar("http://a/3.png"));
        return new Message().setId("m1").setTimestamp(1386720000).setContent(content)
                .setSender(new User().setId(2).setName("李四").setOid("o2").setAvatar(""))
                .setReceivers(receivers).setOption(new JSONObject().put("kind", "qa"));
    }

    static String json(Body body) throws Exception {
        return new BodyParser().toJSONObject(body).toString();
    }

    @Test
    public void jsonParsersReadBackWhatTheyWrite() throws Exception {
        // The receivers go out through toJSONArray and back through parse. That read-back group
        // becomes the Users content, so the group parser is exercised first.
        Group<User> users = new GroupParser<User>(new UserParser()).parse(
                new GroupParser<User>(new UserParser()).toJSONArray(message(null).getReceivers()));
        // There is one content of each kind. Each must come back as the same MessageContent
        // subclass.
        MessageContent[] contents = {new MessageContent.Text().setText("你好"), new MessageContent.Users().setUsers(users),
                new MessageContent.Unknown().setJson(new JSONObject().put("image", "http://a/1.png"))};
        for (MessageContent content : contents) {
            String written = json(message(content));
            Body read = new BodyParser().parse(new JSONObject(written));
            assertEquals(content.getClass(), ((Message) read).getContent().getClass());
            // Equal strings mean the second write reproduced the first exactly, key order
            // included.
            assertEquals(written, json(read));
        }
        // An object holding only a notice key parses to Body.Unknown and writes back unchanged.
        String unknown = new JSONObject().put("notice", "x").toString();
        Body body = new BodyParser().parse(new JSONObject(unknown));
        assertTrue(body instanceof Body.Unknown);
        assertEquals(unknown, json(body));
        // A null array parses to an empty group, not a null one.
        assertEquals(0, new GroupParser<User>(new UserParser()).parse((org.json.JSONArray) null).size());
    }

    @Test
    public void cursorParsersReadBackWhatTheyWrite() throws Exception {
        MessageWithStateParser parser = new MessageWithStateParser();
        MessageWithState written = new MessageWithState(message(new MessageContent.Text().setText("你好")))
                .setState(MessageWithState.State.UNREAD);
        ContentValues values = parser.toContentValues(written);
        // The content values become a one-row MatrixCursor whose columns are the value keys. The
        // parser therefore reads exactly the columns it wrote.
        String[] columns = values.keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = values.get(columns[i]);
        }
        cursor.addRow(row);
        // moveToFirst puts the cursor on that row before parse reads it.
        cursor.moveToFirst();
        MessageWithState read = parser.parse(cursor);
        assertEquals(MessageWithState.State.UNREAD, read.getState());
        // Writing the read object again must give equal values, so every column survives the trip,
        // state included.
        assertEquals(values, parser.toContentValues(read));
    }
}
