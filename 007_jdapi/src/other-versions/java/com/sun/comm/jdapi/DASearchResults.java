/*
 * Collects DAObject entries in a vector and hands them out one at a time through an enumeration.
 * Entries are added or removed first; searchResultsFilledUp or setResultVector then takes the
 * enumeration that hasMoreElements and nextElement read, so those two only work after one of those
 * calls.
 */
package com.sun.comm.jdapi;

import java.util.Enumeration;
import java.util.Vector;

public class DASearchResults 
{
    private Vector daObjects = null;
    /**
     * Stays null until searchResultsFilledUp runs; the iteration methods use it without a null
     * check.
     */
    private Enumeration enum_ = null; 

    public DASearchResults()
    {

        daObjects = new Vector();
    }

    public boolean hasMoreElements()
    {
        return enum_.hasMoreElements();
    }

    public DAObject nextElement()
        throws DAException
    {
        return (DAObject)(enum_.nextElement());
    }
    //Navigate among the page results (paging is not implemented; these return null)
    public Vector nextPage()
        throws DAException
    {
        return null;
    }

    public Vector previousPage()
        throws DAException
    {
        return null;
    }

    public Vector jumpToPage(int page)
        throws DAException
    {
        return null;
    }

    void addObject(DAObject entry)
    {
        daObjects.addElement(entry);
    }

    void removeObject(DAObject entry)
    {
        daObjects.removeElement(entry);
    }

    void searchResultsFilledUp()
    {
        enum_ = daObjects.elements();
    }

    Vector getResultVector()
    {
        return daObjects;
    }

    void setResultVector(Vector results)
    {
        daObjects = results;
        searchResultsFilledUp();
    }
}
