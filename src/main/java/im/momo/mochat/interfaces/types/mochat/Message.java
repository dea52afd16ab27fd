/*
 * A chat message: an id, a timestamp, content, a sender, receivers and an optional JSON option.
 * Each setter returns the message, so the fields can be filled in one chained expression.
 */
package im.momo.mochat.interfaces.types.mochat;

import im.momo.mochat.interfaces.types.Group;

import org.json.JSONObject;

public class Message extends Body {
  
  /**
   * MessageMaker.text fills it with a random UUID; storing under the same id later updates that
   * row's state.
   */
  String id;
  long timestamp;
  MessageContent content;
  User sender;
  /**
   * MessageMaker joins these ids, in this order, into the conversation key when the signed-in user
   * is the sender.
   */
  Group<User> receivers;
  JSONObject option;
  
  public String getId() {
    return id;
  }
  
  public Message setId(String id) {
    this.id = id;
    return this;
  }
  
  /** seconds */
  public long getTimestamp() {
    return timestamp;
  }
  
  public Message setTimestamp(long timestamp) {
    this.timestamp = timestamp;
    return this;
  }
  
  public MessageContent getContent() {
    return content;
  }
  
  public Message setContent(MessageContent content) {
    this.content = content;
    return this;
  }
  
  public User getSender() {
    return sender;
  }
  
  public Message setSender(User sender) {
    this.sender = sender;
    return this;
  }
  
  public Group<User> getReceivers() {
    return receivers;
  }
  
  public Message setReceivers(Group<User> receivers) {
    this.receivers = receivers;
    return this;
  }
  
  public JSONObject getOption() {
    return option;
  }
  
  public Message setOption(JSONObject option) {
    this.option = option;
    return this;
  }

}
