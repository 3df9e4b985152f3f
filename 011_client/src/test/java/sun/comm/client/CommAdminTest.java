/*
 * Starts the shared servers once, then before each test points CLIInteractive output and error at
 * one buffer and input at a stream that gives out one line per read. Commands go through
 * CommAdmin.run with helpers that append the command server's host and port and the admin login.
 * Tests check exit codes and text in the captured output; out() drains the buffer, so each check
 * sees only what was printed since the last call.
 */
package sun.comm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sun.comm.cli.server.TestServers;

/** Runs commadmin (CommAdmin.run, what main does) against the command server of TestServers. */
class CommAdminTest {

    private ByteArrayOutputStream out;

    @BeforeAll
    static void servers() throws Exception {
        // TestServers.start returns at once if the servers are already up, so every test class
        // shares one directory and one web app.
        TestServers.start();
    }

    @BeforeEach
    void streams() {
        out = new ByteArrayOutputStream();
        CLIInteractive.output = new PrintStream(out, true);
        // Error output shares the buffer, so messages such as the invalid-password one can be
        // checked along with the results.
        CLIInteractive.error = CLIInteractive.output;
        // Empty input by default means that a prompt with no prepared answer reads end of stream
        // at once.
        CLIInteractive.input = lines("");
    }

    /* stdin that hands out one line per read, as a terminal does */
    private static InputStream lines(String text) {
        // Each read returns at most one line; for "admin\npassword\n" the first read gives the 6
        // bytes of "admin\n" and the next gives the 9 bytes of "password\n".
        return new ByteArrayInputStream(text.getBytes()) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                int n = 0;
                for (int c; n < len && (c = read()) >= 0; ) {
                    b[off + n++] = (byte) c;
                    if (c == '\n') {
                        break;
                    }
                }
                // -1 is returned only when no byte was copied, which is at the end of the text.
                return n == 0 ? -1 : n;
            }

