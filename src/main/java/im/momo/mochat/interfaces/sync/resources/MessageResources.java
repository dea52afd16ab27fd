/*
 * Declares the remote message operations: fetch a Group of messages bounded by since, until and
 * limit, and post one message.
 */
package im.momo.mochat.interfaces.sync.resources;

import im.momo.mochat.interfaces.exception.RemoteAPIException;
import im.momo.mochat.interfaces.types.Group;
import im.momo.mochat.interfaces.types.mochat.Message;

public interface MessageResources {

  Group<Message> getMessages(long since, long until, int limit) throws RemoteAPIException;

  Message postMessage(Message message) throws RemoteAPIException;

}
