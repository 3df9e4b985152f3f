/*
 * A per-row tiled view for the new organization wizard's service package table. It hands child
 * registration and creation to the shared table model and makes that model its primary model. It
 * hides its child output when the model is missing or holds no rows.
 */
package com.sun.comm.da.view.organization.neworganizationwizard;

import com.meltatra.jato.view.RequestHandlingTiledViewBase;
import com.meltatra.jato.view.View;
import com.meltatra.jato.view.event.ChildDisplayEvent;
import com.sun.comm.da.common.util.DALogger;

import java.util.logging.Logger;

public class NewOrganizationServicePackagesListTiledView
    extends RequestHandlingTiledViewBase
   {

        public static final String CHILD_NAME_TEXT = "NameText";
        public static final String CHILD_MAIL_QUOTA_TEXT = "MailQuotaText";
        public static final String CHILD_IMAP_ACCESS_TEXT = "ImapAccessText";


        /**
         * Shared table model from the constructor; registerChildren and createChild both
         * dereference it.
         */
        private NewOrganizationServicePackagesTableModel model = null;
        private static final String CLASS_NAME = "NewOrganizationServicePackagesListTiledView";
        private static Logger logger = DALogger.getLogger("da.organizations");

        
        public NewOrganizationServicePackagesListTiledView(View parent,
                NewOrganizationServicePackagesTableModel model, String name) {

            super(parent, name);
            logger.entering(CLASS_NAME,"NewOrganizationServicePackagesListTiledView()");
            // Assigned before registerChildren runs, because that call goes straight to the model.
            this.model = model;
            registerChildren();
            setPrimaryModel(model);
        }

        
        protected void registerChildren() {
            model.registerChildren(this);
        }

        
        protected View createChild(String name) {
			

			// A name the model does not support yields null instead of a child view.
			if (model.isChildSupported(name)) {
				return model.createChild(this, name);
			} else {
				return null;
			}
		}

        public boolean beginChildDisplay(ChildDisplayEvent event) {
        	super.endDisplay(event);
           logger.entering(CLASS_NAME,"beginChildDisplay()");
           // numRows stays 0 when the model is null, so a null model hides the child just as an
           // empty table does.
           int numRows=0;
           if(model != null)  {
              logger.finest("Model is not Null ....");
              numRows = model.getNumRows();
           }
           logger.finest("Number of Rows = "+numRows);
           // Returning false suppresses display of the child; for example, a model reporting 0
           // rows skips it and one reporting 3 rows shows it.
           if( numRows <= 0) {
              logger.exiting(CLASS_NAME,"beginChildDisplay() with false");
              return false;
           }

           logger.exiting(CLASS_NAME,"beginChildDisplay() with true");
           return true;
           
        }
        
    }
