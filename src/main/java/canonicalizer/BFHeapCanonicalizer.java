/*
 * Builds a canonical heap from an object graph by breadth-first traversal, reporting each stored
 * field to an ObjectRepresentation, and uses that heap to drive one mutation. makeCanonicalHeap
 * stores the root, then repeatedly polls a queue of (object, depth) pairs. For each polled object
 * it stores every field value in the heap and enqueues reference or array values not seen before.
 * mutate first builds the heap against the before representation, asks the mutator for a change,
 * and on success rebuilds against the after representation.
 */
package canonicalizer;

import config.CanonicalizerConfig;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import log.Log;

import mutators.IHeapMutator;
import mutators.MutationOp;
import mutators.SingleRandomFieldMutator;

import objects.CanonicalObject;

import representations.ObjectRepresentation;

import types.CanonicalField;

import utils.Tuple;
import utils.Types;

public class BFHeapCanonicalizer {

    /**
     * Replaced at the start of every makeCanonicalHeap call, even one that later returns null, so
     * it can hold a partially built heap.
     */
    protected CanonicalHeap lastHeap;
    private CanonicalStore store;
    private CanonicalizerConfig config;
    /**
     * Created on the first mutate call and reused afterwards with the same config.
     */
    private IHeapMutator mutator;

    public BFHeapCanonicalizer(CanonicalizerConfig config) {
        this.config = config;
        // One store is shared by every heap this instance builds, so canonical classes accumulate
        // across calls.
        this.store = new CanonicalStore(config.getMaxObjects(), config.getMaxArrayValues());
    }

    public BFHeapCanonicalizer() {
        this(new CanonicalizerConfig());
    }

    public boolean canonicalize(Object obj, ObjectRepresentation repr) {
        // False when the root or any field value could not be stored or a field list came back
        // null.
        return makeCanonicalHeap(obj, repr) != null;
    }

    private CanonicalHeap makeCanonicalHeap(Object obj, ObjectRepresentation repr) {
        Log.fine("> Starting BF canonicalization");
        CanonicalHeap heap = new CanonicalHeap(config.getMaxObjects(), store);
        lastHeap = heap;
        repr.notifyStartCanonicalization();
        CanonicalObject root = heap.storeHeapRoot(obj);
        if (root == null) {
            return null;
        }
        Queue<Tuple<CanonicalObject, Integer>> workQueue = new LinkedList<Tuple<CanonicalObject, Integer>>();
        workQueue.add(new Tuple<CanonicalObject, Integer>(root, 0));
        // The root is marked visited up front so a cycle leading back to it is not enqueued again;
        // shared or cyclic references are enqueued once.
        Set<CanonicalObject> visited = new HashSet<CanonicalObject>();
        visited.add(root);
        while (!workQueue.isEmpty()) {
            Tuple<CanonicalObject, Integer> workingElem = workQueue.poll();
            int currDepth = workingElem.getSecond();
            // With maxBFDepth 1, the root (depth 0) and its direct children (depth 1) have their
            // fields stored, while grandchildren (depth 2) are stored as field values but skipped
            // here when dequeued.
            if (currDepth > config.getMaxBFDepth()) {
                continue;
            }
            CanonicalObject curr = workingElem.getFirst();
            Log.fine("Current object: " + curr.toString());
            List<CanonicalField> fields = curr.getFields(config.getMaxArrayValues(), config.saveArrayNullValues());
            // Aborting here skips notifyEndCanonicalization, so the representation sees a start
            // without an end.
            if (fields == null) {
                return null;
            }
            for (CanonicalField field : fields) {
                if (config.ignoreField(field.getName())) {
                    continue;
                }
                CanonicalObject fieldValue = heap.storeFieldValue(curr, field);
                if (fieldValue == null) {
                    return null;
                }
                // Primitive and null values are never enqueued; visited.add returns false for an
                // object already queued.
                if ((fieldValue.isReference() || fieldValue.isArray()) && visited.add(fieldValue)) {
                    workQueue.add(new Tuple<CanonicalObject, Integer>(fieldValue, currDepth + 1));
                }
                // Called for every non-ignored field, including repeated references to an already
                // visited object.
                repr.notifyVisitedField(curr, field, fieldValue);
                Log.fine("\tfield value: ", field.getName(), "->", fieldValue.toString());
            }
        }
        repr.notifyEndCanonicalization();
        Log.fine("Finished BFS traversal");
        return heap;
    }

    public MutationOp mutate(Object obj, ObjectRepresentation before, ObjectRepresentation after) {
        // Only a root whose class Types.isPrimitive accepts may be replaced by the mutator itself.
        if (Types.isPrimitive(obj.getClass())) {
            return mutate(obj, before, after, true);
        }
        return mutate(obj, before, after, false);
    }

    private MutationOp mutate(Object obj, ObjectRepresentation before, ObjectRepresentation after, boolean mutateRoot) {
        if (mutator == null) {
            mutator = new SingleRandomFieldMutator(config);
        }
        CanonicalHeap heap = makeCanonicalHeap(obj, before);
        if (heap == null) {
            throw new RuntimeException("Canonicalization error for object: " + obj.toString());
        }
        MutationOp res = mutator.mutate(heap, mutateRoot);
        if (res.isSuccessful()) {
            if (!res.mutatedRoot()) {
                // A successful non-root mutation changed obj in place, so the same object is
                // traversed again; a root mutation produces a new target object that is
                // canonicalized instead. On failure, after is never notified.
                makeCanonicalHeap(obj, after);
            } else {
                makeCanonicalHeap(res.getMutationTarget().getObject(), after);
            }
        }
        return res;
    }
}
