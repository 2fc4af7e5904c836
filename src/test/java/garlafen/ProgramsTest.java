package garlafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.Test;

/** Runs the check programs as the README does, against the servers of .ci/servers on 127.0.0.1. */
public class ProgramsTest {

    static final String[] HERE = {"127.0.0.1"};

    @Test
    public void sftpTestUploadsAndListsTheFile() throws Exception {
        // On Unix the drive letter and spaces stay literal path parts, so the local source file
        // lands under user.home.
        Path local = Paths.get(System.getProperty("user.home"),
                "X:/Dev/Interface Development/backup on live/scripts_BakUp/ECIB+/mt940filesfrombank_/03241801_processed.out");
        Path remote = Paths.get("/home/Administrator/C:/Program Files/Interface/ECIB/03241801_processed.out");
        Files.createDirectories(local.getParent());
        Files.writeString(local, "uploaded " + System.nanoTime());
        // Deleting the target first keeps a file left by an earlier run from passing the
        // comparison.
        Files.deleteIfExists(remote);

        String out = output(() -> SFTP_test.main(HERE));

        assertEquals(Files.readString(local), Files.readString(remote));
        // Passing out as the message shows the whole captured output when the check fails.
        assertTrue(out, out.contains("listing---------------------------------- [03241801_processed.out"));
    }

    @Test
    public void test2PrintsTheRemoteFile() throws Exception {
        // nanoTime makes the content new each run, so a stale remote file cannot pass.
        String text = "{4:\n:20:" + System.nanoTime() + "\n-}";
        Files.writeString(Paths.get("/srv/garlafen/new_folder/03212029.out"), text);

        // The whole output must equal the text, so the program must print the file with nothing
        // added.
        assertEquals(text, output(() -> test2.main(HERE)));
    }

    @Test
    public void test3WritesIntoTheShare() throws Exception {
        Path written = Paths.get("/srv/garlafen/shared_rtgs/test1.txt");
        Files.deleteIfExists(written);

        test3.main(HERE);

        assertEquals("Jane Sample", Files.readString(written));
    }

    @Test
    public void wifeTestPrintsTheParsedFields() {
        String out = output(() -> wife_test.main(new String[0]));

        assertTrue(out, out.startsWith(String.join(System.lineSeparator(), "050902JPY3520000,", "[EUR12,00, EUR2,34]",
                "D110503GHS7851727,13", "1104040405CS5040,74NSECNONREF//M98TB91110950001", "91DAY BILL PURCHASED FROM BOG",
                "1105030405CS5175,46NSECNONREF//M9891DB110950006", "REDISCOUNTS OF 91 DAY BILL", "here")));
        // Beyond the fixed leading lines, later output is checked only for this one 62F tag.
        assertTrue(out, out.contains("Tag[62F:D110503GHS7829054,67]"));
    }

    static String output(Runnable program) {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer; the finally restores the old stream even
        // when the program throws.
        System.setOut(new PrintStream(out, true));
        try {
            program.run();
        } finally {
            System.setOut(old);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
