/*
 * Reflective field of a reference class. It reads and writes the field on the object wrapped by a
 * CanonicalObject, and its final flag is what the mutator checks to leave constants alone.
 */
package types;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import objects.CanonicalObject;

public class CanonicalReferenceField extends CanonicalField {

    private final Field field;

    public CanonicalReferenceField(Field field, CanonicalClass owner, CanonicalClass type) {
        super(owner, type);
        this.field = field;
    }

    public String getName() {
        return field.getName();
    }

    /**
     * The mutator never writes a field for which this returns true.
     */
    public boolean isFinal() {
        return Modifier.isFinal(field.getModifiers());
    }

    public Object getValue(CanonicalObject obj) {
        // Made accessible on use, not on creation: the store also catalogues classes whose fields
        // are never read.
        field.setAccessible(true);
        try {
            return field.get(obj.getObject());
        } catch (IllegalAccessException e) {
            // Wrapped in an unchecked exception, so the walk and the mutator need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }

    public void setValue(CanonicalObject obj, CanonicalObject value) {
        // Same late accessibility as getValue, because a field can be written without first being
        // read through this object.
        field.setAccessible(true);
        try {
            // The Java object inside the canonical value is what gets written; Field.set unboxes
            // wrappers for primitive fields.
            field.set(obj.getObject(), value.getObject());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
