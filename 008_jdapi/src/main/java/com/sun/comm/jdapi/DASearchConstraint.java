package com.sun.comm.jdapi;

import java.util.Map;
import java.util.Vector;

/**
 * Class that encapsulates information for a search operation.  Used as part of
 * arguments to search method on a handler. Instances of the class are used to store
 * constraints on what information a search method can return. These
 * constraints are: a base DN and number of levels where the search should be
 * performed; an additional, optional LDAP filter applied within the scope and base
 * DN of this instance; and an optional list of attributes which are to be returned
 * for the entries matched.
 * <p>
 * Optionally, a search operation can limit the number of entries returned per page. In
 * that case, this object is constructed with the means necessary so that
 * multiple pages are returned on various search entry points.
 * <p>
 * Another optional feature for search operations is sorting on the entries
 * being returned. In this case the instance of this object for the search
 * operation contains the sort attribute and also if the sort should be performed
 * in normal or reverse order.
 */
public class DASearchConstraint {

    /**
     * Constant for a 'base' search scope - i.e., only the entry at the base DN.
     */
    public static int BASE_SCOPE = 0;

    /**
     * Constant for an 'one-level' search scope - i.e., the level exactly one below
     * the base DN.
     */
    public static int ONE_LEVEL_SCOPE = 1;

    /**
     * Constant for a 'subhierarchy' search scope - i.e., the entry at the base DN
     * and all the levels underneath the base DN entry.
     */
    public static int SUBTREE_SCOPE = 2;

    /**
     * Scope of the search, one of {@link #BASE_SCOPE}, {@link #ONE_LEVEL_SCOPE}
     * or {@link #SUBTREE_SCOPE}.
     */
    private int _searchScope = SUBTREE_SCOPE;

    /**
     * Base DN below which the search is performed at the desired scope.
     */
    private String _searchBaseDn = null;

    /**
     * Map of attribute name-value pairs to be used for performing a search.
     */
    Map _searchAvPairs = null;

    /**
     * Additional filter to be used for the search. Can be null - in which case the
     * search is based on the attributes present on this object.
     */
    String _searchAdditionalFilter = null;

    /**
     * List of attributes to be returned by a search operation.
     */
    Vector _searchResultAttributes = null;

    /**
     * Switch which indicates if the search operation is to be asynchronous or synchronous?
     * If this is <i>true</i> then an asynchronous search is requested, else a synchronous
     * search will be performed.
     */
    boolean _searchAsynchronous = false;

    /**
     * Switch which decides if the sorting on search results is normal or
     * 'reverse'?
     */
    boolean _resultReverseSort = false;

    /**
     * Attribute on which sorting on search results is to be applied.
     */
    String _resultSortingAttribute = null;

    /**
     * Size a search results page. Useful in a 'paged-search' whereby only a small
     * number of entries are returned in the search.
     */
    int _resultPageSize = -1;

    /**
     * Construct a search constraint based on the base DN where to start search, the
     * type of search (base, one-level, subtree) and the attribute name, value pairs to
     * perform a search with. This constructor is used when the search is done without
     * any additional search filter.
     *
     * @param theBase DN below which the search is performed
     * @param theScope Scope of the search, one of {@link #BASE_SCOPE}, {@link #ONE_LEVEL_SCOPE} or {@link #SUBTREE_SCOPE}.
     * @param theFilterAvPairs Map of attribute name-value pairs to be used for performing a search.
     */
    public DASearchConstraint(String theBase, int theScope, Map theFilterAvPairs){

        // init the constraint with base DN, search scope and search attributes
        initSearchConstraint(theBase, theScope, theFilterAvPairs);
    }

    /**
     * Construct a search constraint based on the base DN where to start search, the
     * type of search (base, one-level, subtree) and the attribute name, value pairs to
     * perform a search with. In addition, also specify an additional filter which is to be
     * used in the search  filter.
     *
     * @param theBase DN below which the search is performed
     * @param theScope Scope of the search, one of {@link #BASE_SCOPE}, {@link #ONE_LEVEL_SCOPE} or {@link #SUBTREE_SCOPE}.
     * @param theFilterAvPairs Map of attribute name-value pairs to be used for performing a search.
     * @param theAdditionalFilter Additional filter to be used for the search.
     */
    public DASearchConstraint(String theBase, int theScope, Map theFilterAvPairs, String theAdditionalFilter){

        // init the constraints with base DN, scope and search attributes
        initSearchConstraint(theBase, theScope, theFilterAvPairs);

        // other additional constraints
        _searchAdditionalFilter = theAdditionalFilter;
    }

