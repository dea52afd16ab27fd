/*
 * A worker with a numeric id and a name; the setters return the worker so they can be chained.
 */
package im.momo.mochatqa.interfaces.types;

import im.momo.mochat.interfaces.types.BaseType;

public class Worker implements BaseType {

    long id;
    String name;

    public long getId() {
        return id;
    }

    public Worker setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public Worker setName(String name) {
        this.name = name;
        return this;
    }
}
