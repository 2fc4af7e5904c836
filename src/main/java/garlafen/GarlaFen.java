/*
 * Runs a polling service whose settings live in static fields shared by every method: main first
 * calls initParameter to fill them from the properties file named by the first argument, then
 * loops with no exit condition. Each pass logs in to the SMB share, lists it and sends every file
 * through fixed stages in order. Those stages are a byte copy into LOCALFILEPATH, a line rewrite
 * by filemanipulator into LOCALFILEPATH2, an SFTP upload of that second copy, and a delete on the
 * share. Passes are separated by a sleep of TIMERINTERVAL milliseconds.
 */
package garlafen;

import com.sshtools.j2ssh.SftpClient;
import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.authentication.AuthenticationProtocolState;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Properties;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Polls an SMB share forever: copies each file to LOCALFILEPATH, rewrites it into LOCALFILEPATH2,
 * uploads that copy over SFTP into IRISPATH, then deletes the remote original; a file that fails any step
 * stays on the share for the next pass.
 */
public class GarlaFen {

    /**
     * Holds the raw key/value pairs read by initParameter; the static fields below are copied out
     * of it once and it is not read again afterwards.
     */
    static private Properties paramProp = new Properties();

    /**
     * SMB settings: REMOTESWIFTSERVER is the directory URL that is listed and then joined directly
     * to each file name, so it needs a trailing slash for the joined URL to point inside that
     * directory; REMOTESWIFTIP, REMOTESWIFTUSER and REMOTESWIFTPASSWORD go to SmbFunction.login.
     */
    static String REMOTESWIFTSERVER = "";
    static String REMOTESWIFTSERVERBACKUP = "";
    static String REMOTESWIFTUSER = "";
    static String REMOTESWIFTPASSWORD = "";
    static String REMOTESWIFTIP = "";

    /**
     * LOCALFILEPATH receives the raw download and LOCALFILEPATH2 the rewritten copy, both joined
     * to file names by plain concatenation, so each must end with a path separator; IRISPATH is
     * the remote directory the upload changes into on IRISIP.
     */
    static String LOCALFILEPATH = "";
    static String IRISPATH = "";
    static String LOCALFILEPATH2 = "";
    static String IRISIP = "";
    static String IRISUSERNAME = "";
    static String IRISPASSWORD = "";

    /**
     * Milliseconds passed to Thread.sleep between passes; it stays 0 if the TIMERINTERVAL key is
     * missing or not a number, because that parse failure is only logged.
     */
    static long TIMERINTERVAL = 0;
    static String LOG4JPROP = "";
    
    static Logger logger = Logger.getLogger(GarlaFen.class);

