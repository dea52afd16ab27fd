/*
 * Empty marker interface; Group requires its elements to implement it.
 */
package im.momo.mochat.interfaces.types;

public interface BaseType {

}
