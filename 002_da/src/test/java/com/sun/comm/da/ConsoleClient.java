/*
 * Runs the console web application in an embedded Jetty, once per JVM, and acts as a browser
 * session against it. start() brings up the test servers and copies the console's resource files
 * into a temporary WEB-INF/classes, rewriting the command server port. It then serves that
 * directory overlaid on src/main/webapp. base is set only once Jetty runs and doubles as the
 * started flag. Each instance keeps its own cookies, so a new ConsoleClient is a new session.
 * submit rebuilds a form post from the HTML of a response, which without and withBody can change
 * beforehand.
 */
package com.sun.comm.da;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;

import sun.comm.cli.server.TestServers;

/**
 * Test helper: the console in an embedded Jetty against the in-process command server and
 * directory, and a browser-like client (cookies, redirects, form posts) for one user.
 */
class ConsoleClient {

    /**
     * Console text bundle that tests use to look up expected messages by key.
     */
    static final ResourceBundle TEXT = ResourceBundle.getBundle("com.sun.comm.da.resources.Resources");
    /**
     * Root URL of the running application, ending in /da; null until start completes.
     */
    private static String base;
    /**
     * Cookies are kept per instance. Redirects are followed, so each response is the final page
     * and its uri() is the address after redirects.
     */
    private final HttpClient http = HttpClient.newBuilder()
        .cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();

    ConsoleClient() throws Exception {
        start();
    }

    /**
     * Synchronized and guarded by base, so repeated or concurrent constructors start the servers
     * and Jetty exactly once.
     */
    private static synchronized void start() throws Exception {
        if (base != null) {
            return;
        }
        TestServers.start();
        // WEB-INF/classes resources as packaged, with daconfig.properties pointing at the test command server
        Path root = Files.createTempDirectory("da");
        Path res = root.resolve("WEB-INF/classes/com/sun/comm/da/resources");
        Files.createDirectories(res);
        // Each of these files must exist on the test class path under the resources package.
        for (String f : new String[] {"logger.properties", "Security.properties", "daconfig.properties"}) {
            try (InputStream in = ConsoleClient.class.getResourceAsStream("/com/sun/comm/da/resources/" + f)) {
                Files.copy(in, res.resolve(f));
            }
        }
        Properties config = new Properties();
        try (InputStream in = Files.newInputStream(res.resolve("daconfig.properties"))) {
            config.load(in);
        }
        // Points the console at the in-process command server's port.
        config.setProperty("commadminserver.port", String.valueOf(TestServers.serverPort()));
        try (OutputStream out = Files.newOutputStream(res.resolve("daconfig.properties"))) {
            config.store(out, null);
        }
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        // No port is set, so Jetty binds a free one, which getLocalPort reads back after start.
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        WebAppContext context = new WebAppContext();
        context.setContextPath("/da");
        // The temporary root is listed before src/main/webapp so its copied resources are found
        // first. The webapp path is relative to the working directory.
        context.setBaseResource(new ResourceCollection(
            Resource.newResource(root.toFile()), Resource.newResource(Path.of("src/main/webapp").toFile())));
        // Classes are looked up through the parent (test) class loader first.
        context.setParentLoaderPriority(true);
        // A failing application start makes server.start() throw rather than leave the context
        // unavailable.
        context.setThrowUnavailableOnStartupException(true);
        // Enables JSP support so the console's pages can be rendered.
        context.addServletContainerInitializer(new JettyJasperInitializer());
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort() + "/da";
    }

    HttpResponse<String> get(String path) throws Exception {
        return http.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Posts the page's form: its hidden fields, the given fields and the pressed command. */
    HttpResponse<String> submit(HttpResponse<String> page, String command, String... fields) throws Exception {
        String html = page.body();
        // The first form in the page gives the target, which is resolved against the page's own
        // URI.
        Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(html);
        assertTrue(action.find(), html);
        StringJoiner body = new StringJoiner("&");
        // Only inputs written as type, name, value in that order are picked up, and &amp; is the
        // only entity turned back.
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(html);
        while (hidden.find()) {
            body.add(enc(hidden.group(1)) + "=" + enc(hidden.group(2).replace("&amp;", "&")));
        }
        // Fields follow the hidden ones as name, value pairs, and an odd count throws at fields[i
        // + 1]. A name that matches a hidden field is posted twice unless without() renamed the
        // hidden one.
        for (int i = 0; i < fields.length; i += 2) {
            body.add(enc(fields[i]) + "=" + enc(fields[i + 1]));
        }
        // The command is posted with value 1. For example, submit(page, "Login.LoginButton",
        // "Login.LoginID", "admin") ends the body with Login.LoginID=admin&Login.LoginButton=1.
        body.add(enc(command) + "=1");
        return http.send(HttpRequest.newBuilder(page.uri().resolve(action.group(1)))
            .header("Content-Type", "application/x-www-form-urlencoded")
            .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static void assertPage(String title, HttpResponse<String> page) {
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("<title>" + title + "</title>"), page.body());
    }

    /** Logs in from the login page with the given password and returns the page reached. */
    HttpResponse<String> login(String user, String password) throws Exception {
        return submit(get("/DA/Login"), "Login.LoginButton", "Login.LoginID", user, "Login.Password", password);
    }

    /** The page without the fields of those names (ones the user or the page's script fills before posting). */
    static HttpResponse<String> without(HttpResponse<String> page, String... names) {
        String body = page.body();
        for (String name : names) {
            // The field stays in the page but is posted under the name "-" instead of its own.
            body = body.replace("name=\"" + name + "\"", "name=\"-\"");
        }
        return withBody(page, body);
    }

    /** The page with another body, as the page's script leaves it before a post. */
    @SuppressWarnings("unchecked")
    static HttpResponse<String> withBody(HttpResponse<String> page, String body) {
        // Only body() is replaced; uri() and every other call go to the original response. As a
        // result, submit still resolves the form action against the real page address.
        return (HttpResponse<String>) Proxy.newProxyInstance(HttpResponse.class.getClassLoader(), new Class<?>[] {HttpResponse.class},
            (p, m, a) -> m.getName().equals("body") ? body : m.invoke(page, a));
    }
}
