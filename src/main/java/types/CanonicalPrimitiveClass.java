/*
 * Canonical class of a leaf value; its name, such as int or java.lang.Integer, is the key used to
 * look up the mutation domain.
 */
package types;

/**
 * The class of a value: a Java primitive, its wrapper or String.
 */
public class CanonicalPrimitiveClass extends CanonicalClass {

    private final Class<?> cls;

    public CanonicalPrimitiveClass(Class<?> cls) {
        this.cls = cls;
    }

    public String getName() {
        return cls.getName();
    }
}
