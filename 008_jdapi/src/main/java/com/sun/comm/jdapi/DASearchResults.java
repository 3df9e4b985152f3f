package com.sun.comm.jdapi;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class encapsulates the search results returned by a search operation.
 * All the matching DAObjects are stored in this object.
 */
public class DASearchResults {

    /**
     * Vector which contains the results of the search operation. Contains {@link DAObject} objects.
     */
    private Vector daObjects = null;

    /**
     * An enumeration object to enumerate over the 'daObjects' vector.
     */
    private Enumeration _enum = null;

    /**
     * The enumeration stays null until searchResultsFilledUp or setResultVector runs, so
     * hasMoreElements and nextElement must not be called before then.
     */
    public DASearchResults(){
        // create result vector to be returned
        daObjects = new Vector();
    }

    /**
     * Return true if call to #nextElement returns another object in the
     * search results.
     */
    public boolean hasMoreElements(){
        // Throws NullPointerException if the results have not yet been marked as filled.
        return _enum.hasMoreElements();
    }

    /**
     * Return the next element in the search results.
     */
    public DAObject nextElement() throws DAException {
        // Enumeration.nextElement throws NoSuchElementException once the results are exhausted,
        // and nothing here catches it.
        return (DAObject)_enum.nextElement();
    }

    /**
     * Get the next page of search results. A search invocation may
     * return only a subset of all the DAObjects matching the filter criteria,
     * if page limiting is enabled.
     *
     * This implementation is not finished and always returns null.
     *
     * @return always null.
     * @throws DAException declared for implementations which obtain pages from a server.
     */
    public Vector nextPage() throws DAException {
        return null;
    }

    /**
     * Get the previous page of search results. A search invocation may
     * return only a subset of all the DAObjects matching the filter criteria,
     * if page limiting is enabled.
     *
     * This implementation is not finished and always returns null.
     *
     * @return always null.
     * @throws DAException declared for implementations which obtain pages from a server.
     */
    public Vector previousPage() throws DAException {
        return null;
    }

    /**
     * Jump to a particular page in the search results structure. A search invocation may
     * return only a subset of all the DAObjects matching the filter criteria,
     * if page limiting is enabled.
     *
     * This implementation is not finished and always returns null.
     *
     * @param page int representing the page number to jump to.
     * @return always null.
     * @throws DAException declared for implementations which obtain pages from a server.
     */
    public Vector jumpToPage(int page) throws DAException {
        return null;
    }

    /**
     * Add a 'matching' object to the search result.
     */
    void addObject(DAObject entry){
        // Adding after searchResultsFilledUp changes the Vector behind a live enumeration; call
        // searchResultsFilledUp again so iteration starts fresh.
        daObjects.addElement(entry);
    }

    /**
     * Remove a object which matched a search but may not be desired to be included
     * in the search result. This type of call is made after the matching results are populated
     * by the implementing handler and for implementations which do client side
     * filtering.
     */
    void removeObject(DAObject entry){
        // Removes only the first element equal to the entry; this has no effect if the entry is
        // absent.
        daObjects.removeElement(entry);
    }

    /**
     * Method which is invoked once the search result vector is populated. Allows
     * this method to perform whatever internal initialization it needs to do?
     */
    void searchResultsFilledUp(){
        // Resets iteration to the start, so calling it again restarts the enumeration from the
        // first element.
        _enum = daObjects.elements();
    }

    /**
     * The result vector.
     */
    Vector getResultVector(){
        return daObjects;
    }

    /**
     * Set the result vector.
     */
    void setResultVector(Vector results){
        // The given Vector is kept by reference rather than copied, and a null Vector makes the
        // enumeration call below throw.
        daObjects = results;
        // Iteration restarts over the new Vector right away, so callers need no separate fill-up
        // call.
        searchResultsFilledUp();
    }
}
