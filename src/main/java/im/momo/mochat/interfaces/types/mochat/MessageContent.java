/*
 * Base type for message content with three subtypes: Unknown keeps raw JSON, Text holds a string,
 * and Users holds a Group of User. Each setter returns the subtype itself, so a value can be built
 * in one chained expression and still be read through the subtype's getters.
 */
package im.momo.mochat.interfaces.types.mochat;

import im.momo.mochat.interfaces.types.BaseType;
import im.momo.mochat.interfaces.types.Group;

import org.json.JSONObject;

public class MessageContent implements BaseType {
  
  public static class Unknown extends MessageContent {
    
    JSONObject json;
    
    public JSONObject getJson() {
      return json;
    }
    
    public Unknown setJson(JSONObject json) {
      this.json = json;
      return this;
    }
    
  }

  public static class Text extends MessageContent {
    
    String text;
    
    public String getText() {
      return text;
    }
    
    public Text setText(String text) {
      this.text = text;
      return this;
    }
    
  }
  
  public static class Users extends MessageContent {
    
    Group<User> users;
    
    public Group<User> getUsers() {
      return users;
    }
    
    public Users setUsers(Group<User> users) {
      this.users = users;
      return this;
    }
    
  }
  
}