            @Override
            public synchronized int available() {
                // It reports no bytes waiting, as an idle terminal would, even when lines are
                // left.
                return 0;
            }
        };
    }

    private static List<String> server(String... args) {
        List<String> a = new ArrayList<>(List.of(args));
        // The host and port of the command server from TestServers are appended after the
        // command's own arguments.
        a.addAll(List.of("-X", "127.0.0.1", "-p", String.valueOf(TestServers.serverPort())));
        return a;
    }

    private static int run(List<String> args) {
        return CommAdmin.run(args.toArray(new String[0]));
    }

    /* object task, logged in as the top-level admin, then opts */
    private static int cmd(String object, String task, String... opts) {
        // Every call uses the same login options and server, with the caller's options after them.
        List<String> a = server(object, task, "-D", "admin", "-w", "password", "-n", "example.com");
        a.addAll(List.of(opts));
        return run(a);
    }

    /* cmd on the domain example.com */
    private static int dom(String object, String task, String... opts) {
        // -d example.com goes before the caller's options.
        List<String> a = new ArrayList<>(List.of("-d", "example.com"));
        a.addAll(List.of(opts));
        return cmd(object, task, a.toArray(new String[0]));
    }

    private String out() {
        // The buffer is reset after reading, so the next out() starts empty.
        String s = out.toString();
        out.reset();
        return s;
    }

    @Test
    void usageAndVersion() {
        // With no arguments the run returns 1 and prints the general usage, which lists the user
        // tasks.
        assertEquals(1, CommAdmin.run(new String[0]));
        assertTrue(out().contains("user create|delete|modify|search"));
        // -h is a global switch, so the command still runs; only the usage text printed after it
        // is checked, not the exit code.
        cmd("user", "create", "-h");
        String usage = out();
        assertTrue(usage.contains("Usage: commadmin user create") && usage.contains("-l <value>"), usage);
        assertEquals(0, CommAdmin.run(new String[] {"-V"}));
        assertTrue(out().contains("User Management Utility"));
    }

    @Test
    void logIn() throws Exception {
        // Without -D and -w the client prompts for login ID and password, and each prompt takes
        // one scripted line.
        CLIInteractive.input = lines("admin\npassword\n");
        assertEquals(0, run(server("user", "search", "-d", "example.com", "-l", "admin")));
        String s = out();
        assertTrue(s.contains("Enter login ID") && s.contains("Enter login password") && s.contains("uid: admin"), s);
        // piped stdin hands out all lines at once: the later prompts still get theirs
        CLIInteractive.input = new ByteArrayInputStream("admin\npassword\n".getBytes());
        assertEquals(0, run(server("user", "search", "-d", "example.com", "-l", "admin")));
        Path pw = Files.writeString(Files.createTempFile("pw", ".txt"), "password\n");
        // Here -w is given a file path holding the password, and the login still succeeds.
        assertEquals(0, run(server("user", "search", "-d", "example.com", "-D", "admin", "-w", pw.toString(), "-l", "admin")));
        // the login body is URL-encoded: '&' and '+' reach the server as typed
        assertEquals(0, dom("user", "create", "-l", "amp", "-F", "A", "-L", "Mp", "-W", "p&ss+1"));
        // The new user logs in with the password that holds '&' and '+', which shows that it was
        // stored exactly as typed.
        assertEquals(0, run(server("user", "search", "-d", "example.com", "-D", "amp", "-w", "p&ss+1", "-l", "amp")));
    }

    @Test
    void badLogin() {
        // After the rejected password the client prompts again, offering the last ID in brackets;
        // the scripted lines then run out and the run ends with 3.
        CLIInteractive.input = lines("admin\nwrong\n\n");
        assertEquals(3, run(server("user", "search", "-D", "admin", "-w", "wrong")));
        String s = out();
        assertTrue(s.contains("Invalid value for login password") && s.contains("Enter login ID[admin]"), s);
        // With -N, placed before the object, there is no prompt at all: the missing password ends
        // the run with 6.
        assertEquals(6, run(server("-N", "user", "search", "-D", "admin", "-l", "admin")));
        s = out();
        assertTrue(s.contains("Invalid value for login password") && !s.contains("Enter"), s);
    }

    @Test
    void unknownObjectOrTaskOrOption() {
        // An unknown object or an unknown task both return 6, each with its own message.
        assertEquals(6, cmd("printer", "create"));
        assertTrue(out().contains("Invalid object."));
        assertEquals(6, cmd("user", "print"));
        assertTrue(out().contains("Invalid task."));
        // An unknown option (-q) returns 2, and a create missing its required options returns 3;
        // -N after the task is still taken as a global switch.
        assertEquals(2, cmd("user", "search", "-N", "-q", "x"));
        assertEquals(3, cmd("user", "create", "-N", "-F", "Nobody"));
    }

    @Test
    void users() {
        // -S takes a comma-separated list and -A takes attribute:value.
        assertEquals(0, dom("user", "create", "-l", "jdoe", "-F", "John", "-L", "Doe", "-W", "secret",
                "-E", "jdoe@example.com", "-S", "mail,cal", "-A", "telephonenumber:123"));
        // The search below finds both the changed telephone number and the title added with a
        // leading '+'.
        assertEquals(0, dom("user", "modify", "-l", "jdoe", "-A", "telephonenumber:456", "-A", "+title:boss"));
        out();
        assertEquals(0, dom("user", "search", "-l", "jdoe"));
        String s = out();
        assertTrue(s.contains("456") && s.contains("boss"), s);
        assertEquals(0, dom("user", "delete", "-l", "jdoe"));
    }

    @Test
    void groups() {
        // These member users are created without checking their exit codes.
        dom("user", "create", "-l", "gm1", "-F", "G", "-L", "One", "-W", "pw1", "-E", "gm1@example.com");
        dom("user", "create", "-l", "gm2", "-F", "G", "-L", "Two", "-W", "pw2", "-E", "gm2@example.com");
        assertEquals(0, dom("group", "create", "-G", "staff", "-m", "gm1@example.com",
                "-M", "ext@example.org", "-E", "staff@example.com"));
        assertEquals(0, dom("group", "create", "-G", "all", "-f", "ldap:///o=example.com??sub?(uid=gm*)"));
        // '+' adds gm2 and the backslash-escaped '-' drops gm1, as the search below confirms.
        assertEquals(0, dom("group", "modify", "-G", "staff", "-m", "+gm2@example.com", "-m", "\\-gm1@example.com"));
        out();
        assertEquals(0, dom("group", "search", "-G", "staff"));
        String s = out();
        assertTrue(s.contains("gm2") && !s.contains("uid=gm1"), s);
        assertEquals(0, dom("group", "delete", "-G", "staff"));
        assertEquals(0, dom("group", "delete", "-G", "all"));
    }

    @Test
    void resources() {
        // A fresh domain is created with cmd, so the resource commands pass their own -d res.org.
        assertEquals(0, cmd("domain", "create", "-d", "res.org", "-S", "mail,cal"));
        assertEquals(0, cmd("resource", "create", "-d", "res.org", "-u", "room1", "-c", "Room One",
                "-E", "room1@res.org", "-C", "room1"));
        assertEquals(0, cmd("resource", "modify", "-d", "res.org", "-u", "room1", "-A", "description:projector"));
        out();
        assertEquals(0, cmd("resource", "search", "-d", "res.org", "-u", "room1"));
        assertTrue(out().contains("description: projector"));
        assertEquals(0, cmd("resource", "delete", "-d", "res.org", "-u", "room1"));
    }

    @Test
    void domains() {
        assertEquals(0, cmd("domain", "create", "-d", "test.org", "-S", "mail", "-H", "mail.test.org"));
        assertEquals(0, cmd("domain", "modify", "-d", "test.org", "-A", "description:testing"));
        out();
        assertEquals(0, cmd("domain", "search", "-d", "test.org"));
        assertTrue(out().contains("testing"));
        // The domain is purged with -g 0 before it is deleted.
        assertEquals(0, cmd("domain", "purge", "-d", "test.org", "-g", "0"));
        assertEquals(0, cmd("domain", "delete", "-d", "test.org"));
    }

    @Test
    void admins() {
        dom("user", "create", "-l", "boss", "-F", "B", "-L", "Oss", "-W", "pw", "-E", "boss@example.com");
        assertEquals(0, dom("admin", "add", "-l", "boss"));
        out();
        assertEquals(0, dom("admin", "search"));
        assertTrue(out().contains("boss"));
        assertEquals(0, dom("admin", "remove", "-l", "boss"));
    }

    @Test
    void inputFile() throws Exception {
        // Each blank-line-separated block of "option value" lines creates one user, so this one
        // run creates f1 and f2, and the search for f* finds both.
        Path in = Files.writeString(Files.createTempFile("cmds", ".txt"),
                "l f1\nF File\nL One\nW pw\n\nl f2\nF File\nL Two\nW pw\n");
        assertEquals(0, dom("user", "create", "-i", in.toString()));
        out();
        dom("user", "search", "-l", "f*");
        String s = out();
        assertTrue(s.contains("f1") && s.contains("f2"), s);
    }
}
