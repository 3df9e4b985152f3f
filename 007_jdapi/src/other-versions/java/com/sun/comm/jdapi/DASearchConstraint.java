package com.sun.comm.jdapi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Vector;

/**
 * An object that defines a search criteria to be used to perform a LDAP directory search.
 *
 */
public class DASearchConstraint
{
       
    // Constants used to perform the search operation.
    public static int BASE_SCOPE       = 0; 
    public static int ONE_LEVEL_SCOPE  = 1;
    public static int SUBTREE_SCOPE    = 2; 
	
    /**
     * A subtree search is the default until a constructor or setSearchScope sets the scope.
     */
    private int _searchScope = SUBTREE_SCOPE;
    private String _searchBaseDn = null;
    Map _searchAvPairs = null;
    String _searchAdditionalFilter = null;
    Vector _searchResultAttributes = null;
    boolean	_searchAsynchronous = false;
    boolean _resultReverseSort = false;
    String _resultSortingAttribute = null;
    int _resultPageSize = -1;
    
    /**
     * Initialize the Filter of the Search constraint.
     *
     * @param theBase base or start location in the directory for the search.
     *
     * @param theScope (BASE_SCOPE, ONE_LEVEL_SCOPE, SUBTREE_SCOPE) scope of the search.
     *
     * @param theFilterAvPairs Map that contains filter's 'key-value' pairs.
     */
    public DASearchConstraint(String theBase, int theScope, Map theFilterAvPairs)
    {
        initSearchConstraint(theBase, theScope, theFilterAvPairs);
    }
    
    /**
     * Initialize the Filter of the Search constraint.
     *
     * @param theBase base or start location in the directory for the search.
     *
     * @param theScope (BASE_SCOPE, ONE_LEVEL_SCOPE, SUBTREE_SCOPE) scope of the search.
     *
     * @param theFilterAvPairs Map that contains filter's 'key-value' pairs.
     *
     * @param theAdditionalFilter additional filter criteria to the search.
     */
    public DASearchConstraint(String theBase, int theScope, Map theFilterAvPairs, String theAdditionalFilter)
    {
        this.initSearchConstraint(theBase, theScope, theFilterAvPairs);
        this._searchAdditionalFilter = theAdditionalFilter;
    }

    /**
     * Initialize the Filters of the Search constraint.
     *
     * @param theBase base or start location in the directory for the search.
     *
     * @param theScope (BASE_SCOPE, ONE_LEVEL_SCOPE, SUBTREE_SCOPE) scope of the search.
     *
     * @param theFilterAvPairs Map that contains filter's 'key-value' pairs.
     *
     * @param theReturnAttributes Vector containg 'String' names of attributes to be returned.
     */	
    public DASearchConstraint(String theBase, int theScope, Map theFilterAvPairs, Vector theReturnAttributes)
    {
        this.initSearchConstraint(theBase, theScope, theFilterAvPairs);
        this._searchResultAttributes = theReturnAttributes;
    }

    /**
     * Initialize the Filters of the Search constraint.
     *
     * @param theBase base or start location in the directory for the search.
     *
     * @param theScope (BASE_SCOPE, ONE_LEVEL_SCOPE, SUBTREE_SCOPE) scope of the search.
     *
     * @param theFilterAvPairs Map that contains filter's 'key-value' pairs.
     *
     * @param theAdditionalFilter additional filter criteria to the search.
     *
     * @param theResultAttributes Vector containg 'String' names of attributes to be returned.
     *
     * @param theAsynchronousSwitch requests an asynchronous search if set to true.
     */
    public DASearchConstraint(String theBase, int theScope, Map theFilterAvPairs, String theAdditionalFilter, Vector theResultAttributes, boolean theAsynchronousSwitch)
    {
        this.initSearchConstraint(theBase, theScope, theFilterAvPairs);
        this._searchAdditionalFilter = theAdditionalFilter;
        this._searchResultAttributes = theResultAttributes;
        this._searchAsynchronous = theAsynchronousSwitch;
    }

    /**
     * Sets the Filter parameters of the SearchConstraint to the given map.
     */
    public void setFilterAvPairs(Map theFilterAvPairs)
    {
        _searchAvPairs = theFilterAvPairs;
    }

    /**
     * Sets the vector (String values) of attributes to be retrieved in the search result list.
     */	
    public void setResultAttributes(Vector theResultAttributes)
    {
        _searchResultAttributes = theResultAttributes;
    }

