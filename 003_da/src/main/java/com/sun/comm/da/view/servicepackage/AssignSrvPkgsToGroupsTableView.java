/*
 * Builds a JATO container view that lists service packages in an action table and reports which
 * ones the user checked. The constructor registers the fixed children plus the model's own
 * children, and createChild builds each child on first request, wiring the action table to the
 * tiled view that renders its rows. beginDisplay copies a row total, page size and filter label
 * from page-session attributes into the shared table model. The preferences link handler stores a
 * new page size there before forwarding back to the parent page. getSelectedServicePackages
 * restores the table's submitted state and walks the model to collect the selected names.
 */
package com.sun.comm.da.view.servicepackage;

import com.meltatra.jato.RequestContext;
import com.meltatra.jato.model.ModelControlException;
import com.meltatra.jato.view.ContainerView;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.ViewBean;
import com.meltatra.jato.view.event.DisplayEvent;
import com.meltatra.jato.view.event.RequestInvocationEvent;
import com.sun.comm.da.common.util.DAGUIUtils;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingViewBase;
import com.sun.web.ui.view.html.CCHiddenField;
import com.sun.web.ui.view.html.CCHref;
import com.sun.web.ui.view.html.CCStaticTextField;
import com.sun.web.ui.view.table.CCActionTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;

/** <pre>
 * Description:
 *   View for the table of service packages that can be assigned to groups.
 </pre> */
public class AssignSrvPkgsToGroupsTableView extends SecuredRequestHandlingViewBase {
    
    // Button Child Name
    public static final String CHILD_VIEW_COMPARE_BUTTON            = "ViewCompareButton";
    public static final String CHILD_VIEW_COMPARE_BUTTON_NAME_TEXT  = "ViewCompareButtonNameText";
    
    public static final String CHILD_TILED_VIEW                     = "AssignSrvPkgsToGroupsTiledView";
    public static final String CHILD_ACTION_TABLE                   = "ActionTable";
  
    public static final String CHILD_SELECTION_NAME_TEXT            = "SelectionNameText";
    public static final String CHILD_PREFERENCES_VIEW               = "PreferencesView";
    public static final String CHILD_PREFERENCES_HREF               = "PreferencesHref";
    public static final String CHILD_PREF_DATA                      = "PrefData";
    
    /**
     * The logger and the level flags are fixed once, when the class loads, so a later change to
     * the logger's level does not change which guarded log calls run.
     */
    private static Logger _log = null;
    private static boolean _isSevereLoggable = false;
    private static boolean _isWarningLoggable = false;
    private static boolean _isInfoLoggable = false;
    private static boolean _isFinestLoggable = false;
    
    static {    
        _log = DALogger.getLogger("da.servicepackages");
        _isSevereLoggable = _log.isLoggable(Level.SEVERE);
        _isWarningLoggable = _log.isLoggable(Level.WARNING);
        _isInfoLoggable = _log.isLoggable(Level.INFO);
        _isFinestLoggable = _log.isLoggable(Level.FINEST);
    }

    /**
     * Constructor
     * @param parent parent view (know as container view)
     * @param theModel contained model object
     * @param name view object name
     */
    public AssignSrvPkgsToGroupsTableView (View parent, AssignSrvPkgsToGroupsTableModel theModel, String name) {
	// The model must be stored before registerChildren runs, because registerChildren ends by
	// asking the model to register its own children on this view.
	super(parent, name);
	_spTblModel = theModel;
	registerChildren();
    }

