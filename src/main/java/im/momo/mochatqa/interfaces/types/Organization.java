/*
 * An organization with an id, a name and one Worker. Each setter returns the organization, so
 * calls chain.
 */
package im.momo.mochatqa.interfaces.types;

import im.momo.mochat.interfaces.types.BaseType;

public class Organization implements BaseType {

    long id;
    String name;
    /**
     * A single worker object, not a list; null unless it is set.
     */
    Worker worker;

    public long getId() {
        return id;
    }

    public Organization setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public Organization setName(String name) {
        this.name = name;
        return this;
    }

    public Worker getWorker() {
        return worker;
    }

    public Organization setWorker(Worker worker) {
        this.worker = worker;
        return this;
    }
}
