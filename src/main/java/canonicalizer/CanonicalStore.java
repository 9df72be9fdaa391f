package canonicalizer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import types.CanonicalArrayClass;
import types.CanonicalClass;
import types.CanonicalField;
import types.CanonicalNullClass;
import types.CanonicalObjectClass;
import types.CanonicalPrimitiveClass;
import types.CanonicalReferenceClass;
import types.CanonicalReferenceField;

import utils.Types;

/**
 * CanonicalClass store. This class creates the different canonical classes
 * and stores the CanonicalClass instances of the session.
 */
public class CanonicalStore {

	/**
	 * Keyed by Class.getName. Insertion order is kept, so toString and getCanonicalClasses list
	 * classes in creation order.
	 */
	private final Map<String, CanonicalClass> classes = new LinkedHashMap<String, CanonicalClass>();
	private int maxObjects;
	private int maxArrayObjects;

	/**
	 * @return the maximum number of objects that can be catalogued by the store
	 */
	public int getMaxObjects() {
		return maxObjects;
	}

	public void setMaxObjects(int maxObjects) {
		this.maxObjects = maxObjects;
	}

	/**
	 * @return the maximum number of array elements that can be scanned for
	 *         arrays.
	 */
	public int getMaxArrayObjects() {
		return maxArrayObjects;
	}

	public void setMaxArrayObjects(int maxArrayObjects) {
		this.maxArrayObjects = maxArrayObjects;
	}

	/**
	 * Constructs a store with maximum capacities.
	 * 
	 * @param maxObjects
	 *            maximum number of objects that can be catalogued by the store
	 * @param maxArrayObjects
	 *            maximum number of array objects that can be scanned for arrays
	 */
	public CanonicalStore(int maxObjects, int maxArrayObjects) {
		setMaxObjects(maxObjects);
		this.maxArrayObjects = maxArrayObjects;
		// Object and null classes are registered up front, so they always come first and always
		// exist.
		classes.put(CanonicalObjectClass.getInstance().getName(),
				CanonicalObjectClass.getInstance());
		classes.put(CanonicalNullClass.getInstance().getName(),
				CanonicalNullClass.getInstance());
	}

	/**
	 * Creates a Canonical class from an object's runtime representation.
	 * 
	 * @param obj
	 *            a Java object
	 * @return a CanonicalClass instance that describes obj's class.
	 */
	public CanonicalClass createCanonicalClass(Object obj) {
		if (obj == null) {
			return classes.get(CanonicalNullClass.getInstance().getName());
		}
		return createCanonicalClass(obj.getClass());
	}

	/**
	 * Creates a CanonicalClass instance that describes the class cls.
	 * 
	 * @param cls
	 *            the class to create a CanonicalClass instance for. This can
	 *            even be a primitive type. In that case, an instance of
	 *            CanonicalPrimitiveClass is created.
	 * @return a CanonicalClass instance describing cls. If one is already
	 *         stored it is returned; if not, a new instance is created. All
	 *         CanonicalClass instances for any supertypes of cls are also
	 *         created and stored in this store.
	 */
	public CanonicalClass createCanonicalClass(Class<?> cls) {
		CanonicalClass res = getCanonicalClass(cls);
		if (res != null) {
			return res;
		}
		res = newCanonicalClass(cls);
		// Reference classes put themselves in the map during creation, so this check keeps that
		// entry. Arrays and primitives are only stored here.
		if (classes.get(res.getName()) == null) {
			classes.put(res.getName(), res);
		}
		return res;
	}

	private CanonicalClass getCanonicalClass(Class<?> cls) {
		return classes.get(cls.getName());
	}

	private CanonicalClass newCanonicalClass(Class<?> cls) {
		CanonicalClass res = null;
		if (Types.isPrimitive(cls)) {
			res = new CanonicalPrimitiveClass(cls);
		} else if (Types.isArray(cls)) {
			res = createNewArrayClass(cls);
		} else {
			res = createNewReferenceClass(cls);
		}
		return res;
	}

	private CanonicalClass createNewArrayClass(Class<?> cls) {
		// The component type is created and stored first. For int[][], this stores int[] and int
		// too.
		CanonicalClass type = createCanonicalClass(cls.getComponentType());
		return new CanonicalArrayClass(cls, type);
	}

	private CanonicalClass createNewReferenceClass(Class<?> cls) {
		CanonicalClass res = new CanonicalReferenceClass(cls);
		// Registered before ancestors and field types are resolved. A field of the class's own
		// type, or a reference cycle, then finds this entry instead of recursing forever.
		classes.put(res.getName(), res);
		List<Class<?>> interfaces = new LinkedList<Class<?>>();
		interfaces.addAll(Arrays.asList(cls.getInterfaces()));
		// Sorting by name makes ancestor order independent of the order reflection returns
		// interfaces in. Interfaces are added before the superclass.
		Collections.sort(interfaces, new Comparator<Class<?>>() {
			@Override
			public int compare(Class<?> o1, Class<?> o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});

		for (Class<?> interf : interfaces) {
			CanonicalClass anc = createCanonicalClass(interf);
			res.addAncestor(anc);
			anc.addDescendant(res);
		}

		if (cls.getSuperclass() != null) { // If superclass is null, we have
			// visited Object. The null case
			// is typically for an interface's
			// superclass.
			CanonicalClass anc = createCanonicalClass(cls.getSuperclass());
			res.addAncestor(anc);
			anc.addDescendant(res);
		}

		// add all ancestor's fields to instance
		if (!res.getAncestors().isEmpty()) {
			// Inherited fields are copied before declared ones. A subclass's field list therefore
			// starts with its ancestors' fields in ancestor order.
			for (CanonicalClass anc : res.getAncestors()) {
				for (CanonicalField fld : anc.getFields()) {
					res.addField(fld);
				}
			}
		}

		// Reflection gives no order for declared fields, so they are sorted by name for a stable
		// layout. The fixed-size list from Arrays.asList still allows in-place sort.
		List<Field> sortedFields = Arrays.asList(cls.getDeclaredFields());
		Collections.sort(sortedFields, new Comparator<Field>() {

			@Override
			public int compare(Field o1, Field o2) {
				return o1.getName().compareTo(o2.getName());
			}

		});

		for (Field fld : sortedFields) {

			// Covers every declared field, static ones included.
			res.addField(new CanonicalReferenceField(fld, res, null));
		}
		// Field types are created once the field list is complete, so a subclass first met as a
		// field type inherits every field.
		int first = res.getFields().size() - sortedFields.size();
		for (int i = 0; i < sortedFields.size(); i++) {
			CanonicalClass fldType = createCanonicalClass(sortedFields.get(i).getType());
			res.getFields().get(first + i).setType(fldType);
		}
		return res;
	}

	public Set<String> getCanonicalClassnames() {
		// Live view of the map's keys; later class creations show up in it.
		return classes.keySet();
	}

	@Override
	public String toString() {
		String res = "";
		Set<String> classNames = new LinkedHashSet<String>(classes.keySet());
		for (String className : classNames) {
			res += "  "
					+ classes.get(className).toString() + "\n";
		}
		return res;
	}

	public Collection<CanonicalClass> getCanonicalClasses() {
		return classes.values();
	}

}
