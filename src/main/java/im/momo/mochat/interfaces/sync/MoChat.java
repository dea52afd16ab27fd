package im.momo.mochat.interfaces.sync;

import im.momo.mochat.interfaces.sync.resources.MessageResources;
import im.momo.mochat.interfaces.sync.resources.UserResources;

/**
 * MoChat Interface
 */
public interface MoChat extends UserResources ,MessageResources{


}
