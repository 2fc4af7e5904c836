/*
 * Checks SmbFunction against a local SMB server: a good login must yield credentials that can list
 * a share, and a wrong password must make login throw SmbAuthException.
 */
package garlafen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbFile;
import org.junit.Test;

/** Runs against the Samba that .ci/servers starts on 127.0.0.1. */
public class SmbFunctionTest {

    @Test
    public void goodLoginListsTheShare() throws Exception {
        SmbFunction smbcon = new SmbFunction();
        smbcon.login("127.0.0.1", "smbuser", "<password>");
        // Listing with the saved authentication shows it works beyond the logon itself.
        assertNotNull(new SmbFile("smb://127.0.0.1/shared_rtgs/", smbcon.getAuthentication()).listFiles());
    }

    @Test
    public void wrongPasswordThrows() {
        assertThrows(SmbAuthException.class, () -> new SmbFunction().login("127.0.0.1", "smbuser", "wrong"));
    }
}
