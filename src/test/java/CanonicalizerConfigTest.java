/*
 * Checks that a properties file sets every config key, that absent keys keep their defaults, and
 * that malformed numbers make reading fail. Each case writes its text to a temporary file and
 * reads it back through fromFile.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import config.CanonicalizerConfig;
import mutators.MutationPrimitiveDomains;

public class CanonicalizerConfigTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The writer is closed before reading, so the whole text is on disk.
     */
    private CanonicalizerConfig read(String text) throws IOException {
        File file = folder.newFile();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return CanonicalizerConfig.fromFile(file.getPath());
    }

    @Test
    public void readsEveryKey() throws IOException {
        // In the file, a\\.B reads as the pattern a\.B, which matches a literal dot.
        CanonicalizerConfig config = read("max.objects=5\nmax.array.objects=6\nsave.array.null=TRUE\n"
                + "max.bf.depth=7\nomit.fields=^tmp\nmutation.seed=8\nmutation.omit.classes=a\\\\.B\n"
                + "mutation.omit.fields=id\nmutation.domain.int=4, 5\nmutation.domain.char=xy,z\n");
        assertEquals(5, config.getMaxObjects());
        assertEquals(6, config.getMaxArrayValues());
        // TRUE is accepted in upper case.
        assertTrue(config.saveArrayNullValues());
        assertEquals(7, config.getMaxBFDepth());
        // The field pattern ^tmp matches tmpValue.
        assertTrue(config.ignoreField("tmpValue"));
        assertFalse(config.ignoreField("value"));
        assertEquals(8, config.getMutationSeed());
        assertTrue(config.mutationIgnoreClass("a.B"));
        // Class patterns must match the whole name, so a.BC is not ignored.
        assertFalse(config.mutationIgnoreClass("a.BC"));
        // Field patterns match any part of a name, so id matches uid.
        assertTrue(config.mutationIgnoreField("uid"));
        MutationPrimitiveDomains domains = config.getMutationDomains();
        // The spaces in "4, 5" are trimmed, and the wrapper name shares the list.
        assertEquals(Arrays.<Object>asList(4, 5), domains.getDomain("int"));
        assertEquals(Arrays.<Object>asList(4, 5), domains.getDomain("java.lang.Integer"));
        // Only the first character of xy is kept.
        assertEquals(Arrays.<Object>asList('x', 'z'), domains.getDomain("char"));
        // Long has no key in the file, so it keeps its default.
        assertEquals(Arrays.<Object>asList(-1L, 0L, 1L), domains.getDomain("long"));
        assertNull(domains.getDomain("java.lang.String"));
    }

    @Test
    public void absentKeysKeepDefaults() throws IOException {
        CanonicalizerConfig config = read("max.bf.depth=2\n");
        assertEquals(2, config.getMaxBFDepth());
        // With no limit given, the object and array limits default to Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, config.getMaxObjects());
        assertEquals(Integer.MAX_VALUE, config.getMaxArrayValues());
        assertFalse(config.saveArrayNullValues());
        assertFalse(config.ignoreField("value"));
        assertEquals(0, config.getMutationSeed());
        assertEquals(Arrays.<Object>asList(false, true), config.getMutationDomains().getDomain("boolean"));
    }

    @Test
    public void malformedNumbersThrow() throws IOException {
        // A bad limit and a bad domain value both fail while the file is read, not later when they
        // are used.
        for (String text : new String[] { "max.objects=ten", "mutation.domain.double=1,x" }) {
            try {
                read(text);
                fail(text);
            } catch (NumberFormatException expected) {
            }
        }
    }
}
