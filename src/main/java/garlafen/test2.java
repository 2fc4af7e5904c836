/*
 * Reads one fixed file from an SMB share on the host given as the first argument or a default,
 * using NTLM credentials, and copies its bytes to standard output in 8192-byte chunks.
 */
package garlafen;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

public class test2 {
    public static void main(String[] args){
    String user = "Administrator:<password>";
    // This constructor takes the credentials as a single user:password string.
    NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(user);   
    String path = "smb://" + (args.length > 0 ? args[0] : "192.168.149.132") + "/New Folder /03212029.out";  

    
    try
    {
    // Create an SmbFileInputStream
        SmbFile sFile = new SmbFile(path, auth);
        SmbFileInputStream in = new SmbFileInputStream(sFile);
    byte b[] = new byte[8192];
    int n;
    while (( n = in.read( b )) > 0)
    System.out.write(b, 0, n);
    in.close();
    }
    catch(Exception ex){
        System.out.println(ex);
    }
  }
}
