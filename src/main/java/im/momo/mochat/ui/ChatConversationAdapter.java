/*
 * Binds one conversation row per cursor position. Each row shows the name from
 * MessageMaker.getOtherName, an avatar, a relative or absolute time, and a one-line preview of the
 * message content. bindView parses the cursor into a MessageWithState, then uses its state for the
 * background and time text, and the cursor's ChatViewType for the preview. Every row uses the
 * single layout from newView.
 */
package im.momo.mochat.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import im.momo.mochat.R;
import im.momo.mochat.data.parsers.cursor.mochat.MessageWithStateParser;
import im.momo.mochat.data.types.MessageWithState;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.MessageContent;
import im.momo.mochat.utils.MessageMaker;

import org.json.JSONException;

public class ChatConversationAdapter extends ChatBaseAdapter {
  private static final String TAG = ChatConversationAdapter.class.getName();
  
  public ChatConversationAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
      int flags) {
    super(context, layout, c, from, to, flags);
  }
  
  /**
   * All rows share one layout, so any recycled view can be rebound; the content kind is chosen
   * separately through the cursor overload of getItemViewType.
   */
  @Override
  public int getItemViewType(int position) {
    return 0;
  }
  
  @Override
  public int getViewTypeCount() {
    return 1;
  }
  
  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    super.bindView(view, context, cursor);
    
    try {
      MessageWithState message = new MessageWithStateParser().parse(cursor);
      
      // Rows that are not unread get a transparent background, so a recycled view does not keep
      // the unread color.
      if (message.getState() == MessageWithState.State.UNREAD)
        view.setBackgroundColor(context.getResources().getColor(R.color.chat_conversation_unread));
      else
        view.setBackgroundColor(Color.TRANSPARENT);
      
      Message data = message.getMessage();
      MessageContent content = data.getContent();
      long userId = message.getMessage().getSender().getId();
      
      // The fallback passed to getOtherName is a fixed prefix plus the sender id.
      String who = MessageMaker.getOtherName(data, "游客ID" + userId);
      // who
      ((TextView) view.findViewById(R.id.who)).setText(who);
      // icon
      ImageView imageView = (ImageView) view.findViewById(R.id.avatar);
      // Without a robot the avatar is not set here; with one, a row whose other id matches the
      // robot id, compared as strings, gets the robot icon and any other row the doctor icon.
      if (robot != null) {
          if (MessageMaker.getOtherId(data).equals(String.valueOf(robot.getId()))) {
            imageView.setImageResource(R.drawable.ic_robot);
          } else {
            imageView.setImageResource(R.drawable.ic_doctor);
          }
      }
      
      Log.i(TAG, "timestamp: " + data.getTimestamp());
      
      TextView time = (TextView) view.findViewById(R.id.time);
      
      switch (message.getState()) {
        case FAIL:
          time.setText("失败");
          break;
        case SENDING:
          time.setText("...");
          break;
        default:
          // Timestamps are in seconds, so the clock is divided by 1000; a message 3600 s old
          // passes 3600 to GetDurationString, while one 90000 s old is past a day (86400) and
          // shows GetDate.
          long duration = System.currentTimeMillis() / 1000 - data.getTimestamp();
          if (duration > 86400) {
            time.setText(DateFormater.GetDate(data.getTimestamp()));
          } else {
            time.setText(DateFormater.GetDurationString((int) duration));
          }
          break;
      }

      // content
      
      ChatViewType viewType = getItemViewType(cursor);
      
      switch (viewType) {
        case TEXT:
          // The cast assumes a TEXT row holds MessageContent.Text; only JSONException is caught
          // below.
          MessageContent.Text text = (MessageContent.Text) content;
          ((TextView) view.findViewById(R.id.text)).setText(text.getText());
          break;
        case USERS:
          ((TextView) view.findViewById(R.id.text)).setText(
              context.getString(R.string.content_conversation, 
                  context.getString(R.string.content_user_list)
              )
          );
          break;
        default:
          ((TextView) view.findViewById(R.id.text)).setText(
              context.getString(R.string.content_conversation, 
                  context.getString(R.string.content_not_supported)
              )
          );
          break;
      }
    } catch (JSONException e) {
      // No log yet
      e.printStackTrace();
    }
    
  }
  
  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    return inflater.inflate(R.layout.list_item_chat_conversation, parent, false);
  }
  
}
