/*
 * Canonical class of an ordinary object type, named by its Java class name.
 */
package types;

public class CanonicalReferenceClass extends CanonicalClass {

    private final Class<?> cls;

    public CanonicalReferenceClass(Class<?> cls) {
        this.cls = cls;
    }

    public String getName() {
        return cls.getName();
    }
}
