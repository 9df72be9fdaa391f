/*
 * Canonical class of an array type. Its name is the JVM array name, such as [I, and it keeps the
 * component class that every slot field is typed with.
 */
package types;

public class CanonicalArrayClass extends CanonicalClass {

    private final Class<?> cls;
    /**
     * Given to each CanonicalArrayField as its type, so the mutator checks a replacement value
     * against the element type.
     */
    private final CanonicalClass componentType;

    public CanonicalArrayClass(Class<?> cls, CanonicalClass componentType) {
        this.cls = cls;
        this.componentType = componentType;
    }

    public String getName() {
        return cls.getName();
    }

    public CanonicalClass getComponentType() {
        return componentType;
    }
}
