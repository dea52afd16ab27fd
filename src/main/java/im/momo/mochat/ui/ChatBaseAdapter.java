/*
 * A base cursor adapter for chat rows. It keeps a layout inflater and an optional robot user for
 * subclasses, and it sorts each row into TEXT, USERS or UNKNOWN by parsing the row's message
 * content.
 */
package im.momo.mochat.ui;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;

import im.momo.mochat.data.parsers.cursor.mochat.MessageParser;
import im.momo.mochat.interfaces.types.mochat.MessageContent;
import im.momo.mochat.interfaces.types.mochat.User;

import org.json.JSONException;

public abstract class ChatBaseAdapter extends SimpleCursorAdapter {

  public enum ChatViewType {
    TEXT, USERS, UNKNOWN
  }

  protected LayoutInflater inflater;

  protected User robot;

  public ChatBaseAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
    super(context, layout, c, from, to, flags);
    inflater = LayoutInflater.from(context);
  }

  public ChatBaseAdapter setRobot(User robot) {
    this.robot = robot;
    return this;
  }

  /**
   * The kind of the message content at the cursor's row.
   */
  public ChatViewType getItemViewType(Cursor cursor) {
    try {
      MessageContent content = new MessageParser().parse(cursor).getContent();
      if (content instanceof MessageContent.Text) return ChatViewType.TEXT;
      if (content instanceof MessageContent.Users) return ChatViewType.USERS;
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Reached by a JSONException and by any content other than Text or Users, including null.
    return ChatViewType.UNKNOWN;
  }

}
