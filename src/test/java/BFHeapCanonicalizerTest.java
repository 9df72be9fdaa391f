/*
 * Checks that canonicalization numbers a cyclic, shared graph breadth-first and repeatably, and
 * that the config limits cut the walk. It also checks that mutation changes exactly one field
 * reproducibly, skips ignored or impossible candidates, and replaces a primitive root from its
 * domain. Each walk is captured as the ordered list of lines that a Recorder builds from the
 * notifications.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import canonicalizer.BFHeapCanonicalizer;
import config.CanonicalizerConfig;
import mutators.MutationOp;
import objects.CanonicalObject;
import representations.ObjectRepresentation;
import types.CanonicalField;

/**
 * The other field is typed Object, so the tests can hang a Node, an array or a String from it.
 */
class Node {
    int value;
    Node next;
    Object other;

    Node(int value) {
        this.value = value;
    }
}

public class BFHeapCanonicalizerTest {

    /**
     * Turns each notification into a string, so a whole walk can be compared with assertEquals.
     */
    static class Recorder extends ObjectRepresentation {
        final List<String> lines = new ArrayList<String>();

        public void notifyStartCanonicalization() {
            lines.add("start");
        }

        public void notifyVisitedField(CanonicalObject obj, CanonicalField field, CanonicalObject value) {
            lines.add(obj + "." + field.getName() + " -> " + value);
        }

        public void notifyEndCanonicalization() {
            lines.add("end");
        }
    }

    /** a -> b -> a, both sharing c. */
    static Node graph() {
        Node a = new Node(1);
        Node b = new Node(2);
        Node c = new Node(3);
        a.next = b;
        b.next = a;
        a.other = c;
        b.other = c;
        return a;
    }

    /**
     * Node_0 is a, Node_1 is b, and c becomes Node_2 because it is numbered after b; every field
     * of a node is listed before the next node, in the order next, other, value.
     */
    static final List<String> GRAPH = Arrays.asList("start",
            "Node_0.next -> Node_1", "Node_0.other -> Node_2", "Node_0.value -> 1",
            "Node_1.next -> Node_0", "Node_1.other -> Node_2", "Node_1.value -> 2",
            "Node_2.next -> null", "Node_2.other -> null", "Node_2.value -> 3", "end");

    static List<String> canonicalize(CanonicalizerConfig config, Object root, boolean expected) {
        Recorder repr = new Recorder();
        assertEquals(expected, new BFHeapCanonicalizer(config).canonicalize(root, repr));
        return repr.lines;
    }

    @Test
    public void canonicalizesGraphBreadthFirst() {
        // One canonicalizer used twice gives identical numbering, so indices restart with each
        // walk.
        BFHeapCanonicalizer canonicalizer = new BFHeapCanonicalizer();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        assertTrue(canonicalizer.canonicalize(graph(), first));
        assertTrue(canonicalizer.canonicalize(graph(), second));
        assertEquals(GRAPH, first.lines);
        assertEquals(GRAPH, second.lines);
    }

    @Test
    public void configBoundsTheWalk() {
        CanonicalizerConfig config = new CanonicalizerConfig();
        // The pattern matches other, so c is never reached and only two nodes appear.
        config.setIgnoreFields("^oth");
        assertEquals(Arrays.asList("start", "Node_0.next -> Node_1", "Node_0.value -> 1",
                "Node_1.next -> Node_0", "Node_1.value -> 2", "end"), canonicalize(config, graph(), true));

        config = new CanonicalizerConfig();
        config.setMaxBFDepth(0);
        assertEquals(GRAPH.subList(0, 4), canonicalize(config, graph(), true).subList(0, 4));
        // Depth 0 visits only the root's three fields, so the list is start, three lines and end.
        assertEquals(5, canonicalize(config, graph(), true).size());

        config = new CanonicalizerConfig();
        // The third node does not fit under a limit of 2, so canonicalize reports false; a limit
        // of 3 lets it through.
        config.setMaxObjects(2);
        canonicalize(config, graph(), false);
        config.setMaxObjects(3);
        canonicalize(config, graph(), true);
    }

    @Test
    public void arraysRespectLengthLimitAndNullSlots() {
        Node root = new Node(0);
        // The array points back at the root and has one null slot.
        root.other = new Object[] { root, null };
        CanonicalizerConfig config = new CanonicalizerConfig();
        config.setMaxBFDepth(1);
        List<String> lines = canonicalize(config, root, true);
        // Depth 1 reaches the array's slots; entries 1 to 3 are the root's next, other and value,
        // so slot [0] is entry 4 and the null slot is skipped.
        assertEquals("[Ljava.lang.Object;_0.[0] -> Node_0", lines.get(4));
        assertEquals("end", lines.get(5));

        config.setSaveArrayNullValues(true);
        // With null slots saved, [1] follows [0] as entry 5.
        assertEquals("[Ljava.lang.Object;_0.[1] -> null", canonicalize(config, root, true).get(5));

        config.setMaxArrayValues(1);
        // Two slots exceed the limit of 1, so the walk reports false.
        canonicalize(config, root, false);
    }

