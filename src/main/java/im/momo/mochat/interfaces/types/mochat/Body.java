/*
 * Base body type with one subtype, Unknown, which keeps the raw JSONObject; its setter returns
 * this for chaining.
 */
package im.momo.mochat.interfaces.types.mochat;

import im.momo.mochat.interfaces.types.BaseType;

import org.json.JSONObject;

public class Body implements BaseType {
  
  public static class Unknown extends Body {
    
    JSONObject json;
    
    public JSONObject getJson() {
      return json;
    }
    
    public Unknown setJson(JSONObject json) {
      this.json = json;
      return this;
    }
    
  }

}
