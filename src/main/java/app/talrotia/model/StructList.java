/*
 * Wraps an ArrayList of FieldValue entries. getList returns the live list, and getStruct(idx)
 * throws IndexOutOfBoundsException outside 0 to size − 1.
 */
package app.talrotia.model;

import java.util.ArrayList;
import java.util.List;

public class StructList {
    List list = new ArrayList();

    public void add(FieldValue structValue) {
        this.list.add(structValue);
    }

    public List<FieldValue> getList() {
        return this.list;
    }

    public FieldValue getStruct(int idx) {
        return (FieldValue) this.list.get(idx);
    }
}
