/*
 * Adds role DNs to an existing user entry from a form request. The user is looked up by the "dn"
 * parameter and must exist, or a CommCLIException is thrown. Its attributes, including nsroledn,
 * are copied into currentAttributes before any change. The submitted nsroledn values are then
 * written and stored, and the user's resulting attributes are logged as a modify of type "add".
 */
package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMUser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sun.comm.cli.server.util.CommCLIException;
import sun.comm.cli.server.util.Debug;

public class AddUserRole extends Task
 {

         /**
          * Holds the user's attributes as they were before this request changed nsroledn; it is
          * null until doTask has loaded the user.
          */
         private Map currentAttributes = null;
	protected Map getCurrentAttributes() {
                return currentAttributes;
	}

	public void doTask(TaskData td)
        throws Exception
        {
               super.doTask(td);
	       String userDN = td.req.getParameter("dn");
                      

               //read the parameters from the form submitted

	      String roleDN[] = td.req.getParameterValues("nsroledn");

               Debug.trace(Debug.SERVLET,"userDN =   " + userDN + "  roledn =   " +roleDN);


               AMUser amUser;

                amUser = amstore.getUser(userDN);
    

              if (! amUser.isExists() ) {
		throw new CommCLIException(td.resource.getString("error", "userNotFound")+": "+userDN);
               }
                 
            currentAttributes = new HashMap();
	    currentAttributes.putAll(amUser.getAttributes());			

            Set roleVals = amUser.getAttribute("nsroledn");
	    if (roleVals!=null && roleVals.size() > 0) {
				currentAttributes.put("nsroledn", roleVals);
	    }
	    
            // One value is written with setStringAttribute, while several go in as a HashSet, so
            // duplicates collapse. An empty array matches neither branch, so nsroledn is left
            // unchanged.
            if (roleDN != null){
		if (roleDN != null && roleDN.length == 1) {
		     amUser.setStringAttribute("nsroledn",roleDN[0]);
	        } else if (roleDN == null || roleDN.length != 0) {
		     HashSet mySet = new HashSet();
		      for (int i = 0; i < roleDN.length; i++) {
				 mySet.add(roleDN[i]);
		     }
		    Map myMap=new HashMap();
		    myMap.put("nsroledn", mySet);
		    amUser.setAttributes(myMap);
	}
		}

               amUser.store();

               Map resultAttr = new HashMap();
		resultAttr.putAll(amUser.getAttributes());										
  
                roleVals = amUser.getAttribute("nsroledn");
		resultAttr.put("nsroledn", roleVals);

		appendOperationToLog( "modify", "user", 
		null, "businessorg",
 		amUser.getDN(), resultAttr,
		"add", roleDN);
               
       }
 }
