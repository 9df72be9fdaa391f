/*
 * Pairs a Java value with its canonical class and, for references and arrays, its per-class index
 * within a heap. It also tells the walk which fields to visit next. Reference objects expose their
 * class's field list, arrays expose one field per slot, and primitives and null expose none.
 * toString gives the names used in every visited-field line, such as Node_0 or
 * [Ljava.lang.Object;_0.
 */
package objects;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import types.CanonicalArrayClass;
import types.CanonicalArrayField;
import types.CanonicalClass;
import types.CanonicalField;
import types.CanonicalReferenceClass;

/**
 * One value of a heap: a Java object, its canonical class and its index among the heap's objects
 * of that class. Primitives and null are not indexed.
 */
public class CanonicalObject {

    private final Object object;
    private final CanonicalClass canonicalClass;
    /**
     * -1 for values that CanonicalHeap does not number.
     */
    private final int index;

    public CanonicalObject(Object object, CanonicalClass canonicalClass, int index) {
        this.object = object;
        this.canonicalClass = canonicalClass;
        this.index = index;
    }

    public Object getObject() {
        return object;
    }

    public CanonicalClass getCanonicalClass() {
        return canonicalClass;
    }

    public boolean isReference() {
        // A plain java.lang.Object has the shared object class.
        return canonicalClass instanceof CanonicalReferenceClass || canonicalClass.isObject();
    }

    public boolean isArray() {
        return canonicalClass instanceof CanonicalArrayClass;
    }

    /**
     * @return the fields to visit: a reference's class fields, an array's elements, or null when
     *         the array is longer than maxArrayValues.
     */
    public List<CanonicalField> getFields(int maxArrayValues, boolean saveNullValues) {
        if (isReference()) {
            // The class's own live list, shared by every object of that class.
            return canonicalClass.getFields();
        }
        if (!isArray()) {
            return Collections.emptyList();
        }
        int length = Array.getLength(object);
        // Null, not an empty list, so an array that is too long can be told apart from one with no
        // slots to visit; a two-slot array with maxArrayValues 1 makes the canonicalization report
        // false.
        if (length > maxArrayValues) {
            return null;
        }
        CanonicalClass componentType = ((CanonicalArrayClass) canonicalClass).getComponentType();
        List<CanonicalField> res = new ArrayList<CanonicalField>();
        for (int i = 0; i < length; i++) {
            // A skipped null slot leaves a gap but keeps the indices of the other slots, so {x,
            // null} lists only [0] unless saveNullValues is set.
            if (saveNullValues || Array.get(object, i) != null) {
                res.add(new CanonicalArrayField(canonicalClass, componentType, i));
            }
        }
        return res;
    }

    public String toString() {
        if (isReference() || isArray()) {
            // Names such as Node_0 combine the class name with the per-class index; primitives and
            // null print their value instead.
            return canonicalClass.getName() + "_" + index;
        }
        return String.valueOf(object);
    }
}
