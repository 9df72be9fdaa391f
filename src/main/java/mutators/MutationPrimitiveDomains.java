/*
 * Builds, per primitive type, the list of values a mutation may assign, from optional properties
 * or built-in defaults. Each list is stored under both the primitive name and its wrapper name, so
 * a field of type int and a field of type Integer draw from the same values.
 */
package mutators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The values a primitive may be changed to, for each primitive type and its wrapper.
 */
public class MutationPrimitiveDomains {

    /**
     * Keys are Class.getName() results, such as int or java.lang.Integer; String and every other
     * type have no entry.
     */
    private final Map<String, List<Object>> domains = new HashMap<String, List<Object>>();

    /**
     * Reads mutation.domain.TYPE as comma separated values. An absent key keeps the default.
     */
    public static MutationPrimitiveDomains fromProperties(Properties prop) {
        MutationPrimitiveDomains res = new MutationPrimitiveDomains();
        res.read(prop, boolean.class, Boolean.class, "false,true");
        res.read(prop, char.class, Character.class, "a,b");
        res.read(prop, byte.class, Byte.class, "-1,0,1");
        res.read(prop, short.class, Short.class, "-1,0,1");
        res.read(prop, int.class, Integer.class, "-1,0,1");
        res.read(prop, long.class, Long.class, "-1,0,1");
        res.read(prop, float.class, Float.class, "-1,0,1");
        res.read(prop, double.class, Double.class, "-1,0,1");
        return res;
    }

    private void read(Properties prop, Class<?> primitive, Class<?> wrapper, String defaults) {
        String type = primitive.getName();
        List<Object> values = new ArrayList<Object>();
        // For example mutation.domain.int=4, 5 splits into "4" and " 5", and trimming gives the
        // values 4 and 5.
        for (String item : prop.getProperty("mutation.domain." + type, defaults).split(",")) {
            values.add(parse(type, item.trim()));
        }
        domains.put(type, values);
        // The wrapper key shares the same list instance as the primitive key.
        domains.put(wrapper.getName(), values);
    }

    /**
     * The type name selects the parser; only the first character of a char item is used, so "xy"
     * gives 'x'. A malformed number throws NumberFormatException, while Boolean.valueOf maps
     * anything other than true, in any case, to false.
     */
    private static Object parse(String type, String item) {
        if (type.equals("boolean")) {
            return Boolean.valueOf(item);
        } else if (type.equals("char")) {
            return Character.valueOf(item.charAt(0));
        } else if (type.equals("byte")) {
            return Byte.valueOf(item);
        } else if (type.equals("short")) {
            return Short.valueOf(item);
        } else if (type.equals("int")) {
            return Integer.valueOf(item);
        } else if (type.equals("long")) {
            return Long.valueOf(item);
        } else if (type.equals("float")) {
            return Float.valueOf(item);
        }
        return Double.valueOf(item);
    }

    /**
     * @return the domain of the named primitive or wrapper type, or null for any other type.
     */
    public List<Object> getDomain(String typeName) {
        return domains.get(typeName);
    }
}
