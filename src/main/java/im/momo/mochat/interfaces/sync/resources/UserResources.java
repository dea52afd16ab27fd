/*
 * An empty interface that declares no remote user operations.
 */
package im.momo.mochat.interfaces.sync.resources;

public interface UserResources {

}
