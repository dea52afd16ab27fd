/*
 * A chat user, with a numeric id, an oid string, an avatar and a name. The setters return the
 * user, so they chain.
 */
package im.momo.mochat.interfaces.types.mochat;

import im.momo.mochat.interfaces.types.BaseType;

public class User implements BaseType {
  
  /**
   * Compared with the signed-in user's id to tell sent messages from received ones.
   */
  long id;
  String oid;
  String avatar;
  String name;
  
  public long getId() {
    return id;
  }
  
  public User setId(long id) {
    this.id = id;
    return this;
  }
  
  public String getOid() {
    return oid;
  }
  
  public User setOid(String oid) {
    this.oid = oid;
    return this;
  }
  
  public String getAvatar() {
    return avatar;
  }
  
  public User setAvatar(String avatar) {
    this.avatar = avatar;
    return this;
  }
  
  public String getName() {
    return name;
  }
  
  public User setName(String name) {
    this.name = name;
    return this;
  }

}
