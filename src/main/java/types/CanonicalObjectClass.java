/*
 * Eagerly created single class descriptor named java.lang.Object, the one that reports isObject as
 * true.
 */
package types;

public class CanonicalObjectClass extends CanonicalClass {
    
    private static CanonicalClass theClass = new CanonicalObjectClass();
    
    public static CanonicalClass getInstance() {
        return theClass;
    }
    
    /**
     * Private, so getInstance's shared instance cannot be duplicated from outside.
     */
    private CanonicalObjectClass() {}
    
    public boolean isObject() {
        return true;
    }

    public String getName() {
        return "java.lang.Object";
    }
    
}
