/*
 * Describes a field by its owning class and a replaceable type, leaving the name and the reading
 * and writing of values on a CanonicalObject to subclasses. toString joins owner and field names
 * once and caches the result.
 */
package types;

import objects.CanonicalObject;

public abstract class CanonicalField {   
    
    private final CanonicalClass owner;
    private CanonicalClass type;
    // Cached value for String creation
    private String name = null;
    
    public CanonicalField(CanonicalClass owner, CanonicalClass type) {
        this.owner = owner;
        this.type = type;
    }
    
    public CanonicalClass getOwner() {
        return owner;
    }
    
    public CanonicalClass getType() {
        return type;
    }

    public void setType(CanonicalClass type) {
        this.type = type;
    }
    
    public boolean isFinal() {
        return false;
    }

    public abstract String getName();
    public abstract Object getValue(CanonicalObject obj);    
    
    public String toString() {
        if(name != null) {
            return name;
        }
        // Built only on the first call, so owner java.lang.Object with field x gives
        // java.lang.Object.x thereafter.
        name = owner.getName() + "." + getName();
        return name;
    }
    
    public abstract void setValue(CanonicalObject obj, CanonicalObject value);
}
