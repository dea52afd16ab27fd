/*
 * List of protocol values that is itself a protocol value, so a whole collection can stand
 * anywhere a single value is accepted.
 */
package im.momo.service.pushable.proxy.types;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 组抽象
 * 
 */
public class Group<T extends SMSPType> extends ArrayList<T> implements SMSPType {

	private static final long serialVersionUID = 6628875144902990456L;

	public Group() {
	}

	public Group(Collection<T> collection) {
		// The list starts with the given collection's elements, in its iteration order.
		super(collection);
	}

}