    @Test
    public void mutateChangesOneFieldReproducibly() {
        CanonicalizerConfig config = new CanonicalizerConfig();
        // A fixed seed makes both runs pick the same field and value.
        config.setMutationSeed(42);
        List<String> firstAfter = null;
        for (int run = 0; run < 2; run++) {
            // A fresh graph each run, so the second run starts from the same heap as the first.
            Node a = graph();
            Node b = a.next;
            Node c = (Node) a.other;
            List<Object> state = state(a, b, c);
            Recorder before = new Recorder();
            Recorder after = new Recorder();
            MutationOp op = new BFHeapCanonicalizer(config).mutate(a, before, after);
            assertTrue(op.isSuccessful());
            assertFalse(op.mutatedRoot());
            List<Object> now = state(a, b, c);
            int changed = 0;
            for (int i = 0; i < state.size(); i++) {
                // Counted as changed only when the value is neither the same object nor equal, so
                // a reboxed int does not count.
                if (state.get(i) != now.get(i) && !state.get(i).equals(now.get(i))) {
                    changed++;
                }
            }
            // Exactly one of the nine value, next and other slots of a, b and c has a new value.
            assertEquals(1, changed);
            assertEquals(GRAPH, before.lines);
            // The after lines must match a fresh walk of the heap as mutated.
            assertEquals(canonicalize(new CanonicalizerConfig(), a, true), after.lines);
            assertNotEquals(before.lines, after.lines);
            if (firstAfter != null) {
                assertEquals(firstAfter, after.lines);
            }
            firstAfter = after.lines;
        }
    }

    private static List<Object> state(Node... nodes) {
        List<Object> res = new ArrayList<Object>();
        for (Node n : nodes) {
            res.addAll(Arrays.<Object>asList(n.value, n.next, n.other));
        }
        return res;
    }

    @Test
    public void mutationWithoutCandidateChangesNothing() {
        CanonicalizerConfig config = new CanonicalizerConfig();
        // The owner class of every field is Node, so every candidate is skipped.
        config.setMutationIgnoreClasses("Node");
        Node a = graph();
        Recorder after = new Recorder();
        assertFalse(new BFHeapCanonicalizer(config).mutate(a, new Recorder(), after).isSuccessful());
        // A failed mutation leaves the after representation with no notifications.
        assertTrue(after.lines.isEmpty());

        config = new CanonicalizerConfig();
        // Each of next, other and value contains an e, and field patterns match anywhere in a
        // name.
        config.setMutationIgnoreFields("e");
        assertFalse(new BFHeapCanonicalizer(config).mutate(a, new Recorder(), after).isSuccessful());
        assertTrue(after.lines.isEmpty());
        // The heap still walks exactly as before the failed attempt.
        assertEquals(GRAPH, canonicalize(config, a, true));
    }

    @Test
    public void mutatedReferenceTakesOnlyCompatibleValues() {
        // Only next may change; the heap also holds an Object[] that a Node field cannot take.
        CanonicalizerConfig config = new CanonicalizerConfig();
        config.setMutationIgnoreFields("value|other|\\[");
        Node a = graph();
        a.other = new Object[] { "x" };
        BFHeapCanonicalizer canonicalizer = new BFHeapCanonicalizer(config);
        // Repeated mutations accumulate on the same heap; if the Object[] were ever chosen for
        // next, Field.set would throw.
        for (int i = 0; i < 20; i++) {
            MutationOp op = canonicalizer.mutate(a, new Recorder(), new Recorder());
            assertEquals("next", op.getMutationField().getName());
        }
    }

    @Test
    public void primitiveRootIsReplacedFromItsDomain() {
        BFHeapCanonicalizer canonicalizer = new BFHeapCanonicalizer();
        Recorder after = new Recorder();
        // The Integer root 0 draws from the int domain without 0.
        MutationOp op = canonicalizer.mutate(Integer.valueOf(0), new Recorder(), after);
        assertTrue(op.isSuccessful());
        assertTrue(op.mutatedRoot());
        assertTrue(Arrays.asList(-1, 1).contains(op.getMutationTarget().getObject()));
        // A primitive root has no fields, so the after walk is only start and end.
        assertEquals(Arrays.asList("start", "end"), after.lines);

        // String has no domain, so the root cannot be replaced and the target stays null.
        op = canonicalizer.mutate("text", new Recorder(), after);
        assertFalse(op.isSuccessful());
        assertNull(op.getMutationTarget());
    }
}