    public static void main(String[] args) {

        // args[0] is required: with no argument this throws, and initParameter throws for a
        // missing or unreadable file, so in both cases the program ends before the loop starts.
        initParameter(args[0]);

        logger.info("Connection Details****************************************************************");
        logger.info("REMOTESWIFTSERVER: " + REMOTESWIFTSERVER);
        logger.info("REMOTESWIFTSERVERBACKUP: " + REMOTESWIFTSERVERBACKUP);
        logger.info("REMOTESWIFTUSER: " + REMOTESWIFTUSER);
        logger.info("REMOTESWIFTPASSWORD: ********");
        logger.info("REMOTESWIFTIP: " + REMOTESWIFTIP);
        logger.info("LOCALFILEPATH: " + LOCALFILEPATH);
        logger.info("LOG4JPROP: " + LOG4JPROP);
        
        // Each pass builds a fresh SmbFunction and logs in again rather than reusing an earlier
        // session.
        while (true) {

            SmbFunction smbcon = new SmbFunction();
            try {

                smbcon.login(REMOTESWIFTIP, REMOTESWIFTUSER, REMOTESWIFTPASSWORD);
                logger.info("connected ********************************************************************");
                System.out.println("connected");

                SmbFile share = new SmbFile(REMOTESWIFTSERVER, smbcon.getAuthentication());

                SmbFile[] files = share.listFiles();

                // A failure in the download, rewrite or upload stage only skips the current file
                // via continue, and the rest of the listing is still processed.
                for (int i = 0; i < files.length; i++) {

                    try {

                        System.out.print(" " + files[i].getName() + "\n");
                        logger.info(" " + files[i].getName() + "\n");

                        // The file is reopened by joining REMOTESWIFTSERVER and its name instead
                        // of using files[i], so that prefix must match the listed directory
                        // exactly.
                        SmbFile sFile = new SmbFile(REMOTESWIFTSERVER + files[i].getName(), smbcon.getAuthentication());
                        SmbFileInputStream sfis = new SmbFileInputStream(sFile);
                        FileOutputStream writer = new FileOutputStream(LOCALFILEPATH + files[i].getName());
                        
                        // Copies in 8192-byte chunks; read returns -1 at end of stream, which ends
                        // the loop, and only the n bytes actually read are written.
                        byte b[] = new byte[8192];
                        int n;
                        while ((n = sfis.read(b)) > 0) {
                            System.out.println("here");
                            logger.info("here");
                            writer.write(b, 0, n);
                        }
                        sfis.close();
                        writer.close();

                    } catch (Exception ex) {

                        System.out.println(ex);
                        logger.info(ex);
                        continue;
                    }

                    // Points at the raw copy just written under LOCALFILEPATH; filemanipulator
                    // reads it and writes its output under the same name in LOCALFILEPATH2.
                    File localFile = new File(LOCALFILEPATH  + files[i].getName());

                    if (!filemanipulator(localFile)) {
                        continue;
                    }

                    // A new SSH connection on port 22 is opened for every file, and the catch
                    // below disconnects it on any failure before moving on.
                    SshClient ssh = new SshClient();
                    try {

                        ssh.connect(IRISIP, 22);

                        PasswordAuthenticationClient passwordAuthenticationClient = new PasswordAuthenticationClient();
                        passwordAuthenticationClient.setUsername(IRISUSERNAME);
                        passwordAuthenticationClient.setPassword(IRISPASSWORD);

                        int result = ssh.authenticate(passwordAuthenticationClient);

                        // Any result other than COMPLETE is turned into an exception, so the
                        // shared catch disconnects and the delete is skipped.
                        if (result != AuthenticationProtocolState.COMPLETE) {
                            throw new Exception("Login failed");
                        }

                        SftpClient client = ssh.openSftpClient();
                        client.cd(IRISPATH);

                        // put uploads the rewritten LOCALFILEPATH2 copy, not the raw download,
                        // into the directory set by cd above, keeping the file name.
                        client.put(LOCALFILEPATH2 + files[i].getName());
                        System.out.println("---------------------- " + client.pwd());
                        logger.info("---------------------- " + client.pwd());
                        client.quit();
                        ssh.disconnect();

                    } catch (Exception ex) {

                        System.out.println(ex);
                        logger.error(ex);
                        ssh.disconnect();
                        continue;
                    }
                    System.out.println("Deleting the file");
                    logger.info("Deleting the file");
                    // Reached only when download, rewrite and upload all succeeded. delete sits
                    // outside the per-file try blocks, so if it throws, the outer catch ends the
                    // whole pass and the remaining files wait for the next one.
                    files[i].delete();
                }//outer for <-----

                // The sleep runs only after the whole listing is handled; any exception caught by
                // the outer catch skips it, so the next pass, with a new login, starts at once.
                Thread.sleep(TIMERINTERVAL);
                
                logger.info("***************************************************************************************");
                logger.info("*******************************CHECKING************************************************");
                logger.info("***************************************************************************************");

            } catch (Exception ex) {

                System.out.println(ex);
                logger.info(ex);
            }
        }//while()<-------
    }

