/*
 * Adapts the entry list of a synchronous commSearchResults to Iterator, delegating to the Vector's
 * iterator except for remove(), which does nothing.
 */
package sun.comm.dirmig;

import java.util.Iterator;

class commSearchResultsSyncIterator implements Iterator {

    Iterator sIterator = null;


    public commSearchResultsSyncIterator(commSearchResults theCommSearchResults) {
	sIterator = theCommSearchResults.getEntryList().iterator();
    }

    public boolean hasNext() {
	return (sIterator.hasNext());
    }

    public Object next() {
	return (sIterator.next());
    }

    public void remove() {
    }

}
