/*
 * Shows a chat history from a cursor, placing the logged-in user's messages in right-hand rows and
 * everyone else's in left-hand rows. getItemViewTypeByCursor decides the side, and both
 * getItemViewType and newView use it so recycled views match their row. bindView then fills a
 * content container by message kind. Text gets a long-press copy popup, and a user list gets one
 * clickable row per user that starts the chat history action for that user. A single PopupWindow
 * built in the constructor is shared by every row.
 */
package im.momo.mochat.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import im.momo.mochat.ChatBaseActivity;
import im.momo.mochat.R;
import im.momo.mochat.data.parsers.cursor.mochat.MessageParser;
import im.momo.mochat.data.parsers.cursor.mochat.MessageWithStateParser;
import im.momo.mochat.data.types.MessageWithState;
import im.momo.mochat.interfaces.parsers.json.mochat.UserParser;
import im.momo.mochat.interfaces.sync.MoChatSessionFactory;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.interfaces.types.mochat.MessageContent;
import im.momo.mochat.interfaces.types.mochat.User;
import im.momo.mochat.utils.MessageMaker;

import org.json.JSONArray;
import org.json.JSONException;

public class ChatHistoryAdapter extends ChatBaseAdapter {

  private static final String TAG = ChatHistoryAdapter.class.getName();
  
  /**
   * Ordinals double as view type ids: LEFT is 0 and RIGHT is 1, so every value stays below the
   * count of 2.
   */
  enum LayoutType {
    LEFT, RIGHT
  }
  /**
   * Kept from the constructor; bindView's own context parameter shadows it.
   */
  private Context context;
  /**
   * One popup and its copy label serve every row; each long press rebinds the label to that row's
   * text.
   */
  PopupWindow mPw;
  TextView tv_copy;
  
