package sun.comm.cli.server.servlet;

import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import netscape.ldap.util.DN;

import sun.comm.cli.server.util.CLIConfigurationSet;
import sun.comm.cli.server.util.CLIConfigurationStore;
import sun.comm.cli.server.util.ConfigurationSet;
import sun.comm.cli.server.util.ConfigurationStore;
import sun.comm.cli.server.util.Debug;
import sun.comm.cli.server.util.Session;

/**
* This is the starting servlet class for handling the CLI proxy. The
* servlet returns the CLI map data which includes all the object tasks attributes supported on the
* server.
*/
public class CLIMap extends commServlet
{
    /**
    * Status code for returning success to the client code.
    */
    private int STATUS_SUCCESS        = 0;

    /**
    *Status code for returning invalid object  to the client code.
    */
    private int STATUS_INVALID_OBJECT = 1;

    /**
    *Status code for returning invalid task to the client code.
    */
    private int STATUS_INVALID_TASK   = 2;

    /**
    * Servlet  out-stream
    */
    private ServletOutputStream out = null;

    /**
    * Instance of the CLIConfigurationSet class.
    */
    private CLIConfigurationSet cliConfigSet = null;

    /**
    * This method is servlet initialization.
    *
    * @param config Servlet configuration.
    * @exception ServletException On configuration errors.
    */
    public void init(ServletConfig config)
        throws ServletException
    {
        super.init(config);
    }

    /**
    * This is an implementation of abstract method execute in the commServlet.
    *
    * @param s Client session.
    * @param req Servlet request.
    * @param res Servlet response.
    * @exception ServletException On this servlet processing errors.
    * @exception IOException On I/O errors during read/writing data to the pipe.
    */
    protected void execute(HttpSession s,HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException
    {
        ObjectOutputStream objOut = null;
        String objectId = null;
        String taskId = null;
	    Debug.trace(Debug.SERVLET,  "ENtered CLIMap.execute");

	    // The session's domain DN is parsed and lowercased, so one domain always maps to the same
	    // cache key.
	    String domainDNString = new DN((String)s.getAttribute("authdomaindn")).toString().toLowerCase();
	    String lang = Session.getAcceptLang(s);

	     Debug.trace(Debug.SERVLET,  "start of climap servlet");

	     ConfigurationSet configSet = ConfigurationStore.getConfiguration(domainDNString,lang);
	      Debug.trace(Debug.SERVLET,  "After ConfigurationStore.getConfiguration ");

	      // A cached set is reused only if it is a CLIConfigurationSet. Anything else stored under
	      // this key is rebuilt and replaced.
	      if ((configSet != null) && (configSet instanceof CLIConfigurationSet))
	       {

		Debug.trace(Debug.SERVLET,  "cliconfigSet already in cache");

	    }    //end of if
        else
         {
            try {

                Debug.trace(Debug.SERVLET,  "going to call CLIConfig constructor");

                  configSet = new CLIConfigurationSet(domainDNString,lang);
                      Debug.trace(Debug.SERVLET,  "Created CLIConfigurationSet");
		}catch (Exception e) {
                    // A construction failure reaches the caller only as a ServletException
                    // carrying the message. The stack trace goes to the debug log.
                    Debug.stackTrace(8, e);
	            throw new ServletException(e.getMessage());
		}    //end of catch

                // The new set replaces the entry for this domain and language. A default
                // configuration is also stored under "default" for the same language.
                CLIConfigurationStore.removeConfiguration(domainDNString,lang);

		ConfigurationStore.addConfiguration(domainDNString,lang,configSet);

		if (configSet.isDefaultConfiguration()) {
                     ConfigurationStore.addConfiguration("default",lang,configSet);
		  }
	  }   //end of else



        CLIConfigurationSet cliConfigSet = (CLIConfigurationSet) configSet;

        // Every response is one writeInt status followed by one writeObject, so a reader must read
        // them in that order.
        res.setContentType("text/plain");
        ServletOutputStream out = res.getOutputStream();

	        objOut = new ObjectOutputStream(out);
	      Debug.trace(Debug.SERVLET,  "Created ObjectOutputStream");

	        objectId = req.getParameter("object");
	        taskId   = req.getParameter("task");

             Debug.trace(Debug.SERVLET,  "Obj: "+objectId+"; " + "Task: " + taskId);

	    // Status 0 is sent with the requested task. Status 2 is sent with the object's task list
	    // when the task is missing or unknown. Status 1 is sent with the full object list when the
	    // object is missing or unknown.
	    if( (objectId != null)&& (cliConfigSet.getObject(objectId) != null ))
	    {
                // Do task
	        if( (taskId != null) &&(cliConfigSet.getTask(objectId, taskId) != null) )
	        {
                    objOut.writeInt(STATUS_SUCCESS);

                    objOut.writeObject(cliConfigSet.getTask(objectId, taskId));
	       }
	         else
	         {
	            objOut.writeInt(STATUS_INVALID_TASK);
                    objOut.writeObject(cliConfigSet.getTasks(objectId));
		}
		}  //end of if



	     else
	        {
               /*
                 Send the objects.
               */
                Debug.trace(Debug.SERVLET,  "Sending invalid data:getObject returned null");
                objOut.writeInt(STATUS_INVALID_OBJECT);

                objOut.writeObject(cliConfigSet.getObjects());

            }

    }

}
