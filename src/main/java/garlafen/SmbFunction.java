/*
 * Creates an NTLM credential with no domain, proves it with an SMB logon to the given address, and
 * keeps it so getAuthentication can pass it to later SmbFile calls.
 */
package garlafen;

import jcifs.UniAddress;
import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbSession;

/**
 * Logs on to an SMB server and keeps the authentication for the SmbFile calls that follow.
 */
public class SmbFunction {

    private NtlmPasswordAuthentication authentication;

    // A refused login throws (SmbAuthException), as does an unknown address.
    public void login(String address, String username, String password) throws Exception {
        // The field is set before the logon runs, so after a refused login getAuthentication still
        // returns the rejected credentials.
        authentication = new NtlmPasswordAuthentication(null, username, password);
        SmbSession.logon(UniAddress.getByName(address), authentication);
    }

    public NtlmPasswordAuthentication getAuthentication() {
        return authentication;
    }
}