    /**
     * Construct a search constraint based on the base DN where to start search, the
     * type of search (base, one-level, subtree) and the attribute name, value pairs to
     * perform a search with. In addition, also specify attributes which are to be
     * returned by the search operation.
     *
     * @param theBase DN below which the search is performed
     * @param theScope Scope of the search, one of {@link #BASE_SCOPE}, {@link #ONE_LEVEL_SCOPE} or {@link #SUBTREE_SCOPE}.
     * @param theFilterAvPairs Map of attribute name-value pairs to be used for performing a search.
     * @param theReturnAttributes List of attributes to be returned by a search operation.
     */
    public DASearchConstraint(String theBase, int theScope, Map theFilterAvPairs, Vector theReturnAttributes){

        // init the constraint with base DN, search scope and search attributes
        initSearchConstraint(theBase, theScope, theFilterAvPairs);

        // other additional constraints
        _searchResultAttributes = theReturnAttributes;
    }

    /**
     * Construct a search constraint based on the base DN where to start search, the
     * type of search (base, one-level, subtree) and the attribute name, value pairs to
     * perform a search with. In addition, also specify an additional filter which is to be
     * used in the search  filter and list of attributes which are to be returned by the
     * search operation. Also specify if the search should be asynchronous or not?
     *
     * @param theBase DN below which the search is performed
     * @param theScope Scope of the search, one of {@link #BASE_SCOPE}, {@link #ONE_LEVEL_SCOPE} or {@link #SUBTREE_SCOPE}.
     * @param theFilterAvPairs Map of attribute name-value pairs to be used for performing a search.
     * @param theAdditionalFilter Additional filter to be used for the search.
     * @param theResultAttributes List of attributes to be returned by a search operation.
     * @param theAsynchronousSwitch Switch deciding if the search operation is to be asynchronous.
     */
    public DASearchConstraint(String theBase, int theScope, Map theFilterAvPairs, String theAdditionalFilter,
                                            Vector theResultAttributes, boolean theAsynchronousSwitch){

        // init the constraint with base DN, search scope and search attributes
        initSearchConstraint(theBase, theScope, theFilterAvPairs);

        // other additional constraints
        _searchAdditionalFilter = theAdditionalFilter;
        // The Vector is stored by reference, so later changes made by the caller show up in this
        // constraint.
        _searchResultAttributes = theResultAttributes;
        // Only this constructor sets the asynchronous switch; the other constructors leave it
        // false.
        _searchAsynchronous = theAsynchronousSwitch;
    }

    /**
     * Set the name-value attribute pairs to be used for constructing the filter and
     * perform the search.
     *
     * @param theFilterAvPairs Map of attribute name-value pairs to be used for performing a search.
     */
    public void setFilterAvPairs(Map theFilterAvPairs){
        // Stored by reference; null is accepted and leaves the search with no name-value pairs.
        _searchAvPairs = theFilterAvPairs;
    }

    /**
     * Set the attributes which are to be returned by the search operation.
     *
     * @param theResultAttributes List of attributes to be returned by a search operation.
     */
    public void setResultAttributes(Vector theResultAttributes){
        // Stored by reference; a null or empty Vector means no "returnattributes" entry is
        // produced by getConstraintsAsAttributes.
        _searchResultAttributes = theResultAttributes;
    }

    /**
     * Set an additional filter to be used for the search. An additional filter is used
     *  optionally to qualify a search operation. For example, to return all people with
     * a location of 'Santa Clara' use the <i>theFilterAvPairs</i> as
     * objectclass=inetperson and <i>filter</i> as l=Santa Clara.
     *
     * @param theFilter filter string to be applied as an additional filter to the filter generated from name-value pairs.
     */
    public void setFilter(String theFilter){
        // A null filter is allowed and means no "filter" entry is produced by
        // getConstraintsAsAttributes.
        _searchAdditionalFilter = theFilter;
    }

    /**
     * Set the search scope of the search operation.
     *
     * @param theScope Scope of the search, one of {@link #BASE_SCOPE}, {@link #ONE_LEVEL_SCOPE} or {@link #SUBTREE_SCOPE}.
     */
    public void setSearchScope(int theScope){
        // The value is not checked against the three scope constants, so any int is kept and
        // passed on as the "scope" attribute.
        _searchScope = theScope;
    }

    /**
     * Set the base DN below which the search is performed at the desired scope.
     *
     * @param theBaseDn String containing the base DN.
     */
    public void setSearchBase(String theBaseDn){
        // A null base is accepted; the base DN is not part of the attributes built by
        // getConstraintsAsAttributes.
        _searchBaseDn = theBaseDn;
    }

