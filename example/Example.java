/*
 * Builds a three-node cycle and prints its canonical walk through a Printer. It then prints the
 * classes that a separate store catalogues for Node, mutates the cycle once and prints which
 * object and field changed. The config file named by the first argument sets the walk limits, the
 * store's bounds and the mutation seed and domains.
 */
import canonicalizer.BFHeapCanonicalizer;
import canonicalizer.CanonicalStore;
import config.CanonicalizerConfig;
import mutators.MutationOp;
import objects.CanonicalObject;
import representations.ObjectRepresentation;
import types.CanonicalField;

/**
 * Canonicalizes a small cyclic list of nodes, then mutates one of its fields.
 */
public class Example {

    /**
     * Three fields of different kinds: a primitive, a reference that closes the cycle, and a
     * String that is treated as a value rather than a heap object.
     */
    static class Node {
        int value;
        Node next;
        String label;

        Node(int value, String label) {
            this.value = value;
            this.label = label;
        }
    }

    /**
     * Prints each visited field as owner.field -> value under a heading, so the same class can
     * label the plain walk and the states before and after the mutation.
     */
    static class Printer extends ObjectRepresentation {
        private final String title;

        Printer(String title) {
            this.title = title;
        }

        public void notifyStartCanonicalization() {
            System.out.println(title);
        }

        public void notifyVisitedField(CanonicalObject obj, CanonicalField field, CanonicalObject value) {
            System.out.println("  " + obj + "." + field.getName() + " -> " + value);
        }

        public void notifyEndCanonicalization() {
        }
    }

    public static void main(String[] args) throws Exception {
        CanonicalizerConfig config = CanonicalizerConfig.fromFile(args[0]);
        Node first = new Node(1, "first");
        first.next = new Node(2, "second");
        first.next.next = new Node(3, "third");
        // Closing the cycle makes first reachable again from third, so the walk has to recognise
        // first by identity instead of numbering it twice.
        first.next.next.next = first;

        BFHeapCanonicalizer canonicalizer = new BFHeapCanonicalizer(config);
        canonicalizer.canonicalize(first, new Printer("canonical heap:"));

        // A fresh store bounded by the same limits from the config, filled only by the call below.
        CanonicalStore store = new CanonicalStore(config.getMaxObjects(), config.getMaxArrayValues());
        store.createCanonicalClass(Node.class);
        System.out.println("classes:");
        System.out.print(store);

        // The before printer gets the heap as it was, and the after printer gets it once a single
        // field has taken a new value.
        MutationOp op = canonicalizer.mutate(first, new Printer("before:"), new Printer("after:"));
        System.out.println("changed: " + op.getMutationTarget() + "." + op.getMutationField().getName());
    }
}