  public ChatHistoryAdapter(Context context, int layout, Cursor c, String[] from, int[] to,
      int flags) {
    super(context, layout, c, from, to, flags);
    this.context = context;
    View prView  = inflater.inflate(R.layout.item_popupwindow, null);
    mPw = new PopupWindow(prView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    mPw.setOutsideTouchable(true);
    // A background drawable is set so touches outside the popup can dismiss it.
    mPw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    tv_copy = (TextView) prView.findViewById(R.id.item_copy);
  }

  @Override
  public int getViewTypeCount() {
    return LayoutType.values().length;
  }

  @Override
  public int getItemViewType(int position) {
    Cursor cursor = (Cursor) getItem(position);
    // Parses the row at this position again; the ordinal must agree with the layout newView picks
    // for the same cursor.
    return getItemViewTypeByCursor(cursor).ordinal();
  }

  public LayoutType getItemViewTypeByCursor(Cursor cursor) {
    LayoutType res;

    try {
      Message message = new MessageParser().parse(cursor);

      // A sender id equal to the logged-in user's id puts the row on the right.
      if (message.getSender().getId() == MoChatSessionFactory.getSingleton().getLoginUser().getId())
        res = LayoutType.RIGHT;
      else
        res = LayoutType.LEFT;
    } catch (JSONException e) {
      e.printStackTrace();
      // use right as default if parsing fails
      res = LayoutType.RIGHT;
    }

    return res;
  }

  @Override
  public void bindView(View view, final Context context, Cursor cursor) {
    super.bindView(view, context, cursor);
    // inflate content
    ChatViewType viewType = getItemViewType(cursor);

    ViewGroup layout = (ViewGroup) view.findViewById(R.id.content);

    // The container is cleared on every bind because a recycled view may hold the other content
    // layout; USERS gets the user-list layout and every other kind the text layout.
    layout.removeAllViews();

    switch (viewType) {
      case USERS:
        layout.addView(inflater.inflate(R.layout.list_item_chat_history_users, layout, false));
        break;
      default:
        layout.addView(inflater.inflate(R.layout.list_item_chat_history_text, layout, false));
        break;
    }

    try {
      MessageWithState messageData = new MessageWithStateParser().parse(cursor);
      TextView state = ((TextView) view.findViewById(R.id.state));
      // Only FAIL shows a state text; any other state clears it, so recycled rows do not keep it.
      if (messageData.getState() == MessageWithState.State.FAIL) {
        state.setText(context.getString(R.string.message_send_fail_state));
      } else {
        state.setText("");
      }

      // Made final so the click listeners below can capture them. The name line shows a self label
      // for the logged-in user, else "ID" plus the id for an empty name (id 42 shows ID42), else
      // the sender's name.
      final Message message = messageData.getMessage();
      final MessageContent content = message.getContent();

      // who
      ((TextView) view.findViewById(R.id.who)).setText(
          ( message.getSender().getId() == (MoChatSessionFactory.getSingleton().getLoginUser().getId())) ? context.getString(R.string.user_myself)
              : (TextUtils.isEmpty(message.getSender().getName())) ? "ID" + message.getSender().getId() : message.getSender().getName());
      // icon
      ImageView imageView = (ImageView) view.findViewById(R.id.avatar);
      // Avatar rules: the robot's own messages get the robot icon; otherwise, with a robot
      // present, the MessageMaker.getUserId sender gets the default avatar and others the doctor
      // icon; with no robot, a null or blank name (spaces only count as blank) gets the default
      // avatar and a real name the doctor icon.
      if (robot != null && message.getSender().getId() == robot.getId()) {
        imageView.setImageResource(R.drawable.ic_robot);
      } else if (message.getSender().getId() == MessageMaker.getUserId()) {
        if (robot != null) imageView.setImageResource(R.drawable.default_avatar);
        else if (message.getSender().getName() == null || "".equals(message.getSender().getName().trim())) {
          imageView.setImageResource(R.drawable.default_avatar);
        } else {
          imageView.setImageResource(R.drawable.ic_doctor);
        }
      } else {
        if (robot != null) imageView.setImageResource(R.drawable.ic_doctor);
        else if (message.getSender().getName() == null || "".equals(message.getSender().getName().trim())) {
          imageView.setImageResource(R.drawable.default_avatar);
        } else {
          imageView.setImageResource(R.drawable.ic_doctor);
        }
      }
      Log.i(TAG, "timestamp: " + message.getTimestamp());
      // time
      TextView time1 = (TextView) view.findViewById(R.id.time1);
      // Timestamps are seconds; multiplying by 1000L gives milliseconds in long arithmetic, so 90
      // becomes 90000.
      time1.setText(DateFormater.GetFullTime(message.getTimestamp()*1000L));

      // content
      switch (viewType) {
        case TEXT:
          // The cast assumes a TEXT row holds MessageContent.Text; only JSONException is caught.
          MessageContent.Text text = (MessageContent.Text) content;
          final TextView itemcontent = ((TextView) view.findViewById(R.id.text));
          final String textcontent = text.getText();
          itemcontent.setText(textcontent);
          itemcontent.setOnLongClickListener(new View.OnLongClickListener(){

        	  @Override
        	  public boolean onLongClick(View v) {
        		  // A popup still showing from another row is dismissed first, so it reopens under
        		  // this text.
        		  if(mPw.isShowing()){
        			  mPw.dismiss();
        		  }
        		  mPw.showAsDropDown(itemcontent);
        		  // Replaced on each long press, so the shared label copies the text of the row
        		  // pressed last.
        		  tv_copy.setOnClickListener(new View.OnClickListener() {

        			  @Override
        			  public void onClick(View v) {
        				  ClipboardManager clip=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE); 
        				  clip.setText(textcontent); // 复制
        				  Toast.makeText(context, textcontent+"已经复制到剪切板....", Toast.LENGTH_LONG).show();
        				  mPw.dismiss();
        			  }
        		  });
        		  // Returning false leaves the long click unconsumed.
        		  return false;
        	  }
          });
          break;
        case USERS:
          MessageContent.Users users = (MessageContent.Users) content;
          LinearLayout layoutUsers = (LinearLayout) view.findViewById(R.id.users);
          // Old user rows from a recycled view are removed before one row is added per user.
          layoutUsers.removeAllViews();
          for (final User user : users.getUsers()) {
            View layoutUser = inflater.inflate(R.layout.list_item_chat_history_user, layoutUsers, false);
            layoutUsers.addView(layoutUser);
            TextView textView = (TextView) layoutUser.findViewById(R.id.user_name);
            textView.setText(user.getName());
            
            layoutUser.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View view) {
                Intent i = new Intent();
                // Targets the chat history action, limited to this app's package.
                i.setAction(context.getString(R.string.action_activity_chat_history));
                i.setPackage(context.getApplicationContext().getPackageName());

                // The receivers extra is a JSON array holding just this user; if serializing fails
                // the extra is left out and the activity still starts.
                try {
                  i.putExtra("receivers", new JSONArray().put(new UserParser()
                      .toJSONObject(user)).toString());
                } catch (JSONException e) {
                  e.printStackTrace();
                }

                // Option and robot are passed only when present.
                if (message.getOption() != null) i.putExtra("option", message.getOption().toString());
                if (robot != null) {
                  try {
                    i.putExtra(ChatBaseActivity.EXTRA_ROBOT, new UserParser().toJSONObject(robot).toString());
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }

                view.getContext().startActivity(i);
              }
            });
          }

          break;
        default:
          ((TextView) view.findViewById(R.id.text)).setText("Not Supported!");
          break;
      }

    } catch (JSONException e) {
      e.printStackTrace(); // No log yet
    }

  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    View view;
    // Uses the same side decision as getItemViewType, so the layout created here matches the view
    // type the list recycles it under.
    LayoutType layoutType = getItemViewTypeByCursor(cursor);
    if (layoutType == LayoutType.LEFT) {
      view = inflater.inflate(R.layout.list_item_chat_history_left, parent, false);
    } else {
      view = inflater.inflate(R.layout.list_item_chat_history_right, parent, false);
    }
    return view;
  }

}
