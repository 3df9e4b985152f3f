/*
 * Checks that a request for a protected page is redirected to login. A wrong password must keep
 * the user there with the failure text. The right password must reach Organizations, and logging
 * out must lead back to login. Separately, a successful login must set a JSESSIONID cookie.
 */
package com.sun.comm.da;

import static com.sun.comm.da.ConsoleClient.TEXT;
import static com.sun.comm.da.ConsoleClient.assertPage;
import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/** The console's login job over HTTP, against the command server and directory in-process. */
class ConsoleLoginTest {

    @Test
    void topLevelAdminLogsInReachesOrganizationsAndLogsOut() throws Exception {
        ConsoleClient console = new ConsoleClient();
        HttpResponse<String> login = console.get("/DA/Organizations");
        // The client follows redirects, so the final URI shows where the protected page sent it.
        assertEquals("/da/DA/Login", login.uri().getPath());
        assertPage("Login", login);

        HttpResponse<String> wrong = console.submit(login, "Login.LoginButton", "Login.LoginID", "admin", "Login.Password", "wrong");
        assertPage("Login", wrong);
        assertTrue(wrong.body().contains(TEXT.getString("security.login.failed")), wrong.body());

        HttpResponse<String> orgs = console.submit(wrong, "Login.LoginButton", "Login.LoginID", "admin", "Login.Password", "password");
        assertPage("Organizations", orgs);

        HttpResponse<String> out = console.submit(orgs, "Organizations.HeaderPageletContainerView.LogoutHREF");
        assertPage("Login", out);
        assertTrue(out.body().contains(TEXT.getString("login.loggedout")), out.body());
        // After logout the same client, with its cookies, is sent to login again.
        assertEquals("/da/DA/Login", console.get("/DA/Organizations").uri().getPath());
    }

    @Test
    void loginStartsANewSession() throws Exception {
        ConsoleClient console = new ConsoleClient();
        HttpResponse<String> orgs = console.login("admin", "password");
        assertPage("Organizations", orgs);
        // Only the login response's own Set-Cookie headers are checked for a session cookie.
        assertTrue(orgs.headers().allValues("Set-Cookie").stream().anyMatch(c -> c.startsWith("JSESSIONID=")), orgs.headers().toString());
    }
}
