/*
 * Mutates a heap by trying its visited fields in a seeded random order and writing a different
 * compatible value into the first field that is allowed to change. A primitive root can instead be
 * swapped for another value of its domain. Candidate values come from the primitive domains for
 * primitive types, and otherwise from null plus the heap's numbered objects whose class fits the
 * field's type. Because the same seed and the same heap give the same shuffle and picks, a
 * mutation can be reproduced.
 */
package mutators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Random;

import canonicalizer.CanonicalHeap;

import config.CanonicalizerConfig;

import objects.CanonicalObject;

import types.CanonicalClass;
import types.CanonicalField;
import types.CanonicalNullClass;
import types.CanonicalPrimitiveClass;

import utils.Tuple;

/**
 * Changes one randomly chosen field of a heap, or a primitive root, to another value.
 */
public class SingleRandomFieldMutator implements IHeapMutator {

    private final CanonicalizerConfig config;
    private final MutationPrimitiveDomains domains;
    /**
     * Seeded from the config, so the sequence of choices repeats for the same seed.
     */
    private final Random random;

    public SingleRandomFieldMutator(CanonicalizerConfig config) {
        this.config = config;
        this.random = new Random(config.getMutationSeed());
        if (config.getMutationDomains() != null) {
            this.domains = config.getMutationDomains();
        } else {
            // With no configured domains, the built-in defaults are used.
            this.domains = MutationPrimitiveDomains.fromProperties(new Properties());
        }
    }

    public MutationOp mutate(CanonicalHeap heap, boolean mutateRoot) {
        // The heap is never written here; the chosen value is only returned as the target. For
        // example, an Integer root of 0 yields -1 or 1.
        if (mutateRoot) {
            CanonicalObject root = heap.getRoot();
            List<CanonicalObject> values = otherValues(heap, root.getCanonicalClass(), root.getObject());
            if (values.isEmpty()) {
                return new MutationOp(false, false, null, null);
            }
            return new MutationOp(true, true, values.get(random.nextInt(values.size())), null);
        }
        // The copy keeps the heap's own list in visiting order when it is shuffled.
        List<Tuple<CanonicalObject, CanonicalField>> candidates = new ArrayList<Tuple<CanonicalObject, CanonicalField>>(heap.getFields());
        // Each candidate is tried at most once, in random order, and the first one that has an
        // alternative value wins. The same field met on two objects counts as two candidates.
        Collections.shuffle(candidates, random);
        for (Tuple<CanonicalObject, CanonicalField> candidate : candidates) {
            CanonicalObject obj = candidate.getFirst();
            CanonicalField field = candidate.getSecond();
            // Final fields are skipped, and so is any field whose name, or whose owner's class
            // name, matches the mutation ignore patterns.
            if (field.isFinal() || config.mutationIgnoreField(field.getName())
                    || config.mutationIgnoreClass(obj.getCanonicalClass().getName())) {
                continue;
            }
            List<CanonicalObject> values = otherValues(heap, field.getType(), field.getValue(obj));
            if (!values.isEmpty()) {
                // The new Java value is written into the live object, so the caller's heap changes
                // in place.
                field.setValue(obj, values.get(random.nextInt(values.size())));
                return new MutationOp(true, false, obj, field);
            }
        }
        // Every candidate was skipped or had no alternative, so nothing was written.
        return new MutationOp(false, false, null, null);
    }

    /**
     * A primitive takes another value of its domain; anything else null or another heap object of
     * the type or a descendant of it.
     */
    private List<CanonicalObject> otherValues(CanonicalHeap heap, CanonicalClass type, Object current) {
        List<CanonicalObject> res = new ArrayList<CanonicalObject>();
        // String also has a primitive class but no domain, so String fields and String roots get
        // no alternatives.
        if (type instanceof CanonicalPrimitiveClass) {
            List<Object> domain = domains.getDomain(type.getName());
            if (domain != null) {
                for (Object value : domain) {
                    if (!value.equals(current)) {
                        res.add(new CanonicalObject(value, type, -1));
                    }
                }
            }
            return res;
        }
        // Null is offered only when the current value is not already null.
        if (current != null) {
            res.add(new CanonicalObject(null, CanonicalNullClass.getInstance(), -1));
        }
        for (CanonicalObject obj : heap.getObjects()) {
            // The current object is compared by identity. For example, when a.next is b in a heap
            // of three Nodes and an Object[], the candidates are null, a and c, and the array is
            // left out because its class does not descend from Node.
            if (obj.getObject() != current && (type.isObject() || descends(obj.getCanonicalClass(), type))) {
                res.add(obj);
            }
        }
        return res;
    }

    /**
     * Walks the ancestors depth-first and compares canonical classes by identity, which relies on
     * the store handing out one instance per class; SubNode reaches Node through its ancestor
     * list.
     */
    private static boolean descends(CanonicalClass cls, CanonicalClass type) {
        if (cls == type) {
            return true;
        }
        for (CanonicalClass ancestor : cls.getAncestors()) {
            if (descends(ancestor, type)) {
                return true;
            }
        }
        return false;
    }
}
