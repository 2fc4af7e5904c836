/*
 * Runs GarlaFen end to end on the local file system. It drops block-structured messages into
 * SHARE, starts GarlaFen.main with the sample properties in a background thread, and waits until
 * the two good files leave SHARE. It then checks their rewritten text under the same names in
 * IRIS, and checks that the two failing files stay in SHARE.
 */
package garlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import org.junit.Test;

/** Runs GarlaFen with the sample settings against the servers of .ci/servers. */
public class GarlaFenTest {

    /**
     * Input directory: processed files are expected to vanish from here and reappear, rewritten,
     * under the same name in IRIS.
     */
    static final Path SHARE = Paths.get("/srv/garlafen/swift");
    static final Path IRIS = Paths.get("/home/Administrator/iris");
    /**
     * Inputs use \n but expected outputs use the platform separator, so the rewrite must re-join
     * the lines it reads.
     */
    static final String NL = System.lineSeparator();

    @Test
    public void movesRewrittenFilesAndKeepsThoseThatFail() throws Exception {
        Files.createDirectories(Paths.get("/tmp/garlafen/download"));
        Files.createDirectories(Paths.get("/tmp/garlafen/rewritten"));
        // nanoTime suffixes keep names unique across runs, because the rewritten files are never
        // deleted from IRIS.
        String ack = "ack" + System.nanoTime() + ".out";
        String later = "later" + System.nanoTime() + ".out";
        // Worked case: the leading {1:F21...}{4:{177:...}{451:0}} prefix is expected to be
        // dropped, output starting at the second {1:F01 block, and "  :20:M98MSOG11096000E "
        // becomes ":20:M98MSOG11096000E".
        drop(ack, "{1:F21BANKBEBBAXXX0000000000}{4:{177:1105030805}{451:0}}{1:F01BANKBEBBAXXX0000000000}"
                + "{2:O9402005070214ABNAUS33AXXX52208899541105030805N}{4:\n  :20:M98MSOG11096000E \n\t:25:0019014404638701\n-}\n");
        // Here {451:0}} lies inside the body, and the expected output keeps it, so only a leading
        // prefix is meant to be removed.
        drop(later, "{1:F01BANKBEBBAXXX0000000000}{4:\n :20:X{451:0}}Y \n-}\n");
        // One fails in the rewrite (nothing after the marker), one in the upload (its target is read-only).
        String unrewritable = "norewrite" + System.nanoTime() + ".out";
        String unuploadable = "noupload" + System.nanoTime() + ".out";
        drop(unrewritable, "{1:F21BANKBEBBAXXX0000000000}{4:{177:1105030805}{451:0}\n:20:A\n");
        drop(unuploadable, ":20:A\n");
        // A read-only file of the same name already in IRIS makes this upload fail; it is deleted
        // at the end along with the share copies.
        Files.setPosixFilePermissions(Files.writeString(IRIS.resolve(unuploadable), "old"), PosixFilePermissions.fromString("r--r--r--"));

        Thread garlafen = new Thread(() -> GarlaFen.main(new String[] {"src/main/resources/garlafen.properties"}));
        // Daemon, because the test never stops this thread and it must not keep the JVM from
        // exiting.
        garlafen.setDaemon(true);
        garlafen.start();
        // Polls every 500 ms, for at most 60 s, until both good files are gone; on timeout the
        // loop just ends and the asserts below report it.
        for (int i = 0; i < 120 && (Files.exists(SHARE.resolve(ack)) || Files.exists(SHARE.resolve(later))); i++) {
            Thread.sleep(500);
        }
        // The failing files never leave the share and so cannot end the loop; this wait gives
        // GarlaFen time to try them.
        Thread.sleep(5000);

        assertFalse(Files.exists(SHARE.resolve(ack)));
        assertFalse(Files.exists(SHARE.resolve(later)));
        assertEquals("{1:F01BANKBEBBAXXX0000000000}{2:O9402005070214ABNAUS33AXXX52208899541105030805N}{4:" + NL
                + ":20:M98MSOG11096000E" + NL + ":25:0019014404638701" + NL + "-}" + NL, Files.readString(IRIS.resolve(ack)));
        assertEquals("{1:F01BANKBEBBAXXX0000000000}{4:" + NL + ":20:X{451:0}}Y" + NL + "-}" + NL, Files.readString(IRIS.resolve(later)));
        assertTrue(Files.exists(SHARE.resolve(unrewritable)));
        assertFalse(Files.exists(IRIS.resolve(unrewritable)));
        assertTrue(Files.exists(SHARE.resolve(unuploadable)));
        Files.delete(SHARE.resolve(unrewritable));
        Files.delete(SHARE.resolve(unuploadable));
        Files.delete(IRIS.resolve(unuploadable));
    }

    // Written beside the share and moved in, so that GarlaFen never lists a half-written file.
    static void drop(String name, String text) throws Exception {
        // resolveSibling puts the temporary file in /srv/garlafen, the share's parent directory.
        Path tmp = Files.writeString(SHARE.resolveSibling(name), text);
        Files.move(tmp, SHARE.resolve(name));
    }
}
