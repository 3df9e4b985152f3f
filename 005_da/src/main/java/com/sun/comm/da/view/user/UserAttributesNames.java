package com.sun.comm.da.view.user;

import com.sun.comm.jdapi.DAConstants;

import java.util.Vector;

/**
 * This class encapsulates the user attributes names read for the user
 * properties page.
 * @see com.sun.comm.da.model.UserModel
 */
public class UserAttributesNames extends Vector {

  /**
   * Each instance is a fresh list of the attribute names in a fixed order;
   * append new names at the end.
   */
  public UserAttributesNames() {
      super.add("dn");
      super.add(DAConstants.UID);
      super.add(DAConstants.FIRST_NAME);
      super.add(DAConstants.LAST_NAME);
      super.add(DAConstants.FULL_NAME);
      super.add("objectclass");
      super.add("description");
      super.add("departmentnumber");
      super.add("title");
      super.add("telephonenumber");
      super.add("street");
      super.add("l");
      super.add("st");
      super.add("postalcode");
      super.add("postofficebox");
      super.add("preferredlanguage");
      super.add("inetuserstatus");
      super.add("nsrole");
      super.add("nsroledn");
      super.add("mail");
      super.add("mailalternateaddress");
      super.add("mailuserstatus");
      super.add("mailquota");
      super.add("mailmsgquota");
      super.add("maildeliveryoption");
      super.add("mailforwardingaddress");
      super.add("icsstatus");
      super.add("icsdwphost");
      super.add("icscalendar");
      super.add("icscalendarowned");
      super.add("icssubscribed");
      super.add("icstimezone");
  }
}
