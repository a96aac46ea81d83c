/*
 * Runs two command-line programs with redirected standard streams and checks their console output.
 * The licence activator reads a name, an email and a product key from standard input, and it
 * rejects malformed keys before any download. For a trial key it tries to download from the server
 * named by the license.server property and prints a manual activation link when that fails. The
 * remoting daemon exits at once with nothing to serve, but once notes.path is set it registers an
 * instance and serves until it is stopped.
 */
package GalviZa;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import org.junit.jupiter.api.Test;

class ProgramsTest {
    /** Runs the activator's main with the answers on its input; the licence server is a closed port here. */
    static String activate(String answers) throws Exception {
        // Binding port 0 picks a free port, and closing the socket right away leaves nothing
        // listening there, so the download is refused.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("license.server", "http://127.0.0.1:" + port + "/lic/?prod=");
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            // Each answer takes one line: name, email, then product key, in the order the program
            // prompts for them.
            System.setIn(new ByteArrayInputStream(answers.getBytes()));
            System.setOut(new PrintStream(buffer, true));
            LicenseActivator.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.clearProperty("license.server");
        }
        // CRLF is normalised so the expected text can use \n on every platform.
        return buffer.toString().replace("\r\n", "\n");
    }

    @Test
    void licenseActivatorRefusesKeysAndReportsTheFailedDownload() throws Exception {
        String node = LicenseManager.getNodeId();
        // A well-formed but unknown key gets an invalid-key message with code B and the node id,
        // and no download is attempted.
        String out = activate("Ann\na@b.c\nABCDE-FGHIJ-KLMNO\n");
        assertTrue(out.startsWith("Please enter your name and email address:\nName: Email Address: \n"
                + "Please enter your Product Key:\n"), out);
        assertTrue(out.contains("Product Key: Error validating user input: Invalid product key [code: B nodeid: "
                + node + "].\nContact support@vendor.example for further help.\n\nPress any key to exit...\n"), out);
        assertFalse(out.contains("Downloading"), out);

        // A key of the wrong shape gets a different message that asks for a valid key.
        assertTrue(activate("Ann\na@b.c\nX1234\n").contains(
                "Error validating user input: You must enter a valid Product Key in order to continue."));

        out = activate("Ann\na@b.c\ntrial\n");
        assertTrue(out.contains("Downloading license data...\nError downloading license: "), out);
        assertTrue(out.contains("\nPlease try to activate manually by going to:\nhttp://127.0.0.1:"), out);
        // The manual link carries the product code, the node id, the name, the URL-encoded email
        // and the key prefixed with i.
        assertTrue(out.contains("/lic/?prod=JKRJV&nodeid=" + node + "&bld=8770&name=Ann&email=a%40b.c&a=itrial\n"
                + "Contact support@vendor.example for further help.\n"), out);
        assertFalse(out.contains("succeeded"), out);
    }

    @Test
    void remotingDaemonRegistersServesUntilStoppedAndNeedsAnInstallation() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            // Without notes.path set, run prints its banner and "nothing to serve" and returns.
            new JdbcRemotingService().run();
            assertTrue(buffer.toString().contains("Acme Remoting JDBC: Acme JDBC remoting daemon"));
            assertTrue(buffer.toString().contains("nothing to serve"));

            System.setProperty("notes.path", "C:\\Notes");
            JdbcRemotingService service = new JdbcRemotingService();
            // run blocks on this thread until stop is called.
            Thread daemon = new Thread(() -> assertDoesNotThrow(service::run));
            daemon.start();
            // Polls every 20 ms, up to 200 times (about 4 seconds), for the handler to report that
            // it started.
            for (int i = 0; i < 200 && !buffer.toString().contains("handler started"); i++)
                Thread.sleep(20);
            assertTrue(daemon.isAlive());
            service.stop();
            daemon.join(5000);
            // stop makes run return within the 5 second join.
            assertFalse(daemon.isAlive());
        } finally {
            System.setOut(out);
            System.clearProperty("notes.path");
        }
        // The registered id must equal the one derived from c:/notes, even though the property was
        // set to C:\Notes, so the two spellings map to the same id.
        String id = InstanceIds.fromPath("c:/notes");
        assertTrue(buffer.toString().contains("Registered instance " + id + ": Acme JDBC Driver For Domino 2023\n"
                + "Acme Remoting JDBC: Acme JDBC remoting daemon\nJDBC remoting handler started"), buffer.toString());
        assertTrue(buffer.toString().endsWith("JDBC remoting handler stopped.\n"));
    }
}