    /**
     * Copies the file into LOCALFILEPATH2 as UTF-8, trimming each line and cutting the header from
     * the first line; lines end with the platform separator. Returns false if the copy failed.
     */
    public static boolean filemanipulator(File file) {
        Charset utf8 = Charset.forName("UTF-8");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), utf8));

            logger.info("file name ******************************************: " + file.getName());

            // FileOutputStream replaces any earlier file of the same name in LOCALFILEPATH2.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(LOCALFILEPATH2 + file.getName()), utf8));

            String line;
            // c is 0 only while the first line is handled and becomes 1 after it, so the header
            // cut below applies to the first line alone; a marker on a later line is kept.
            int c = 0;

            while ((line = reader.readLine()) != null) {

                // strip the header up to and including the "{451:0}" marker on the first line
                if (line.contains("{451:0}") && c == 0) {

                    // The offset skips the seven-character marker plus one more character: for
                    // "AB{451:0}}XYZ" indexOf gives 2, start is 10 and the kept text is "XYZ". If
                    // the marker ends the line, start exceeds the length, substring throws and the
                    // method returns false.
                    int start = line.indexOf("{451:0}") + 8;

                    line = line.substring(start);
                }
                
                System.out.println(line);
                logger.info(line);

                // Trimming happens after the header cut, so blanks left at either end by the cut
                // are removed; empty lines are still written as empty lines.
                writer.write(line.trim());
                writer.newLine();

                c = 1;
            }

            // Closing the writer flushes the buffered output before true is returned, so the file
            // is complete when main uploads it.
            writer.close();
            reader.close();
            return true;

        } catch (Exception ex) {
            System.out.println(ex);
            logger.info(ex);
            // false makes main skip both the upload and the delete for this file.
            return false;
        }
    }

    /**
     * A missing file throws IllegalArgumentException and a read error throws
     * IllegalStateException; main does not catch either, so the program ends before polling.
     */
    private static void initParameter(String propFile) {
        File paramFile = new File(propFile);
        if (paramFile.exists()) {
            try (FileInputStream in = new FileInputStream(paramFile)) {
                paramProp.load(in);
            } catch (Exception ex) {
                logger.error(ex);
                throw new IllegalStateException("Cannot read " + propFile, ex);
            }
        } else {
            throw new IllegalArgumentException("No such properties file: " + propFile);
        }

        // Missing string keys leave the matching field null. A missing or non-numeric
        // TIMERINTERVAL throws NumberFormatException, which skips the lines after it: LOG4JPROP
        // stays empty and log4j is not configured from it.
        try {
            // local settings
            
            REMOTESWIFTSERVER = paramProp.getProperty("REMOTESWIFTSERVER");
            REMOTESWIFTSERVERBACKUP = paramProp.getProperty("REMOTESWIFTSERVERBACKUP");
            REMOTESWIFTUSER = paramProp.getProperty("REMOTESWIFTUSER");
            REMOTESWIFTPASSWORD = paramProp.getProperty("REMOTESWIFTPASSWORD");
            REMOTESWIFTIP = paramProp.getProperty("REMOTESWIFTIP");

            LOCALFILEPATH = paramProp.getProperty("LOCALFILEPATH");
            LOCALFILEPATH2 = paramProp.getProperty("LOCALFILEPATH2");
            IRISPATH = paramProp.getProperty("IRISPATH");
            IRISIP = paramProp.getProperty("IRISIP");
            IRISUSERNAME = paramProp.getProperty("IRISUSERNAME");
            IRISPASSWORD = paramProp.getProperty("IRISPASSWORD");

            TIMERINTERVAL = Long.parseLong(paramProp.getProperty("TIMERINTERVAL"));
            LOG4JPROP = paramProp.getProperty("LOG4JPROP");
            PropertyConfigurator.configure(LOG4JPROP);

        } catch (Exception ex) {
            // Errors here are only logged, and main carries on with whatever fields were already
            // set.
            logger.error(ex);
        }
    }
}