    /**
     * Set the result page size if a paged search is desired. In this case only
     * these many entries are returned for the search.
     *
     * @param theSize Int giving the size of the result page.
     */
    public void setResultPageSize(int theSize){
        // Any value other than -1 is treated as a page size by getConstraintsAsAttributes, so -1
        // is the marker for "not paged"; 0 or other negatives are not rejected.
        _resultPageSize = theSize;
    }

    /**
     * Set the attribute which is to be used as the sort attribute for the
     * 'sorted' search results. In addition, also specify if the sorting is to be
     * normal fashion or reverse order.
     *
     * @param theSortingAttribute String attribute which is to be used for sorting.
     * @param theReverseSwitch Switch which decides if the sorting is to be normal or reverse.
     */
    public void setResultSortAttribute(String theSortingAttribute, boolean theReverseSwitch){

        // set reverse sort switch to param value
        _resultReverseSort = theReverseSwitch;

        // save sorting attribute
        _resultSortingAttribute = theSortingAttribute;
    }

    /**
     * Method to get an additional filter set on an instance of this
     * object. An additional filter is used optionally to qualify a search operation.
     * For example, to return all people with a location of 'Santa Clara'
     * use the <i>theFilterAvPairs</i> as objectclass=inetperson and
     * <i>filter</i> as l=Santa Clara.
     *
     * @return String containing the additional filter.
     */
    public String getFilter(){
        return _searchAdditionalFilter;
    }

    /**
     * Method to get the name-value attribute pairs to be used for constructing the
     * filter and perform the search from an instance of this object.
     *
     * @return Map of attribute name-value pairs to be used for performing a search.
     */
    public Map getFilterAVPairs(){
        return _searchAvPairs;
    }

    /**
     * Method to get the attributes which are to be returned by the search
     * operation from an instance of this object.
     *
     * @return Vector of attributes to be returned by a search operation.
     */
    public Vector getResultAttributeVector(){
        return _searchResultAttributes;
    }

    /**
     * Method to get the search scope of the search operation from an instance of this
     * object.
     *
     * @return Scope of the search, one of {@link #BASE_SCOPE}, {@link #ONE_LEVEL_SCOPE} or {@link #SUBTREE_SCOPE}.
     */
    public int getSearchScope(){
        return _searchScope;
    }

    /**
     * Method to get the base DN below which the search is performed at the
     * desired scope.
     *
     * @return String containing the base DN.
     */
    public String getSearchBase(){
        return _searchBaseDn;
    }

    /**
     * Method to get the  result page size if a paged search is desired. In this
     * case only these many entries are returned for the search from an instance
     * of this object.
     *
     * @return Int giving the size of the result page.
     */
    public int getResultPageSize(){
        return _resultPageSize;
    }

    // protected method which is used by the implementing handlers to build
    // actual attributes from this object
    Vector getConstraintsAsAttributes() throws DAException {

        // return vector
        Vector aReturnVector = new Vector();

        // Stays null unless there are result attributes to return.
        String[] aReturnAttrArray = null;

        // scope
        aReturnVector.add(new DAAttribute("scope", DAAttribute.SEARCH, Integer.toString(_searchScope)));

        // additional filter
        if (_searchAdditionalFilter != null)
            aReturnVector.add(new DAAttribute("filter", DAAttribute.SEARCH, _searchAdditionalFilter));

        // attributes to be returned on search
        if ((_searchResultAttributes != null) && (_searchResultAttributes.size() > 0)){
            // A one-element seed array is used only to give toArray its String[] runtime type.
            // With one attribute it is filled in place; with more, toArray allocates a new array
            // of the right size.
            aReturnAttrArray = new String[1];
            aReturnAttrArray = (String[])_searchResultAttributes.toArray(aReturnAttrArray);
            // Every constraint attribute is built with type 2048, so handlers can tell these
            // entries apart from ordinary entry attributes.
            aReturnVector.add(new DAAttribute("returnattributes", DAAttribute.SEARCH, aReturnAttrArray));
        }

        // result page size
        if (_resultPageSize != -1)
            aReturnVector.add(new DAAttribute("resultpagesize", DAAttribute.SEARCH, (new Integer(_resultPageSize).toString())));

        // result sorting attribute
        if (_resultSortingAttribute != null)
            aReturnVector.add(new DAAttribute("sortattribute", DAAttribute.SEARCH, _resultSortingAttribute));

        // return the vector
        return aReturnVector;
    }

    // helper method for other constructors
    void initSearchConstraint(String theBase, int theScope, Map theFilterAvPairs){

        // save base DN for search
        _searchBaseDn = theBase;

        // save the search scope
        _searchScope = theScope;

        // save attributes used in search
        _searchAvPairs = theFilterAvPairs;
    }
}