    protected void registerChildren() {
	// Each child class is looked up once and cached in a static field; the conditional assigns the
	// cache on first use and reuses it afterwards.
	registerChild(CHILD_ACTION_TABLE, srvPkgActionTableClass == null ? (srvPkgActionTableClass = classForName( "com.sun.comm.da.view.servicepackage.AssignSrvPkgsToGroupsTableView$SrvPkgActionTable")) : srvPkgActionTableClass);
	registerChild(CHILD_TILED_VIEW, tiledViewClass == null ?
		      (tiledViewClass = classForName("com.sun.comm.da.view.servicepackage.AssignSrvPkgsToGroupsTiledView")) :
		      tiledViewClass);
	registerChild(CHILD_VIEW_COMPARE_BUTTON_NAME_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = classForName( "com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
	// Both label children share the one cached static text class.
	registerChild(CHILD_SELECTION_NAME_TEXT, staticTextFieldClass == null ? (staticTextFieldClass = classForName( "com.sun.web.ui.view.html.CCStaticTextField")) : staticTextFieldClass);
	registerChild(CHILD_PREF_DATA, hiddenFieldClass == null ? (hiddenFieldClass = classForName( "com.sun.web.ui.view.html.CCHiddenField")) : hiddenFieldClass);
	registerChild(CHILD_PREFERENCES_VIEW, preferencesViewClass == null ? (preferencesViewClass = classForName( "com.sun.comm.da.view.servicepackage.AssignSrvPkgsToGroupsPreferencesView")) : preferencesViewClass);
	registerChild(CHILD_PREFERENCES_HREF, hrefClass == null ? (hrefClass = classForName( "com.sun.web.ui.view.html.CCHref")) : hrefClass);

	// The model registers its column children here; createChild hands the same names back to the
	// model to build.
	_spTblModel.registerChildren(this);
    }

    protected View createChild(String name) {
	if (_isFinestLoggable) {
	    _log.entering(CLASS_NAME, "createChild("+name+")");
	}
	// The request context is cached lazily, so whichever of createChild or beginDisplay runs first
	// fills it.
	if (null == _reqCtx) {
	    initializeData();
	}
		
	if (null == name) {
	    throw(new IllegalArgumentException("child name is null"));
	}
	if (name.equals(CHILD_ACTION_TABLE)) {
	    SrvPkgActionTable child = new SrvPkgActionTable(this, this, _spTblModel, name);
	    // The tiled view is fetched through getChild, so it is created or reused before the table
	    // is given it to render rows.
	    child.setTiledView((ContainerView)getChild(CHILD_TILED_VIEW));
	    return child;
	}
	if (name.equals(CHILD_TILED_VIEW)) {
	    AssignSrvPkgsToGroupsTiledView child = new AssignSrvPkgsToGroupsTiledView(this, _spTblModel, CHILD_TILED_VIEW);
	    return child;
	}			
	if (name.equals(CHILD_VIEW_COMPARE_BUTTON_NAME_TEXT)) {
	    // The label's text is the qualified name of the compare button child, which this class
	    // does not register itself, so getChild can only supply it if the model supports that
	    // name.
	    CCStaticTextField child = new CCStaticTextField(this, 
							    name,
							    getChild(CHILD_VIEW_COMPARE_BUTTON).getQualifiedName());
	    return child;
	}
	
	if (name.equals(CHILD_SELECTION_NAME_TEXT)) {
	    // Asking for this label creates the action table if needed, then takes the qualified name
	    // of its "SelectionCheckbox" child as the label text.
	    CCStaticTextField child = new  CCStaticTextField(
							     this,
							     name,
							     ((ContainerView) getChild(CHILD_ACTION_TABLE)).getChild(
														     "SelectionCheckbox").getQualifiedName());
	    
	    return child;
	}
	if (name.equals(CHILD_PREFERENCES_HREF)) {
	    CCHref child = new CCHref(this, name, null);
	    return child;
 	}	
 	if (name.equals(CHILD_PREFERENCES_VIEW)) {
	    AssignSrvPkgsToGroupsPreferencesView child =
		new AssignSrvPkgsToGroupsPreferencesView(this, name);
 	    return child;
 	}	
	if (name.equals(CHILD_PREF_DATA)) {
	    CCHiddenField child = new CCHiddenField(this, name , null);
	    return child;
 	}
	// Any name not handled above is built by the model if it supports it; otherwise the name is
	// rejected.
	if (_spTblModel.isChildSupported(name)) {
	    return _spTblModel.createChild(this,name);
	}
	throw new IllegalArgumentException("Invalid child name ["+name+"]");
    }

    public void beginDisplay(DisplayEvent event)
	throws ModelControlException {
	_log.entering(CLASS_NAME, "beginDisplay()");
	super.beginDisplay(event);

	if (null == _reqCtx) {
	    initializeData();
	}
	
    	ViewBean vb = getParentViewBean();
	
    	// The stored row total sets the model's size and is then set again under the same key.
    	Integer rows  = (Integer)vb.getPageSessionAttribute(TOTAL_ROWS);
    	if (rows != null) {
	    _spTblModel.setSize(rows);
	    vb.setPageSessionAttribute(TOTAL_ROWS, rows);
	}

	// MAX_ROWS is stored as a string by handlePreferencesHrefRequest and parsed here, so "25"
	// gives setMaxRows(25), while a value Integer.parseInt cannot read throws
	// NumberFormatException.
	String maxRows = (String)vb.getPageSessionAttribute(MAX_ROWS);

	if (maxRows != null) {
	    _spTblModel.setMaxRows(Integer.parseInt(maxRows));
	}

	String  basicFilter   = (String)vb.getPageSessionAttribute(BASIC_FILTER);
	if (basicFilter != null) {	
	    _spTblModel.setBasicFilterLabel(basicFilter);
	}

	if (_isFinestLoggable) {
	    _log.finest("AssignSrvPkgsToGroupsTableView: Exiting from this view");
	}
	_log.exiting(CLASS_NAME, "beginDisplay()");
    }

    
    public void handleViewCompareButtonRequest(RequestInvocationEvent event)
	throws ServletException, java.io.IOException, ModelControlException {
	ViewBean vb = getParentViewBean();
	// Forwarding to the parent page renders it again, and beginDisplay then applies the
	// page-session values.
	vb.forwardTo(getRequestContext());
    }

    public void handlePreferencesHrefRequest(RequestInvocationEvent event)
    	throws ServletException, java.io.IOException, ModelControlException {
    	ViewBean vb = getParentViewBean();
	String value = (String) getDisplayFieldValue(CHILD_PREF_DATA);
	
	// A null, empty or all-blank preference leaves the previous MAX_ROWS in place; otherwise the
	// value is stored as entered, untrimmed, for beginDisplay to parse.
	if (value != null && value.trim().length() > 0) {
	    vb.setPageSessionAttribute(MAX_ROWS, value);
	}	
	vb.forwardTo(getRequestContext());
    }

    /** Caches the request context.
     */
    private void initializeData() {
     	_reqCtx = getRequestContext();
    }

    public ArrayList getSelectedServicePackages() throws ModelControlException {
	_log.entering(CLASS_NAME, "getSelectedServicePackages()");

	CCActionTable actTblChild = (CCActionTable) getChild(CHILD_ACTION_TABLE);

        AssignSrvPkgsToGroupsTableModel actTblModel =
	    (AssignSrvPkgsToGroupsTableModel) actTblChild.getModel();
 
        try {
            // The submitted checkbox states must be loaded into the model before selections are
            // read; a failure is logged and rethrown to the caller.
            actTblChild.restoreStateData();
        } catch (ModelControlException e) {
	    if (_isSevereLoggable) {
		_log.severe("Could not restore state data: "+e);
	    }
            throw e;
        }

        actTblModel.dumpSelectedRowIndexes();
	
	ArrayList selectedSrvPkgs = new ArrayList();

	// The counter starts at -1 so the first next() makes it 0, matching the indexes passed to
	// isRowSelected(int) in the log output.
	int rowIndex = -1;
	// The model's cursor is saved before the scan and put back afterwards, but only if it was on a
	// row, meaning an index of 0 or more.
	int currentRowSelection = actTblModel.getRowIndex();
	actTblModel.beforeFirst();
	while (actTblModel.next()) {
	    rowIndex ++;
	    boolean isRowSelected = actTblModel.isRowSelected();

	    String spName = (String)actTblModel.getValue("SPName");
	    if (_isFinestLoggable) {
		_log.finest("SP rowIndex# "+ rowIndex);
		_log.finest("SP Name: "+ spName);
		_log.finest("SP Selected? "+ isRowSelected);
		_log.finest("SP index Selected? "+actTblModel.isRowSelected(rowIndex));
	    }
	    if (isRowSelected) {
		// Names are collected in row order, and a selected row whose SPName is null adds a null
		// entry.
		selectedSrvPkgs .add(spName);
	    }
	}
	
	if (currentRowSelection >= 0) {
	    actTblModel.setRowIndex(currentRowSelection);
	}

	DAGUIUtils.dumpData("SP Selected", selectedSrvPkgs);
	return selectedSrvPkgs;
    }

    //--------------------------------------------------------------------------------
    private RequestContext _reqCtx = null;

    /** Service Package model
     */
    private AssignSrvPkgsToGroupsTableModel _spTblModel = null;

    public static final String CLASS_NAME = "AssignSrvPkgsToGroupsTableView";
    public static final String BASIC_FILTER                     = "basicFilter";
    public static final String MAX_ROWS                         = "maxRows";
    public static final String TOTAL_ROWS                       = "totalRows";
    /**
     * These class caches are static and shared by all instances; checkBoxClass is used only by the
     * nested action table.
     */
    static Class srvPkgActionTableClass = null;
    static Class tiledViewClass = null;
     static Class staticTextFieldClass = null;
    static Class hiddenFieldClass = null;
     static Class preferencesViewClass = null;
     static Class hrefClass = null;
     static Class checkBoxClass = null;

     /**
      * A missing class becomes NoClassDefFoundError, an Error, so the callers in registerChildren
      * need no catch.
      */
     static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError( e.getMessage());
	}
    }
    
