/*
 * Contract for changing a canonicalized heap once, or only its root when mutateRoot is set, and
 * reporting the outcome.
 */
package mutators;

import canonicalizer.CanonicalHeap;

public interface IHeapMutator {

    MutationOp mutate(CanonicalHeap heap, boolean mutateRoot);
}
