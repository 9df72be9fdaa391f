/*
 * Presents one array slot as a field, so arrays are walked and mutated through the same interface
 * as object fields. Its owner is the array's class and its type is the component class.
 */
package types;

import java.lang.reflect.Array;

import objects.CanonicalObject;

/**
 * One slot of an array, named after its index.
 */
public class CanonicalArrayField extends CanonicalField {

    private final int index;

    public CanonicalArrayField(CanonicalClass owner, CanonicalClass type, int index) {
        super(owner, type);
        this.index = index;
    }

    public String getName() {
        // For example, index 0 gives [0], which is why ignore patterns containing \[ match array
        // slots.
        return "[" + index + "]";
    }

    public Object getValue(CanonicalObject obj) {
        return Array.get(obj.getObject(), index);
    }

    public void setValue(CanonicalObject obj, CanonicalObject value) {
        // Array.set unboxes for primitive arrays and throws IllegalArgumentException when the
        // value does not fit the component type.
        Array.set(obj.getObject(), index, value.getObject());
    }
}
