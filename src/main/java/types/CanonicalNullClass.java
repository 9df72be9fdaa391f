/*
 * Single canonical class shared by every null value, named null.
 */
package types;

public class CanonicalNullClass extends CanonicalClass {

    /**
     * One shared instance, so identity comparisons of classes hold for null.
     */
    private static CanonicalClass theClass = new CanonicalNullClass();

    public static CanonicalClass getInstance() {
        return theClass;
    }

    private CanonicalNullClass() {}

    public String getName() {
        return "null";
    }
}
