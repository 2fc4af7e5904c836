/*
 * Logs in through SmbFunction with fixed credentials and writes a fixed text to test1.txt on the
 * shared_rtgs share of the host from the first argument or a default. Any exception is printed.
 */
package garlafen;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

public class test3 {
    
    public static void main(String[] args){
        System.out.println("started");
        try {
             
            SmbFunction smbcon = new SmbFunction();
            String host = args.length > 0 ? args[0] : "10.2.50.184";
            smbcon.login(host , "smbuser" , "<password>");
            
            String path = "smb://" + host + "/shared_rtgs/test1.txt";
            
            SmbFile sFile = new SmbFile(path, smbcon.getAuthentication());           
            // Opening SmbFileOutputStream this way creates the file or replaces its existing
            // content.
            SmbFileOutputStream sfos = new SmbFileOutputStream( sFile );
            // getBytes encodes with the platform default charset.
            sfos.write("Jane Sample".getBytes());
            sfos.close();
            System.out.println("Done");
        
        } catch (Exception ex) {
            System.out.println(ex);
        }
    } 
    
}
