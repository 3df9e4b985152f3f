package sun.comm.cli.server;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts, once per JVM, the directory (loaded from seed.ldif) and the command
 * server web app (/commcli) on free 127.0.0.1 ports, for the tests of this
 * module and of the modules that talk to the command server.
 */
public final class TestServers {

    private static InMemoryDirectoryServer directory;
    private static int serverPort;

    private TestServers() {
    }

    /**
     * Synchronized, and guarded by directory, so every test class in the JVM can call this and the
     * servers start only once. directory is assigned last, so a start that throws leaves it null
     * and the next call tries again.
     */
    public static synchronized void start() throws Exception {
        if (directory != null) {
            return;
        }
        // Port 0 lets the system pick a free port. The real one comes from getListenPort below.
        InMemoryDirectoryServer ds = startDirectory(0, TestServers.class.getResourceAsStream("/seed.ldif"));

        // These properties are set before the web app starts, so the command server reaches this
        // directory on the port it actually got.
        System.setProperty("com.meltatra.am.directory.host", "127.0.0.1");
        System.setProperty("com.meltatra.am.directory.port", String.valueOf(ds.getListenPort()));
        System.setProperty("com.meltatra.am.admin.dn", "cn=Directory Manager");
        System.setProperty("com.meltatra.am.admin.password", "password");

        // from any module of the reactor; other modules have web apps of their own
        File webapp = new File("../009_comm/src/main/webapp");
        if (!webapp.isDirectory()) {
            webapp = new File("src/main/webapp");
        }
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        server.addConnector(connector);
        WebAppContext context = new WebAppContext(webapp.getAbsolutePath(), "/commcli");
        // Classes are looked up in the test classpath first, so the web app and the tests use the
        // same classes.
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.start();
        // With port 0 the bound port is known only after server.start().
        serverPort = connector.getLocalPort();
        directory = ds;
    }

    /**
     * The directory alone on 127.0.0.1, port args[0], loaded from seed.ldif or from the LDIF file
     * args[1] (the README's exec:java@directory).
     */
    public static void main(String[] args) throws Exception {
        startDirectory(Integer.parseInt(args[0]), args.length > 1 ? new FileInputStream(args[1])
            : TestServers.class.getResourceAsStream("/seed.ldif"));
        System.out.println("Directory o=example.com, o=internet listening on 127.0.0.1:" + args[0]);
        // Joining the current thread never returns, so the directory runs until the process is
        // stopped.
        Thread.currentThread().join();
    }

    private static InMemoryDirectoryServer startDirectory(int port, InputStream ldif) throws Exception {
        // o=internet holds the domain tree of an old-style directory (the migration tool's input)
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=example.com", "o=internet");
        // A null schema turns off schema checking, so seed and test entries may use any object
        // class or attribute.
        config.setSchema(null);
        config.addAdditionalBindCredentials("cn=Directory Manager", "password");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
            InetAddress.getByName("127.0.0.1"), port, null));
        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(config);
        // true clears both base entries before the import.
        ds.importFromLDIF(true, new LDIFReader(ldif));
        ds.startListening();
        return ds;
    }

    public static int serverPort() {
        return serverPort;
    }

    public static InMemoryDirectoryServer directory() {
        return directory;
    }
}
