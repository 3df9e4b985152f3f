/*
 * Tests for the directory migration tool, run against an in-memory UnboundID LDAP server that
 * holds the o=example.com and o=internet suffixes from one LDIF file. One shared server is started
 * for the whole class and reloaded from the LDIF before each test, so a test's changes never reach
 * the next one. Each test builds command-line arguments, runs the tool through run or migrate, and
 * keeps the exit code and the combined console text in out. It then checks the log, audit and undo
 * files written into the per-test temp directory, or reads the directory entries back.
 */
package sun.comm.dirmig;

import static org.junit.jupiter.api.Assertions.*;

import com.unboundid.ldap.listener.*;
import com.unboundid.ldap.sdk.*;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.*;
import java.util.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** Runs commDirMig.main in its own JVM (it ends with System.exit) against an in-memory directory. */
class CommDirMigTest {
    /**
     * The path is relative to the working directory. It is imported both when the server starts
     * and before every test.
     */
    static final String LDIF = "src/test/resources/olddomains.ldif";
    static InMemoryDirectoryServer ds;
    /**
     * JUnit gives each test a fresh directory. run also passes it as commdirmig.lib and puts it
     * first on the classpath, so files the tool keeps there, such as the saved preferences, last
     * only for one test.
     */
    @TempDir Path tmp;
    /**
     * Holds stdout and stderr of the most recent run call, merged.
     */
    String out;

