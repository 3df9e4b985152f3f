/*
 * Checks that a pool of two connections, after one is released while the other stays busy, hands
 * the released one back on the next request.
 */
package sun.comm.cli.server.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class commLdapManagerTest {

    @Test
    void poolHandsOutTheReleasedConnectionNotABusyOne() {
        commLdapManager pool = new commLdapManager(2);
        commLdapConnection first = pool.getLdapConnection();
        commLdapConnection second = pool.getLdapConnection();
        assertNotSame(first, second);
        pool.releaseLdapConnection(second);
        assertTrue(first.isBusy());
        assertSame(second, pool.getLdapConnection());
    }
}
