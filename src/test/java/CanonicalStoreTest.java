/*
 * Checks that the store catalogues a class once together with its ancestors, field types and array
 * component types, and that fields are inherited even when a subclass is first met as a field type
 * of its parent.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import canonicalizer.CanonicalStore;
import types.CanonicalClass;

/**
 * Adds an interface and an own field to Node, so ancestor order and the merging of inherited
 * fields become visible.
 */
class SubNode extends Node implements Serializable {
    int extra;

    SubNode() {
        super(0);
    }
}

/**
 * The parent's field is typed with its own subclass, so Leaf is catalogued while Tree is still
 * being built.
 */
class Tree {
    Leaf left;
    int size;
}

class Leaf extends Tree {
}

public class CanonicalStoreTest {

    @Test
    public void cataloguesClassAncestorsAndFieldTypes() {
        CanonicalStore store = new CanonicalStore(10, 10);
        // An instance and its Class resolve to the same canonical class object.
        CanonicalClass sub = store.createCanonicalClass(new SubNode());
        assertSame(sub, store.createCanonicalClass(SubNode.class));
        store.createCanonicalClass(int[][].class);

        assertEquals(Arrays.asList("java.lang.Object", "null", "SubNode", "java.io.Serializable", "Node", "int",
                "[I", "[[I"), new ArrayList<String>(store.getCanonicalClassnames()));
        assertEquals("[java.io.Serializable [], Node [Node.next, Node.other, Node.value]]",
                sub.getAncestors().toString());
        // Inherited Node fields come before SubNode's own extra.
        assertEquals("SubNode [Node.next, Node.other, Node.value, SubNode.extra]", sub.toString());
        assertEquals(store.getCanonicalClassnames().size(), store.getCanonicalClasses().size());
        // Each class prints on its own line, indented by two spaces.
        assertTrue(store.toString().startsWith("  java.lang.Object []\n  null []\n  SubNode [Node.next"));

        // a subclass first met as a field type of its parent still inherits all of the parent's fields
        store.createCanonicalClass(Tree.class);
        assertEquals("Leaf [Tree.left, Tree.size]", store.createCanonicalClass(Leaf.class).toString());
    }
}
