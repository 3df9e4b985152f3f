/*
 * Renders each row of the service package table as a tile over the shared table model, which both
 * registers and builds every child of this view. beginChildDisplay shows a row's children only
 * when the model has rows and the current row has a non-empty SPName.
 */
package com.sun.comm.da.view.servicepackage;

import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.da.security.view.SecuredRequestHandlingTiledViewBase;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Tiled view for the rows of the service package assignment table.
 */
public class AssignSrvPkgsToGroupsTiledView extends SecuredRequestHandlingTiledViewBase {

    // Field Children names
    public static final String CHILD_COLUMN                    = "Col";
    public static final String CHILD_STATIC_TEXT1              = "Text1";
    public static final String CHILD_STATIC_TEXT2              = "Text2";
    public static final String CHILD_STATIC_TEXT3              = "Text3";
    public static final String CHILD_STATIC_TEXT4              = "Text4";
    public static final String CHILD_SP_NAME                   = "SPName";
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
    public AssignSrvPkgsToGroupsTiledView (View parent, AssignSrvPkgsToGroupsTableModel theModel, String name) {
        super(parent, name);
        _spTblModel = theModel;
        registerChildren();
        // The model becomes the primary model only after its children are registered; the tiled
        // view walks this model's rows.
        setPrimaryModel(_spTblModel);
    }

    /** registerChildren
     */   
    protected void registerChildren() {
	_spTblModel.registerChildren(this);
    }
    
    /** createChild
     */  
    protected View createChild(String name) {
        if (_isFinestLoggable) {
            _log.entering(CLASS_NAME, "createChild("+name+")");
        }
        if (null == name) {
            throw(new IllegalArgumentException("child name is null"));
        }
	
        // Only names the model supports can be built; any other name is rejected.
        if (_spTblModel.isChildSupported(name)){
            return _spTblModel.createChild(this,name);
        }
	throw new IllegalArgumentException("Invalid child name ["+name+"]");
    }    

    /**
       beginChildDisplay
    */
    public boolean   beginChildDisplay(ChildDisplayEvent event) {
	_log.entering(CLASS_NAME, "beginChildDisplay()");
	super.endDisplay(event);
	// A missing model counts as zero rows, which hides the children.
	int numRows = ((null == _spTblModel) ? 0 : _spTblModel.getNumRows());

	if (numRows <= 0) {
	    _log.exiting(CLASS_NAME, "beginChildDisplay() --> false");
	    return false;
	}
	// SPName is read from the model's current row, so a row with a null or empty name is not
	// displayed.
	String spName = (String)_spTblModel.getValue(CHILD_SP_NAME);
	if (null != spName && spName.length() > 0) {
	  
	    _log.exiting(CLASS_NAME, "beginChildDisplay() --> true");
	    return true;
	}
	_log.exiting(CLASS_NAME, "beginChildDisplay() --> false");
	return false;
    }

    /** Service Package model
     */    
    private AssignSrvPkgsToGroupsTableModel _spTblModel = null;
    
    /** Constants
     */
    public static final String CLASS_NAME = "AssignSrvPkgsToGroupsTiledView";
}
