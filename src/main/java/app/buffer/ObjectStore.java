/*
 * Stores objects by name in a Hashtable; get casts each value to the caller's expected type.
 */
package app.buffer;

import java.util.Hashtable;

public class ObjectStore {

    private Hashtable values = new Hashtable();

    public <T> T get(String name) {
        return (T) values.get(name);
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }

}
