/*
 * Holds one token string; setToken returns this so calls can be chained.
 */
package im.momo.mochat.interfaces.types.mochat;

import im.momo.mochat.interfaces.types.BaseType;

public class Authorization implements BaseType {
  
  String token;
  
  public Authorization() {
    
  }
  
  public String getToken() {
    return token;
  }
  
  public Authorization setToken(String token) {
    this.token = token;
    return this;
  }

}
