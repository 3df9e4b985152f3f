package com.sun.comm.da.view.calendar;

import com.sun.comm.jdapi.DAConstants;

import java.util.Vector;

/**
 * This class encapsulates the calendar resources attributes names
 * returned by the calendar resources dataprovider.
 * @see com.sun.comm.da.model.CalendarResourceModel
 */
public class CalendarResourceAttributesNames extends Vector {
    
  /**
   * Each instance is a fresh list of eleven attribute names in a fixed order; callers that index
   * into it depend on this order, so append new names at the end.
   */
  public CalendarResourceAttributesNames() {
      super.add("dn");    
      super.add(DAConstants.UID);    
      super.add(DAConstants.FULL_NAME);    
      super.add("objectclass");    
      super.add("description");    
      super.add("icspreferredhost");    
      super.add("icsdwphost");    
      super.add("mail");    
      super.add("mailalternateaddress");    
      super.add("icsstatus");
      super.add("icstimezone"); 
  }
}
