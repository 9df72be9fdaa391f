/*
 * Gives every value reached during one canonicalization a CanonicalObject and records each
 * (object, field) pair that is visited. The walk calls storeHeapRoot first and then
 * storeFieldValue once per field. Both go through store, which looks the Java object up by
 * identity, so a cycle or a shared object maps to the object already numbered. The numbered
 * objects and the visited pairs are the pool that SingleRandomFieldMutator later picks from.
 */
package canonicalizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import objects.CanonicalObject;

import types.CanonicalField;

import utils.Tuple;

/**
 * The objects of one canonicalization, each Java object once, and the fields visited on them.
 */
public class CanonicalHeap {

    private final int maxObjects;
    private final CanonicalStore store;
    /**
     * Keyed by identity rather than equals, so two equal but distinct objects get separate
     * numbers.
     */
    private final Map<Object, CanonicalObject> byIdentity = new IdentityHashMap<Object, CanonicalObject>();
    private final List<CanonicalObject> objects = new ArrayList<CanonicalObject>();
    /**
     * Next free index per class name, for example three Nodes become Node_0, Node_1 and Node_2,
     * while an Object[] met between them still starts at 0.
     */
    private final Map<String, Integer> nextIndex = new HashMap<String, Integer>();
    private final List<Tuple<CanonicalObject, CanonicalField>> fields = new ArrayList<Tuple<CanonicalObject, CanonicalField>>();
    private CanonicalObject root;

    public CanonicalHeap(int maxObjects, CanonicalStore store) {
        this.maxObjects = maxObjects;
        this.store = store;
    }

    public CanonicalObject storeHeapRoot(Object obj) {
        root = store(obj);
        return root;
    }

    public CanonicalObject storeFieldValue(CanonicalObject obj, CanonicalField field) {
        // The pair is recorded before the value is stored, so it is kept even when store returns
        // null.
        fields.add(new Tuple<CanonicalObject, CanonicalField>(obj, field));
        return store(field.getValue(obj));
    }

    /**
     * @return the value's CanonicalObject, or null when a new object would exceed maxObjects.
     */
    private CanonicalObject store(Object value) {
        CanonicalObject res = byIdentity.get(value);
        if (res != null) {
            return res;
        }
        // Built with index -1 only to classify the value; the indexed instance is created further
        // down.
        res = new CanonicalObject(value, store.createCanonicalClass(value), -1);
        // Primitives and other values that are neither references nor arrays return here
        // unnumbered and uncached, so they never count toward maxObjects.
        if (!res.isReference() && !res.isArray()) {
            return res;
        }
        // Checked after the identity lookup, so meeting an already numbered object never fails;
        // with maxObjects 2, the third distinct Node gets null.
        if (objects.size() >= maxObjects) {
            return null;
        }
        String className = res.getCanonicalClass().getName();
        Integer index = nextIndex.get(className);
        index = index == null ? 0 : index;
        nextIndex.put(className, index + 1);
        res = new CanonicalObject(value, res.getCanonicalClass(), index);
        byIdentity.put(value, res);
        objects.add(res);
        return res;
    }

    public CanonicalObject getRoot() {
        return root;
    }

    /**
     * @return the reference and array objects, in the order they were stored.
     */
    public List<CanonicalObject> getObjects() {
        return objects;
    }

    /**
     * @return the (object, field) pairs visited, in visiting order.
     */
    public List<Tuple<CanonicalObject, CanonicalField>> getFields() {
        // The live list is returned, and the mutator copies it before shuffling.
        return fields;
    }
}
