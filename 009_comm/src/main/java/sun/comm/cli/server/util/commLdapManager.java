package sun.comm.cli.server.util;

import java.util.Iterator;
import java.util.Vector;

/**
 * A bounded pool of connections. _currentCount counts those created and _busyCount those handed
 * out; both are changed only inside synchronized methods.
 */
public class commLdapManager {

    int _maxCount = 50;
    int _currentCount = 0;
    int _busyCount = 0;
    Vector _ldapConnections = new Vector();

    public commLdapManager(int theMaxCount) {
        _maxCount = theMaxCount;
    }

    public synchronized commLdapConnection getLdapConnection() {

        commLdapConnection aLdapConnection = null;

        // The wait repeats in a loop, so a caller goes on only once fewer connections are busy
        // than the limit.
        while (_busyCount >= _maxCount) {
            try {
                wait();
            } catch (Exception theException) {
            }
        }

        // At the limit, findFreeConnection returns a free connection, since not all of them are
        // busy here.
        if (_currentCount == _maxCount) {

            // We're already at the max count of open connections.
            // Scan for unused connections, and take the first one...
            aLdapConnection = findFreeConnection();

        } else if (_currentCount > _busyCount) {

            aLdapConnection = findFreeConnection();

        } else {

            // The new connection is not connected here; the caller must bind it.
            aLdapConnection = new commLdapConnection();
            this._ldapConnections.add(aLdapConnection);
            _currentCount++;

        }

        if (aLdapConnection != null) {

            aLdapConnection.setBusy();
            _busyCount++;
        }

        return aLdapConnection;
    }

    /**
     * Returns the first free connection, or else the last one scanned, or null if the list is
     * empty.
     */
    synchronized commLdapConnection findFreeConnection() {

        Iterator aIterator = this._ldapConnections.iterator();
        commLdapConnection aLdapConnection = null;

        while (aIterator.hasNext()) {

            aLdapConnection = (commLdapConnection) aIterator.next();

            if (!aLdapConnection.isBusy()) {
                break;
            }
        }

        return aLdapConnection;
    }

    public synchronized void releaseLdapConnection(commLdapConnection theLdapConnection) {

        int aIndex = this._ldapConnections.indexOf(theLdapConnection);
        commLdapConnection aLdapConnection = null;

        if ((aIndex == -1) ||
                ((aLdapConnection = (commLdapConnection) this._ldapConnections.elementAt(aIndex)) == null)) {

            // We don't own this connection,
            // don't release it!

        } else {

            aLdapConnection.setNotBusy();
            _busyCount--;
        }

        // Notifies even for a connection that is not in the pool, which can wake a waiter while
        // the pool is still full.
        notify();
    }
}
