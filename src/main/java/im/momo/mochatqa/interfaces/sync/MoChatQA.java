/*
 * Public client type for the extended backend; every operation it has comes from UserResources.
 */
package im.momo.mochatqa.interfaces.sync;

import im.momo.mochatqa.interfaces.sync.resources.UserResources;

public interface MoChatQA extends UserResources {

}