    /**
     * Sets an additional criteria for the search - pass this String in the format "(attribute=value)".
     */		
    public void setFilter(String theFilter)
    {
        _searchAdditionalFilter = theFilter;
    }

    /**
     * Sets the scope of the search - a value of BASE_SCOPE(0), ONE_LEVEL_SCOPE(1) or SUBTREE_SCOPE(2).
     */		
    public void setSearchScope(int theScope)
    {
        _searchScope = theScope;
    }

    /**
     * Sets the base from where the search is to be performed.
     */		
    public void setSearchBase(String theBaseDn)
    {
        _searchBaseDn = theBaseDn;
    }

    /**
     * Sets the number of elements to be displayed on a page.
     */		
    public void setResultPageSize(int theSize)
    {
        _resultPageSize = theSize;
    }

    /**
     * Sets the attribute on which the search result list is to be sorted.
     */		
    public void setResultSortAttribute(String theSortingAttribute, boolean theReverseSwitch)
    {
        _resultReverseSort = theReverseSwitch;
        _resultSortingAttribute = theSortingAttribute;
    }

    /**
     * Returns the 	String format of the additional criteria / filter for the search.
     */		
    public String getFilter()
    {
        return _searchAdditionalFilter;
    }
    
    /**
     * Returns the value 'Map Object' for the filter attributes of the search.
     */		
    public Map getFilterAVPairs()
    {
        return _searchAvPairs;
    }

    /**
     * Returns the Vector of 'String' Object that lists all the attributes which 
     * are to be returned from the LDAP search.
     */		
    public Vector getResultAttributeVector()
    {
        return _searchResultAttributes;
    }

    /**
     * Returns the scope of search - a value of BASE_SCOPE(0), ONE_LEVEL_SCOPE(1) or SUBTREE_SCOPE(2).
     */		
    public int getSearchScope()
    {
        return _searchScope;
    }

    /**
     * Returns the dn from where the search is to be performed.
     */		
    public String getSearchBase()
    {
        return _searchBaseDn;
    }

    /**
     * Returns The number of elements to be displayed on a page.
     */		
    public int getResultPageSize()
    {
        return _resultPageSize;
    }  

    Vector getConstraintsAsAttributes()
        throws DAException
    {
        Vector aReturnVector = new Vector();
        String[] aReturnAttrArray = null;

        // The scope is always sent, even when left at its SUBTREE_SCOPE default.
        aReturnVector.add(new DAAttribute("scope", 2048, Integer.toString(this._searchScope)));
        if(_searchAdditionalFilter != null)
        {
           try {
                // The filter is URL-encoded as UTF-8 before it is placed in the attribute.
                aReturnVector.add(new DAAttribute("filter", 2048, URLEncoder.encode(_searchAdditionalFilter, "UTF-8"))); 
            } catch ( UnsupportedEncodingException e ) {
                // The library defines UTF-8 as a supported charset, so this branch only wraps the
                // checked exception.
                throw new DAException(e.toString() + e.getMessage());
            }
        }
        // An empty attribute vector is treated like null, and no returnattributes entry is added.
        if (_searchResultAttributes != null && _searchResultAttributes.size() > 0)
        {
            aReturnAttrArray = new String[1];
            // toArray allocates a larger array when the vector has more than one element. Every
            // element must be a String, or this throws ArrayStoreException.
            aReturnAttrArray = (String[])_searchResultAttributes.toArray(aReturnAttrArray);
            aReturnVector.add(new DAAttribute("returnattributes", 2048, aReturnAttrArray));
        }
        // -1 is the sentinel for "no page size"; any other value, including 0, is sent as given.
        if (_resultPageSize != -1)
            aReturnVector.add(new DAAttribute("resultpagesize", 2048, new Integer(_resultPageSize).toString()));
        if (_resultSortingAttribute != null)
        {
            aReturnVector.add(new DAAttribute("sortattribute", 2048, _resultSortingAttribute));
            //To do - do reverse sort
        }  
        return aReturnVector;            
    }

    void initSearchConstraint(String theBase, int theScope, Map theFilterAvPairs)
    {
        this._searchBaseDn = theBase;
        this._searchScope = theScope;
        this._searchAvPairs = theFilterAvPairs;
    }

}
