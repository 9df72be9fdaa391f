/*
 * Immutable result of one mutation attempt. A failed attempt carries false and null target and
 * field. A root replacement carries the new root value with a null field. A field change carries
 * the owner object and the field that was written.
 */
package mutators;

import objects.CanonicalObject;

import types.CanonicalField;

/**
 * The outcome of one mutation: the object whose field was changed (the new root when the root was
 * replaced) and that field.
 */
public class MutationOp {

    private final boolean successful;
    private final boolean mutatedRoot;
    /**
     * Null when the attempt failed.
     */
    private final CanonicalObject target;
    /**
     * Null on failure and when the root itself was replaced.
     */
    private final CanonicalField field;

    public MutationOp(boolean successful, boolean mutatedRoot, CanonicalObject target, CanonicalField field) {
        this.successful = successful;
        this.mutatedRoot = mutatedRoot;
        this.target = target;
        this.field = field;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean mutatedRoot() {
        return mutatedRoot;
    }

    public CanonicalObject getMutationTarget() {
        return target;
    }

    public CanonicalField getMutationField() {
        return field;
    }
}