    /**
     * With no arguments every operation type is allowed. Passing some types limits the server to
     * those, so all other requests are refused.
     */
    static InMemoryDirectoryServer start(OperationType... allowed) throws Exception {
        InMemoryDirectoryServerConfig c = new InMemoryDirectoryServerConfig("o=example.com", "o=internet");
        // A null schema turns off schema checking, so LDIF entries with object classes the default
        // schema lacks still load.
        c.setSchema(null);
        c.addAdditionalBindCredentials("cn=Directory Manager", "password");
        // Port 0 lets the system pick a free port, which conn reads back with getListenPort.
        c.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("l", InetAddress.getByName("127.0.0.1"), 0, null));
        if (allowed.length > 0) c.setAllowedOperationTypes(allowed);
        InMemoryDirectoryServer s = new InMemoryDirectoryServer(c);
        // The true argument clears existing entries before the import.
        s.importFromLDIF(true, LDIF);
        s.startListening();
        return s;
    }

    @BeforeAll static void up() throws Exception { ds = start(); }
    @AfterAll static void down() { ds.shutDown(true); }
    /**
     * Restores every entry a previous test changed, because the shared server outlives each test.
     */
    @BeforeEach void load() throws Exception { ds.importFromLDIF(true, LDIF); }

    /**
     * The first two elements are -D and its value. mistakesChangeNothing removes them to test a
     * missing admin id.
     */
    String[] conn(InMemoryDirectoryServer s) {
        return new String[] {"-D", "cn=Directory Manager", "-w", "password", "-X", "127.0.0.1",
            "-p", "" + s.getListenPort(), "-b", "o=example.com", "-r", "o=internet"};
    }

    String f(String name) { return tmp.resolve(name).toString(); }

    /**
     * Concatenates every file named prefix.<anything>, so rolled-over pieces are included. The
     * directory stream has no defined order, so callers only use contains. It returns "" when no
     * such file exists.
     */
    String read(String prefix) throws Exception {
        StringBuilder b = new StringBuilder();
        try (DirectoryStream<Path> d = Files.newDirectoryStream(tmp, prefix + ".*")) {
            for (Path p : d) b.append(Files.readString(p));
        }
        return b.toString();
    }

    /**
     * Counts files whose names start with prefix and a dot. A count above one means the log rolled
     * over.
     */
    long logs(String prefix) throws Exception {
        try (var l = Files.list(tmp)) {
            return l.filter(p -> p.getFileName().toString().startsWith(prefix + ".")).count();
        }
    }

    /**
     * Starts the java binary of the running JDK with the test classpath, putting tmp in front of
     * it.
     */
    int run(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-Dcommdirmig.lib=" + tmp, "-cp", tmp + File.pathSeparator + System.getProperty("java.class.path"),
            "sun.comm.dirmig.commDirMig"));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read before waitFor, so the child cannot block on a full pipe buffer.
        out = new String(p.getInputStream().readAllBytes());
        return p.waitFor();
    }

    /**
     * Adds the shared server's connection options and default log, audit and undo files in tmp.
     * The extra arguments come after these defaults.
     */
    int migrate(String... more) throws Exception {
        List<String> a = new ArrayList<>(List.of(conn(ds)));
        a.addAll(List.of("-l", f("log"), "-a", f("audit"), "-u", f("undo")));
        a.addAll(List.of(more));
        return run(a.toArray(new String[0]));
    }

    Entry e(String dn) throws Exception { return ds.getEntry(dn); }

    /**
     * Checks three things a migration changes: the preferred domain on a.example, the Organization
     * Admin Role entry, and schematype=1 in ou=services. Called after runs that must leave the
     * directory alone.
     */
    void unchanged() throws Exception {
        assertNull(e("o=a.example,o=example.com").getAttribute("sunpreferreddomain"));
        assertNull(e("cn=Organization Admin Role,o=a.example,o=example.com"));
        assertTrue(e("ou=services,o=example.com").hasAttributeValue("sunkeyvalue", "schematype=1"));
    }

    /**
     * -h and -? both print usage and exit 0. -V prints only the version line.
     */
    @Test void helpAndVersion() throws Exception {
        for (String o : new String[] {"-h", "-?"}) {
            assertEquals(0, run(o));
            assertTrue(out.contains("Usage :") && out.contains("-V  version"), out);
        }
        assertEquals(0, run("-V"));
        assertEquals("commdirmig 1.0", out.trim());
    }

    /**
     * -k only checks consistency. bad.example is logged for lacking an organization node, and dc=c
     * is logged as pointing to a missing dc=c2. a.example is consistent, so it never appears in
     * the log.
     */
    @Test void consistencyCheckOnly() throws Exception {
        assertEquals(0, migrate("-t", "1", "-k"));
        String log = read("log");
        assertTrue(log.contains("Domain has no organization node => bad.example"), log);
        assertTrue(log.contains("inconsistent ^^ dc=c") && log.contains("dc=c2,dc=example,o=internet => missing"), log);
        assertFalse(log.contains("a.example"), log);
        unchanged();
    }

    /**
     * Without -o, changes go only to the audit and undo LDIF files, for each of types 1 to 3. The
     * audit file holds the adds; the undo file holds the matching deletes.
     */
    @Test void namedDomainsToLdifOnly() throws Exception {
        for (String t : new String[] {"1", "2", "3"}) {
            assertEquals(0, migrate("-t", t, "-d", "a.example,b.example", "-a", f("audit" + t), "-u", f("undo" + t)));
            String audit = read("audit" + t), undo = read("undo" + t);
            assertTrue(audit.contains("dn: o=a.example,o=example.com\nchangetype: modify\n"), audit);
            assertTrue(audit.contains("sunpreferreddomain: b.example") && audit.contains("associateddomain: a2.example"));
            // The dc=a node under o=internet is in the audit output only for type 2.
            assertEquals(t.equals("2"), audit.contains("dn: dc=a,dc=example,o=internet"), audit);
            assertTrue(audit.contains("dn: cn=Organization Admin Role,o=a.example,o=example.com\nchangetype: add"));
            assertTrue(undo.contains("delete: sunpreferreddomain\nsunpreferreddomain: a.example"), undo);
            assertTrue(undo.contains("dn: ou=ldapauth,ou=services,o=b.example,o=example.com\nchangetype: delete"));
        }
        unchanged();
    }

    /**
     * -o writes to the directory. a2.example, an associated domain of a.example, selects
     * a.example's organization. The b.example organization stays untouched.
     */
    @Test void namedDomainOnline() throws Exception {
        assertEquals(0, migrate("-t", "2", "-o", "-d", "a2.example"));
        Entry org = e("o=a.example,o=example.com");
        assertEquals("a.example", org.getAttributeValue("sunpreferreddomain"));
        assertTrue(org.hasAttributeValue("associateddomain", "a2.example") && org.hasAttributeValue("objectclass", "maildomain"));
        assertEquals("active", e("dc=a,dc=example,o=internet").getAttributeValue("inetdomainstatus"));
        // split("=")[1] takes the part of the key=value string after the first '=', so "k=secret"
        // gives "secret".
        assertEquals("secret", e("ou=ldapauth,ou=services,o=a.example,o=example.com").getAttributeValue("sunkeyvalue").split("=")[1]);
        assertTrue(e("uid=alice,ou=People,o=a.example,o=example.com").hasAttributeValue("nsroledn",
            "cn=Organization Admin Role,o=a.example,o=example.com"));
        assertTrue(e("uid=admin,ou=People,o=example.com").hasAttributeValue("nsroledn", "cn=Top-level Admin Role,o=example.com"));
        assertTrue(e("ou=services,o=example.com").hasAttributeValue("sunkeyvalue", "schematype=1.5"));
        assertNull(e("o=b.example,o=example.com").getAttribute("sunpreferreddomain"));
        assertTrue(read("audit").contains("add: inetuserstatus\ninetuserstatus: active"));
    }

    /**
     * The new dc=a3 node has an inetdomainbasedn pointing at a.example's dc node, so asking for
     * a3.example reaches a.example's organization.
     */
    @Test void domainReachedThroughAnotherDcNode() throws Exception {
        ds.add("dn: dc=a3,dc=example,o=internet", "objectclass: top", "objectclass: domain", "objectclass: inetdomain",
            "dc: a3", "inetdomainbasedn: dc=a,dc=example,o=internet", "inetcanonicaldomainname: a.example");
        assertEquals(0, migrate("-t", "1", "-d", "a3.example"));
        assertTrue(read("audit").contains("sunpreferreddomain: a.example"), read("log"));
    }

    /**
     * Removing the top-level ldapauth entry must not stop a domain from being migrated.
     */
    @Test void migratesWithoutLdapAuthEntry() throws Exception {
        ds.delete("ou=ldapauth,ou=services,o=example.com");
        assertEquals(0, migrate("-t", "1", "-d", "a.example"));
        assertTrue(read("audit").contains("sunpreferreddomain: a.example"), out);
    }

    /**
     * The options file gives one option letter and its value per line, without a dash. The domain
     * file lists domain lines, each optionally followed by mailhost lines.
     */
    @Test void domainAndOptionFilesWithServices() throws Exception {
        Files.writeString(tmp.resolve("doms"), "domain a.example\nmailhost mx1.a.example\n\ndomain b.example\n");
        Files.writeString(tmp.resolve("opts"), String.join("\n", "D cn=Directory Manager", "w password", "t 1",
            "X 127.0.0.1", "p " + ds.getListenPort(), "b o=example.com", "r o=internet", "a " + f("audit"), "u " + f("undo")));
        assertEquals(0, run("-i", f("opts"), "-f", f("doms"), "-S", "mail,cal", "-H", "mx.example", "-l", f("log")), out);
        String audit = read("audit");
        // bob in a.example gets the mailhost from the domain file. carol in b.example has none
        // listed, so she gets the -H default, mx.example.
        assertTrue(audit.contains("mail: bob@a.example\n-\nadd: mailhost\nmailhost: mx1.a.example"), audit);
        assertTrue(audit.contains("mail: carol@b.example\n-\nadd: mailhost\nmailhost: mx.example"), audit);
        assertTrue(audit.contains("icscalendar: carol@b.example") && audit.contains("mail: staff@a.example"), audit);
    }

    @Test void logFileRollsOver() throws Exception {
        // A 1k limit with two failing domains writes enough log lines to start a second log file.
        assertEquals(0, migrate("-t", "1", "-d", "nosuch.example,bad.example", "-m", "1k"));
        assertTrue(logs("log") > 1);
        assertTrue(read("log").contains("Cannot read domain nosuch.example"));
    }

    /**
     * Three invalid invocations. Each exits 1 with its message first, and nothing is written
     * anywhere.
     */
    @Test void mistakesChangeNothing() throws Exception {
        List<String> c = new ArrayList<>(List.of(conn(ds)));
        // subList(2, ...) drops -D and its value, leaving the other connection options.
        assertEquals(1, run(c.subList(2, c.size()).toArray(new String[0])));
        assertTrue(out.startsWith("Administrator login id is required") && out.contains("Usage :"), out);
        assertEquals(1, migrate("-t", "4", "-d", "a.example"));
        assertTrue(out.startsWith("Invalid Value for Migration Type"), out);
        Files.writeString(tmp.resolve("doms"), "domain b.example\n");
        assertEquals(1, migrate("-t", "1", "-o", "-d", "a.example", "-f", f("doms")));
        assertTrue(out.startsWith("-d and -f both can not be used together"), out);
        // read gives "" when no files exist, so an empty result means neither an audit file nor a
        // log was created.
        assertEquals("", read("audit") + read("log"));
        unchanged();
    }

    @Test void combinedServicesDoNotLeakIntoOtherEntries() throws Exception {
        assertEquals(0, migrate("-t", "1", "-d", "a.example"));
        String audit = read("audit");
        // Takes alice's part of the audit text, from her DN to bob's. If either DN were missing,
        // indexOf would give -1 and substring would throw.
        String alice = audit.substring(audit.indexOf("dn: uid=alice"), audit.indexOf("dn: uid=bob"));
        // adam's entry must be written before alice's.
        assertTrue(audit.indexOf("dn: uid=adam") < audit.indexOf("dn: uid=alice"));
        assertFalse(alice.contains("icscalendaruser"), alice);
        assertTrue(alice.contains("objectclass: inetlocalmailrecipient"), alice);
    }

    @Test void withoutDomainsOrWithStarAllAreMigrated() throws Exception {
        // The two cases have lengths 0 and 2, giving audit0 and audit2 as separate file names.
        for (String[] d : new String[][] {{}, {"-d", "*"}}) {
            List<String> a = new ArrayList<>(List.of("-t", "1", "-a", f("audit" + d.length)));
            a.addAll(List.of(d));
            assertEquals(0, migrate(a.toArray(new String[0])), out);
            String audit = read("audit" + d.length);
            assertTrue(audit.contains("sunpreferreddomain: a.example") && audit.contains("sunpreferreddomain: b.example"));
            assertFalse(audit.contains("c.example"));
        }
        // Both runs log to the one default log file. Finding bad.example there shows the
        // inconsistent domain was reported, while the audit check shows c.example was left out.
        assertTrue(read("log").contains("bad.example"));
    }

    @Test void consistencyCheckWithOnlineWarnsAndChecks() throws Exception {
        assertEquals(0, migrate("-t", "1", "-k", "-o"));
        // Combining -k with -o prints a warning first, then only checks, as unchanged() confirms.
        assertTrue(out.startsWith("When -k is specified only erroneous"), out);
        assertTrue(read("log").contains("Domain has no organization node => bad.example"));
        unchanged();
    }

    @Test void savedPreferencesAreReadBack() throws Exception {
        assertEquals(0, migrate("-t", "1", "-k", "-m", "1k"));
        // The first run saves its options to a properties file in tmp, which run passes as
        // commdirmig.lib.
        assertTrue(Files.readString(tmp.resolve("commdirmig-userprefs.properties")).contains("logmaxsize=1k"));
        // This run passes no -X, -p, -b, -r or -m, yet it connects and rolls its log over. So
        // host, port, bases and log size are read back from the saved file.
        assertEquals(0, run("-D", "cn=Directory Manager", "-w", "password", "-t", "1", "-d", "nosuch.example,bad.example",
            "-l", f("log2"), "-a", f("audit2"), "-u", f("undo2")));
        assertTrue(logs("log2") > 1);
        assertTrue(read("audit2").contains("schematype=2"));
    }

    @Test void badLogSizeUnitIsReported() throws Exception {
        // The exit code is not checked here, only the reported message.
        migrate("-t", "1", "-d", "nosuch.example", "-m", "5x");
        assertTrue(out.contains("Invalid log maximum size"), out);
    }

    @Test void verboseLogsRefusedChangesAndContinues() throws Exception {
        // This server allows only bind, search and add, so the tool's modify and delete requests
        // are refused.
        InMemoryDirectoryServer ro = start(OperationType.BIND, OperationType.SEARCH, OperationType.ADD);
        try {
            for (String v : new String[] {"-c", "-v"}) {
                List<String> a = new ArrayList<>(List.of(conn(ro)));
                // -c is always passed. The loop's value adds either a second -c or -v, and that
                // alone decides whether refused changes are written out in full.
                a.addAll(List.of("-t", "1", "-o", "-c", v, "-d", "b.example", "-l", f("log" + v), "-a", f("a" + v), "-u", f("u" + v)));
                assertEquals(0, run(a.toArray(new String[0])), out);
                String log = read("log" + v);
                assertTrue(log.contains("LDAP update failed ^^ dn => o=b.example,o=example.com"), log);
                // Only the -v run logs the LDIF of the refused change.
                assertEquals(v.equals("-v"), log.contains("add: sunpreferreddomain"), log);
            }
            // Adds were allowed, so the role entry exists even though the organization modify
            // failed. The tool went on after the error.
            assertNotNull(ro.getEntry("cn=Organization Admin Role,o=b.example,o=example.com"));
        } finally {
            ro.shutDown(true);
        }
    }
}
