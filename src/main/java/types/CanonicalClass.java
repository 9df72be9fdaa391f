/*
 * Base of every canonical type. It holds the ancestor, descendant and field lists that the store
 * fills as it catalogues classes, and subclasses supply the name.
 */
package types;

import java.util.ArrayList;
import java.util.List;

public abstract class CanonicalClass {

    /**
     * Filled by addAncestor; for SubNode the tests show Serializable and then Node.
     */
    private final List<CanonicalClass> ancestors = new ArrayList<CanonicalClass>();
    private final List<CanonicalClass> descendants = new ArrayList<CanonicalClass>();
    /**
     * Includes inherited fields, as the store tests show for SubNode and Leaf.
     */
    private final List<CanonicalField> fields = new ArrayList<CanonicalField>();

    public CanonicalClass() {
    }

    public abstract String getName();

    /**
     * False here; CanonicalObject and the mutator treat a true answer as a class that every
     * reference fits.
     */
    public boolean isObject() {
        return false;
    }

    public List<CanonicalClass> getAncestors() {
        return ancestors;
    }

    public void addAncestor(CanonicalClass ancestor) {
        ancestors.add(ancestor);
    }

    public void addDescendant(CanonicalClass descendant) {
        descendants.add(descendant);
    }

    public List<CanonicalField> getFields() {
        return fields;
    }

    public void addField(CanonicalField field) {
        fields.add(field);
    }

    /**
     * For example, Node [Node.next, Node.other, Node.value], which is the line format that the
     * store prints.
     */
    public String toString() {
        return getName() + " " + fields;
    }
}
