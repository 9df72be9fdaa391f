/*
 * Abstract receiver that a canonicalization drives: it calls start once, then one call per visited
 * field with the owner and the field's canonical value, then end. The tests record these calls as
 * strings in order to compare walks.
 */
package representations;

import objects.CanonicalObject;

import types.CanonicalField;

/**
 * Receives the canonicalization of a heap: a start, every visited field with its value, an end.
 */
public abstract class ObjectRepresentation {

    public abstract void notifyStartCanonicalization();

    public abstract void notifyVisitedField(CanonicalObject obj, CanonicalField field, CanonicalObject value);

    public abstract void notifyEndCanonicalization();
}
