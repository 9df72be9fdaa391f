/*
 * Holds limits and filters for canonicalization and mutation, and can load them from a properties
 * file. Defaults are Integer.MAX_VALUE for every limit and no filters. Field-name filters match
 * anywhere inside a name, while the class filter must match the whole name. fromFile keeps
 * defaults for absent keys and always sets the mutation domains from the same properties.
 */
package config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

import mutators.MutationPrimitiveDomains;

public class CanonicalizerConfig {
    /*
     * General properties
     */
    private int maxObjects = Integer.MAX_VALUE;
    private int maxArrayObjs = Integer.MAX_VALUE;
    private int maxBFDepth = Integer.MAX_VALUE;
    /**
     * Null means no field is omitted from traversal.
     */
    private Pattern ignoreFields = null;

    /*
     * Mutation properties
     */
    private Pattern mutationIgnoreClasses = null;
    private Pattern mutationIgnoreFields = null;
    /**
     * Stays null unless set directly or loaded through fromFile.
     */
    private MutationPrimitiveDomains mutDoms = null;
    /**
     * Defaults to 0 when never set.
     */
    private int mutSeed;
    private boolean saveArrayNull = false;

    public boolean ignoreField(String name) {
        // find matches any substring, so the pattern "size" also omits a field named "maxSize".
        return ignoreFields != null && ignoreFields.matcher(name).find();
    }

    public boolean mutationIgnoreField(String name) {
        return mutationIgnoreFields != null && mutationIgnoreFields.matcher(name).find();
    }

    public boolean mutationIgnoreClass(String name) {
        // matches requires the whole name, so the pattern "Foo" accepts "Foo" but not "a.Foo".
        return mutationIgnoreClasses != null && mutationIgnoreClasses.matcher(name).matches();
    }

    public void setMutationIgnoreClasses(Pattern ignoreClasses) {
        this.mutationIgnoreClasses = ignoreClasses;
    }

    public void setMutationIgnoreClasses(String ignoreClasses) {
        // Pattern.compile throws PatternSyntaxException on an invalid expression.
        this.mutationIgnoreClasses = Pattern.compile(ignoreClasses);
    }

    public void setMutationIgnoreFields(Pattern ignoreFields) {
        this.mutationIgnoreFields = ignoreFields;
    }

    public void setMutationIgnoreFields(String ignoreFields) {
        this.mutationIgnoreFields = Pattern.compile(ignoreFields);
    }

    public void setIgnoreFields(Pattern ignoreFields) {
        this.ignoreFields = ignoreFields;
    }

    public void setIgnoreFields(String ignoreFields) {
        this.ignoreFields = Pattern.compile(ignoreFields);
    }

    public int getMaxObjects() {
        return maxObjects;
    }

    public void setMaxObjects(int maxObjects) {
        this.maxObjects = maxObjects;
    }

    public int getMaxArrayValues() {
        return maxArrayObjs;
    }

    public void setMaxArrayValues(int maxArrayObjs) {
        this.maxArrayObjs = maxArrayObjs;
    }

    public int getMaxBFDepth() {
        return maxBFDepth;
    }

    public void setMaxBFDepth(int maxBFDepth) {
        this.maxBFDepth = maxBFDepth;
    }

    public boolean saveArrayNullValues() {
        return this.saveArrayNull;
    }

    public void setSaveArrayNullValues(boolean saveArrayNull) {
        this.saveArrayNull = saveArrayNull;
    }

    public static CanonicalizerConfig fromFile(String filename) throws IOException {
        // Throws FileNotFoundException, an IOException, when the file cannot be opened.
        InputStream input = new FileInputStream(filename);
        Properties prop = new Properties();
        try {
            prop.load(input);
        } finally {
            // Closed in finally so the stream is released even when load throws.
            input.close();
        }
        CanonicalizerConfig res = new CanonicalizerConfig();
        String currprop = prop.getProperty("max.objects");
        if (currprop != null) {
            // A non-integer value throws NumberFormatException, which is not caught here.
            res.setMaxObjects(Integer.parseInt(currprop));
        }
        currprop = prop.getProperty("max.array.objects");
        if (currprop != null) {
            res.setMaxArrayValues(Integer.parseInt(currprop));
        }
        currprop = prop.getProperty("save.array.null");
        if (currprop != null) {
            // Boolean.parseBoolean yields true only for "true" in any case; any other text gives
            // false.
            res.setSaveArrayNullValues(Boolean.parseBoolean(currprop));
        }
        currprop = prop.getProperty("max.bf.depth");
        if (currprop != null) {
            res.setMaxBFDepth(Integer.parseInt(currprop));
        }
        currprop = prop.getProperty("omit.fields");
        if (currprop != null) {
            res.setIgnoreFields(currprop);
        }
        currprop = prop.getProperty("mutation.seed");
        if (currprop != null) {
            res.setMutationSeed(Integer.parseInt(currprop));
        }
        currprop = prop.getProperty("mutation.omit.classes");
        if (currprop != null) {
            res.setMutationIgnoreClasses(currprop);
        }
        currprop = prop.getProperty("mutation.omit.fields");
        if (currprop != null) {
            res.setMutationIgnoreFields(currprop);
        }
        // Runs regardless of which keys were present, so a loaded config always carries domains
        // built from these properties.
        res.setMutationDomains(MutationPrimitiveDomains.fromProperties(prop));
        return res;
    }

    public MutationPrimitiveDomains getMutationDomains() {
        return this.mutDoms;
    }

    public void setMutationDomains(MutationPrimitiveDomains mutDoms) {
        this.mutDoms = mutDoms;
    }

    public int getMutationSeed() {
        return mutSeed;
    }

    public void setMutationSeed(int mutSeed) {
        this.mutSeed = mutSeed;
    }

}
