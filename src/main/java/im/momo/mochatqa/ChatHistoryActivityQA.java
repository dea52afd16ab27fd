/*
 * Overrides two hooks of the chat history screen: outgoing messages go through the chat service
 * with a "proxy" entry attached, and the hint for an empty history depends on whether the current
 * receivers are the robot.
 */
package im.momo.mochatqa;

import im.momo.mochat.ChatHistoryActivity;
import im.momo.mochat.R;
import im.momo.mochat.interfaces.types.mochat.Message;
import im.momo.mochat.utils.MessageMaker;

import org.json.JSONArray;

public class ChatHistoryActivityQA extends ChatHistoryActivity {

    @Override
    protected void sendMessage(Message message) {
        // When chatService is null nothing is sent and no error is raised.
        if (chatService != null) {
            chatService.sendMessage(message, new JSONArray().put("proxy"));
        }
    }

    @Override protected String getEmptyHint() {
        String emptyHint = "";
        if(mRobot != null) {
            // Compares the robot id, turned into text, with the id string built from mReceivers;
            // when mRobot is null the hint stays an empty string.
            if (String.valueOf(mRobot.getId()).equals(MessageMaker.getUsersId(mReceivers))) {
                emptyHint = getString(R.string.chat_history_empty_hint_doctor_robot);
            } else {
                emptyHint = getString(R.string.chat_history_empty_hint_doctor);
            }
        }
        return emptyHint;
    }
}
