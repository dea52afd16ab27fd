/*
 * Remote calls of the QA account API: sign and login each return an AuthorizationQA, and
 * getUserInfo returns a User; each can throw RemoteAPIException.
 */
package im.momo.mochatqa.interfaces.sync.resources;

import im.momo.mochat.interfaces.exception.RemoteAPIException;
import im.momo.mochat.interfaces.types.mochat.User;
import im.momo.mochatqa.interfaces.types.AuthorizationQA;
import im.momo.mochatqa.interfaces.types.params.User4Sign;

public interface UserResources {

    AuthorizationQA sign(User4Sign user) throws RemoteAPIException;

    User getUserInfo() throws RemoteAPIException;

    AuthorizationQA login(String pin, String pwd, String deviceID) throws RemoteAPIException;
}
