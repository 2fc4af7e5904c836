/*
 * Connects over SSH with fixed password credentials to the host given as the first argument or a
 * built-in default, changes into LOGS_APPS and uploads one fixed local file there. It then prints
 * the remote listing and working directory, and any exception is printed before the program ends.
 */
package garlafen;

import com.sshtools.j2ssh.SftpClient;
import com.sshtools.j2ssh.SshClient;
import com.sshtools.j2ssh.authentication.AuthenticationProtocolState;
import com.sshtools.j2ssh.authentication.PasswordAuthenticationClient;
import com.sshtools.j2ssh.sftp.SftpFile;

import java.util.List;

public class SFTP_test {

    private static final String LOGS_APPS = "C:/Program Files/Interface/ECIB";
    
    private static final String USERNAME = "Administrator";
    private static final String PASSWORD = "<password>";

    public static void main(String[] args) {

        try {

            SshClient ssh = new SshClient();
            // Port 21 is passed to the SSH connect call; a built-in host is used when no argument
            // is given.
            ssh.connect(args.length > 0 ? args[0] : "192.168.149.132", 21);

            PasswordAuthenticationClient passwordAuthenticationClient = new PasswordAuthenticationClient();
            passwordAuthenticationClient.setUsername(USERNAME);
            passwordAuthenticationClient.setPassword(PASSWORD);

            int result = ssh.authenticate(passwordAuthenticationClient);

            if (result != AuthenticationProtocolState.COMPLETE) {
                throw new Exception("Login failed");
            }

             SftpClient client = ssh.openSftpClient();
             client.cd(LOGS_APPS);
             // put uploads into the current remote directory, so it must follow the cd above.
             client.put("X:/Dev/Interface Development/backup on live/scripts_BakUp/ECIB+/mt940filesfrombank_/03241801_processed.out");
             
            
             List<SftpFile> ls = client.ls();
             // Stream.toList needs Java 16 or later; each entry is reduced to its file name before
             // printing.
             System.out.println("listing---------------------------------- " + ls.stream().map(SftpFile::getFilename).toList());
             System.out.println("-------------------------------------------------");
             String dir = client.pwd();
             System.out.println("---------------------- " + dir);
             
            // The SFTP channel is closed before the SSH connection.
            client.quit();
            ssh.disconnect();

        } catch (Exception ex) {
            System.out.println(ex);
        }

    }
}
