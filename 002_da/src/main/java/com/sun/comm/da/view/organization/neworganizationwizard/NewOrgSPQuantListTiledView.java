package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.sun.comm.da.common.util.DALogger;
import com.sun.web.ui.view.html.CCTextField;

import java.util.logging.Logger;

// This class is the tiled view bean for populating list of SPs
public class NewOrgSPQuantListTiledView 
        extends RequestHandlingTiledViewBase
{

	// The model
	private NewOrgSPQuantityTableModel model = null;
	
	private static final String CLASS_NAME = "NewOrgSPQuantListTiledView";
	
	// Get a reference to a logger
	private static Logger logger = DALogger.getLogger("da.organizations");
	
	/**
	 * Constructs a tiled view bean.
	 * @param parent The parent view
	 * @param model The quantity table model
	 * @param name The name of this child.
	 */
    public NewOrgSPQuantListTiledView(View parent, NewOrgSPQuantityTableModel model, String name)
    {
        // The model must be non-null here, since its name is logged before it is stored.
        super(parent, name);
        logger.entering(CLASS_NAME, "NewOrgSPQuantListTiledView()");
        logger.finest("Model Name is " + model.getName());
        // The field is set before registerChildren(), which registers the model's children through
        // it.
        this.model = model;
        model.dumpRecordValues();
        registerChildren();
        setPrimaryModel(model);
    }

	/**
	 * Registers the children of this tiled view.
	 */
	protected void registerChildren()
	{
		logger.entering(CLASS_NAME, "registerChildren()");

		// for each viewbean added, register it's models
		model.registerChildren(this);
	}

	/**
	 * Creates the child in this tiled view.
	 * @param name The name of the child.
	 * @return The child view.
	 */
	protected View createChild(String name)
	{
		logger.entering(CLASS_NAME,"createChild() = " + name);

		// Names the model does not support yield null rather than an exception, so the framework
		// treats them as absent.
		if( model.isChildSupported(name) )
		{
			// the quantity column is an editable text field
			if (name.equals("Text2"))
			{
				// The quantity column is bound to the "quant" field of the same model, so edits
				// land in the row's model values.
				CCTextField child = new CCTextField(this, model, name, "quant", null);
				return child;
			}
			return model.createChild(this, name);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Called upon starting the display of every instance within the
	 * parent tiled view.
	 * @param event The display event.
	 * @return true to iterate over this instance false to just
	 *               continue to the next instance.
	 */
	public boolean beginChildDisplay(ChildDisplayEvent event)
	{
        super.endDisplay(event);
		logger.entering(CLASS_NAME,"beginChildDisplay()");

		// With a null model the row count stays 0 and the tile is skipped.
		int numRows = 0;
		if (model != null)
		{
			logger.finest("Model is not Null ....");
			numRows = model.getNumRows();
		}
		logger.finest("Number of Rows = " + numRows);
		
		// An empty or negative row count stops iteration; any positive count renders the tile.
		if (numRows <= 0)
		{
			logger.exiting(CLASS_NAME,"beginChildDisplay() with false");
			return false;
		}
		
		logger.exiting(CLASS_NAME,"beginChildDisplay() with true");
		return true;
	}
}