    /**
     * Action table that, on construction, registers selection checkboxes for rows beyond those the
     * model currently holds.
     */
    private static class SrvPkgActionTable extends CCActionTable {
	
	public static final String CLASS_NAME = "AssignSrvPkgsToGroupsTableView$SrvPkgActionTable";
	// Convenience reference to outer class
	private final AssignSrvPkgsToGroupsTableView tableView;

	/** Convenience reference to the service package table model
	 */
	private AssignSrvPkgsToGroupsTableModel _srvPkgModel = null;
	
	public SrvPkgActionTable(
				 AssignSrvPkgsToGroupsTableView tableView,
				 ContainerView parent,
				 AssignSrvPkgsToGroupsTableModel model,
				 String name)
	{
	    super(parent, model, name);
	    this.tableView = tableView;
	    _srvPkgModel= model;
	    registerRemainingChildren();
	}

	/** Registers selection checkboxes for the rows of the last request
	 * that are not yet covered by the model's rows.
	 */
	protected void registerRemainingChildren() {
	    _log.entering(CLASS_NAME, "registerRemainingChildren()");
	    if (null != _srvPkgModel) {
		int modelNumRows = _srvPkgModel.getNumRows();
		int modelDataRows = _srvPkgModel.getNumDataRowsInLastRequest();

		if (_isFinestLoggable) {
		    _log.finest("spTblModel: NumRows: "+modelNumRows);
		    _log.finest("spTblModel: NumDataRowsInLastRequest: "+modelDataRows);
		}
		// The loop runs from getNumRows through getNumDataRowsInLastRequest inclusive: with 3
		// model rows and 5 rows in the last request it registers SelectionCheckbox3, 4 and 5, and
		// it registers none when the model already has more rows than that.
		for (int i = modelNumRows; i < modelDataRows+1; i++) {
		    if (_isFinestLoggable) {
			_log.finest("SrvPkgActionTable: Registering SELECTION_CHECKBOX " + i + " ....");
		    }
		    registerChild("SelectionCheckbox" + i,
				   checkBoxClass == null ?
				   (checkBoxClass = classForName("com.sun.web.ui.view.html.CCCheckBox")) :
				   checkBoxClass);
		}
	    }
	    
	    _log.exiting(CLASS_NAME, "registerRemainingChildren()");
	}
    }
}
