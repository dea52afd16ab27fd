/*
 * Turns a broadcast carrying a JSON message into a status bar notification. onReceive parses the
 * extra with MessageParser and hands the result to showNotify. showNotify builds a notification
 * whose custom view shows the sender's name and a fixed text, and whose tap opens
 * ChatConversationActivity. Subclasses can add extras to that launch intent by overriding
 * addBonusExtra.
 */
package im.momo.mochat.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import im.momo.mochat.ChatConversationActivity;
import im.momo.mochat.ChatService;
import im.momo.mochat.R;
import im.momo.mochat.interfaces.parsers.json.mochat.MessageParser;
import im.momo.mochat.interfaces.types.mochat.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomingMessageReceiver extends BroadcastReceiver {

  /**
   * Fixed notification id, so each new message replaces the previous notification instead of
   * adding another.
   */
  public static final int NOTIFY_ID = 101118;
  
  private static final String TAG = IncomingMessageReceiver.class.getName();
  
  public IncomingMessageReceiver() {

  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i(TAG, "onReceive();");
    
    // Broadcasts without the message extra are ignored; malformed JSON only prints a stack trace
    // and shows no notification.
    if (intent.hasExtra(ChatService.EXTRAS_MESSAGE)) {
      Log.i(TAG, "onReceive(); has Message.");
      try {
        Message message = new MessageParser().parse(new JSONObject(intent.getStringExtra(ChatService.EXTRAS_MESSAGE)));
        showNotify(context, message);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Hook called before the intent is wrapped in a PendingIntent; the default returns it unchanged.
   */
  protected Intent addBonusExtra(Intent intent, Context context) {
    return intent;
  }
  
  void showNotify(Context context, Message message) {
    Intent intent = new Intent();
    intent.setClass(context, ChatConversationActivity.class);
    
    intent = addBonusExtra(intent, context);
    
    NotificationManager notifyMng = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    
    Notification mNotification = new Notification(R.drawable.default_avatar, context.getString(R.string.new_message), System.currentTimeMillis());
    mNotification.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
    mNotification.ledARGB = Color.GREEN;
    // The LED blinks one second on, one second off.
    mNotification.ledOffMS = 1000;
    mNotification.ledOnMS = 1000;
    mNotification.defaults |= Notification.DEFAULT_SOUND;
    // The pattern alternates off and on in milliseconds: wait 100, buzz 10, wait 100, buzz 1000.
    mNotification.vibrate = new long[] {100, 10, 100, 1000};
    
    String detail = context.getString(R.string.new_message_content);
    String title = message.getSender().getName();
    long userId = message.getSender().getId();
    // A sender without a name is shown as a fixed prefix followed by the id, so id 7 gives the
    // prefix then 7.
    if (TextUtils.isEmpty(title)) {
        title = "游客ID" + userId;
    }
    RemoteViews mNotifyView = new RemoteViews(
        context.getPackageName(), R.layout.notify_message_incoming
    );
    mNotifyView.setTextViewText(R.id.notify_txt, detail);
    mNotifyView.setTextViewText(R.id.notify_title, title);
    
    mNotification.contentView = mNotifyView;
    
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, replacing its extras with
    // those of the latest intent.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 
        PendingIntent.FLAG_UPDATE_CURRENT);
    mNotification.contentIntent = pendingIntent;
    
    notifyMng.notify(NOTIFY_ID, mNotification);
  }
  
}
