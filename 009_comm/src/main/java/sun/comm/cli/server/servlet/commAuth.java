package sun.comm.cli.server.servlet;

import com.meltatra.am.sdk.AMStoreConnection;
import com.meltatra.am.sdk.AMUser;
import com.meltatra.sso.SSOToken;

import java.io.IOException;
import java.io.PrintWriter;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPv2;
import netscape.ldap.util.DN;

import sun.comm.cli.server.util.Debug;
import sun.comm.cli.server.util.ResourceSet;
import sun.comm.cli.server.util.ResourceSetManager;
import sun.comm.cli.server.util.commLdapConnection;
import sun.comm.cli.server.util.commResourceSetIterator;

/**
 * The abstract class for providing Authentication Services to HTTP requests.
 * This servlet is a wrapper for the standard servlet's HttpServlet class.  
 * Any servlet implementing the authentication APIs being provided by 
 * this class can extend this abstract class to support Authentication Services
 * for a HTTP request.
 *
 * The servlet needs to define the abstract {@link #authenticate} method to provide
 * authentication operation for a HTTP request.  Any exception that occur during
 * the authentication operation should be handled by calling on the <code>authenticationError</code> with the exception
 * message to log the error.
 *
 * On success the response starts with the line "OK" followed by the
 * attributes of the authenticated user; on failure it starts with the
 * line "FAIL" followed by the error message.
 */
public abstract class commAuth extends commServlet
{
   protected static int accessCount = 0;
   protected static String databaseCacheClassName = null;
   protected static String _prefix = null;

   public static String _defaultDomain = null;
   public static String _defaultAcceptLang = null;
   public static String _configHome = null;
   public static String _loginPage = null;
   public static String DEFAULT_LOGIN_PAGE = "login.htm";

   public static String NDA_URI = "/nda";

   protected String organizationDN = null;
   protected final String _defaultCharset = "UTF-8";

   protected String authDomain = null;
   protected ResourceSet resource = null;
   protected String _username = null;

   protected abstract SSOToken authenticate (HttpServletRequest req)
	  throws Exception;

   /**
    * Performs the intialization of the servlet.
    *
    * @param config Interface providing the servlet configuration information.
    *
    * @exception ServletException if a servlet error occurs.
	  */
   public void init(ServletConfig config) throws ServletException
   {
	  super.init(config);
	  
	  Debug.trace(Debug.SERVLET, getClass().getName() + ": Init");
	  _prefix = "commAuth";
	  if (_defaultDomain == null || _defaultDomain.length() == 0)
		 _defaultDomain = "default";
	  if (_defaultAcceptLang == null || _defaultAcceptLang.length() == 0)
		 _defaultAcceptLang = "en-US";
   }

   /**
    * Prepares the servlet for garbage collection when a servlet context is
    * decommissioned.
    *
    */
   public void destroy()
   {
      Debug.trace(Debug.SERVLET, getClass().getName() + ": shutting down. " +
         "Total access count = " + accessCount);
      
      super.destroy();
   }

   /**
    * Executes the functions of the servlet.
    *
    * @param s     The HTTP Session object.
    * @param req   The HTTP request.
    * @param res   The HTTP response.
    *
    * @exception ServletException if a servlet error occurs.
    * @exception IOException if an I/O error occurs.
    */
   protected synchronized void execute(HttpSession s, HttpServletRequest req,
      HttpServletResponse res)
      throws ServletException, IOException
   {
      String errorMsg = null;
      
      res.setContentType("text/plain; charset="+_defaultCharset);

	  Debug.trace(Debug.SERVLET, "commAuth: execute()");
      
      req.setCharacterEncoding(_defaultCharset);
      
      incrementAccessCount();
	  resource = ResourceSetManager.getResourceSet(PACKAGE_NAME);

      try
      {
		  authDomain = getAuthDomainName(req);
		  if (authDomain == null) {
			  errorMsg = resource.getString("error","noAuthDomain");
			  sendErrorMsg(errorMsg, res.getWriter());
			  return;
		  }
      }
      catch(Exception e)
      {
		  errorMsg = e.getMessage();
		  sendErrorMsg(errorMsg, res.getWriter());
		  return;
      }
	  
      String acceptLang = req.getHeader("ACCEPT_LANGUAGE");
      if (acceptLang == null) {
		  acceptLang = req.getHeader("accept-language");
		  if (acceptLang == null) {
			  acceptLang = _defaultAcceptLang;
		  }
      }
	  
      Debug.trace(Debug.SERVLET, "Accept Language = " + acceptLang);
      
      resource = ResourceSetManager.getResourceSet(PACKAGE_NAME, acceptLang);
      
      String charSetEnc = req.getParameter("charsetenc");
	  Debug.trace(Debug.SERVLET, " charsetEnc from POST DATA = " + charSetEnc);
     
	  if (charSetEnc == null) {
		  
		  Debug.trace(Debug.SERVLET, "No charsetEnc from POST DATA.");
		  charSetEnc = resource.getString("GlobalDefault", "charset");
		  if (charSetEnc == null) {
			  Debug.trace(Debug.SERVLET, "No GlobalDefault-charset in resource.properties.");
			  charSetEnc = _defaultCharset;
		  }
	  }
      
	  Debug.trace(Debug.SERVLET, "charsetenc = " + charSetEnc);
      
      SSOToken token = null;
      Principal prin = null;
      String userDn = null;
      
      try {
	      token = authenticate(req);
		  
		  if (token == null) {
			  Debug.trace(Debug.SERVLET, "Token is null");
			  res.getWriter().println("FAIL");
			  res.getWriter().println("Authentication failed");
			  return;
		  }
		  
		  prin = token.getPrincipal();
      }
	  
      catch (Exception e) {
	      Debug.trace(Debug.SERVLET, "exception trace:");
	      Debug.stackTrace(8, e);
		  errorMsg = e.toString();
		  sendErrorMsg(errorMsg, res.getWriter());
		  return;
      }
      
      Debug.trace(Debug.SERVLET, "Authenticated principal = " + prin.getName());
      userDn = prin.getName();
      // Store the user authentication in the session.
      HttpSession oldSession = req.getSession(false);
      if (oldSession != null)
         oldSession.invalidate();
      s = req.getSession(true);
      s.setAttribute("ssotoken", token);
      
      // Obtain the user agent information

      String userAgent = req.getHeader("USER_AGENT");

      if (userAgent == null) {
		  userAgent = req.getHeader("user-agent");
      }

      Debug.trace(Debug.SERVLET, "User Agent = " + userAgent);

      s.setAttribute("useragent", userAgent);
      
      String qs = req.getQueryString();
      if (qs != null)
		  s.setAttribute("querystring", qs);
      else
		  s.setAttribute("querystring", "");
      s.setAttribute("charsetenc", charSetEnc);
      
      s.setAttribute("servletresourceset", resource);
      s.setAttribute("acceptlang", acceptLang);
      s.setAttribute("domain", authDomain);
      
      // the ancestor domain and department DN vectors start out empty
      s.setAttribute("ancestordomaindns", new Vector());
      s.setAttribute("ancestordeptdns", new Vector());
      

      try {

		  AMStoreConnection	amsc = new AMStoreConnection(token);
		  s.setAttribute("authdomaindn", amsc.getOrganizationDN(authDomain, null));
		  AMUser userObj = amsc.getUser(userDn);
		  Map attrMap = userObj.getAttributes();
		  Set roles = userObj.getAttribute("nsroledn");
		  attrMap.put("nsroledn", roles);

		  Map result = new HashMap();
		  result.put(userDn, attrMap);

		  res.getWriter().println("OK");
		  SearchTask.printSearchResults(result, "", res.getWriter(), 0);
      }
      catch (Exception e)		{
		  errorMsg = e.toString();
		  sendErrorMsg(errorMsg, res.getWriter());
		  return;
      }
      
   }

   /**
    * Determines whether it should continue processing if the session
    * is not valid.
    *
    * @param req   The HTTP request.
    * @param res   The HTTP response.
    *
    * @returns Boolean <code>true</code> if processing should continue, or
    *    <code>false</code> otherwise.
    *
    * @exception ServletException if a servlet error occurs.
    * @exception IOException if an I/O error occurs.
    */
   protected boolean invalidSession(HttpServletRequest req,
      HttpServletResponse res)
      throws ServletException, IOException
   {
      return true;
   }

   // Sends error message to client
   private void sendErrorMsg(String msg, PrintWriter out) 
   {
	out.println("FAIL");
	out.println(msg);
   }
   
   // Print an error message immediately and returns null
   protected SSOToken authenticationError (String msg) {
	  Debug.error(8, getClass().getName() + ": authenticate(): " + msg);
	  return null;
   }

   protected void setUserType(HttpSession s, SSOToken token)
      throws ServletException
   {
   }

   /**
    * Supports a login ID that is not a DN.
    * Algorithm:
    * Search for a User Entry in LDAP whose ID attribute equals loginID,
    * get the username and org DN
    *
	  */
   protected String getAuthDomainFromLogin(String loginID) throws Exception 
   {
      //work with LDAP to find the org DN and user name
      String searchBase = resource.getString("loginAuth","searchBase");
      String idAttrName = resource.getString("loginAuth","idAttr");
      
      String filter = null;
      String filterValue = escapeFilterValue(loginID);
      
      if (idAttrName != null && idAttrName.length()!=0)
		  filter = "(" + idAttrName + "=" + filterValue + ")";
      else {
		  //we have a list of Attrs
		  commResourceSetIterator iter =
			  new commResourceSetIterator(resource,"loginAuth","idAttr");
		  String attrName = null;
		  filter = "(|";
		  while ((attrName = iter.nextAttrValue()) != null)
			  filter += "(" + attrName + "=" + filterValue + ")";
		  filter += ")";
      }
      Debug.trace(Debug.SERVLET, "getAuthDFL:filter="+filter);
      commLdapConnection dirConn = new commLdapConnection();
      dirConn.bindAsAMAdmin();
      Debug.trace(Debug.SERVLET, "Internal: bound to LDAP server as amadmin");
      try {

      LDAPSearchResults results =dirConn.search(searchBase,
		  LDAPv2.SCOPE_SUB, filter, null, false);

      if (results == null) {
		  Debug.trace(Debug.SERVLET, "getAuthDFL:search result=null,filter="+filter);
		  throw new Exception (resource.getString("error","userNotFound") +
			  " loginID:"+loginID);
      }
	  
      LDAPEntry userEntry = null;
      String orgDn = null;
      String userDn = null;
	  
      if (results.hasMoreElements()) {
	  userEntry = results.next();
	  if (results.hasMoreElements()) {
	      //duplicate users? throw an exception
	      Debug.trace(Debug.SERVLET, resource.getString("error","multipleUsersFound")+
		  " loginID:" + loginID);
	      throw new Exception (resource.getString("error","multipleUsersFound")+
		  " loginID:" + loginID);
	  } else {//found one user
	      userDn = userEntry.getDN();
	      Debug.trace(Debug.SERVLET, "cLA.getAuthDomainFromLogin:Found user entry:DN="+userDn);
	      //try to get UID
	      LDAPAttribute uidAttr = userEntry.getAttribute("uid");
	      _username=uidAttr.getStringValueArray()[0];
	      // the org DN is the user DN without its first two RDNs
	      int firstComma = userDn.indexOf(",");
	      int secondComma = userDn.substring(firstComma+1).indexOf(",");
	      orgDn = userDn.substring(firstComma+secondComma+2);
	      orgDn = orgDn.trim();
	      Debug.trace(Debug.SERVLET, "getAuthDomainFromLogin:domain/org dn ="+orgDn);
	      return orgDn;
	  }
      } else {
	  throw new Exception (resource.getString("error","userNotFound") +
		  " loginID:" + loginID);
      }
      } finally {
	  try {
	      dirConn.disconnect();
	  } catch (Exception e) {
	      // ignore all errors from disconnect() method
	  }
      }
   }

   // Escapes the LDAP filter special characters in an assertion value
   private static String escapeFilterValue(String value)
   {
      if (value == null)
		  return null;
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < value.length(); i++) {
		  char c = value.charAt(i);
		  switch (c) {
		  case '\\': sb.append("\\5c"); break;
		  case '*':  sb.append("\\2a"); break;
		  case '(':  sb.append("\\28"); break;
		  case ')':  sb.append("\\29"); break;
		  case '\0': sb.append("\\00"); break;
		  default:   sb.append(c);
		  }
      }
      return sb.toString();
   }
   
   protected String getAuthDomainName (HttpServletRequest req)
      throws Exception
	  {
		  return getAuthDomainName(req, false);
	  }
   
   // Returns the domain name.  If the domain name does not exist,
   // then either the login ID, the organization distinguished name or the
   // organization ID needs to be specified
   protected String getAuthDomainName (HttpServletRequest req, boolean returnDN)
      throws Exception
	  {
		  ResourceSetManager.getResourceSet(PACKAGE_NAME);
		  
		  String charSetEnc = req.getParameter("charsetenc");
		  
		  if (charSetEnc == null) {
			  //lack this parameter: charsetenc, log it
			  //but, we still proceed
			  Debug.trace(Debug.SERVLET, getClass().getName()+": getAuthDomainName(): "+
				  "the character set encoding (charsetenc) parameter must " +
				  "be provided in the authentication request.");
		  }
		  
		  String userAgent = req.getHeader("USER_AGENT");

		  if (userAgent == null)
			  {
				  userAgent = req.getHeader("user-agent");
			  }

		  Debug.trace(Debug.SERVLET, "User Agent = " + userAgent);

		  String qs = req.getQueryString();
		  if (qs == null) {
			  qs = new String("");
		  }
		  
		  String org = null;
		  //first check 'domain' call parameter
		  String domain = req.getParameter("domain");
		  if (domain == null || domain.length() == 0) {//if domain is null
			  String loginID = req.getParameter("loginid");
			  if (loginID == null) {
				  Debug.trace(Debug.SERVLET, "getAuthDomainName:domain is null, and loginId is null");
				  return null;
			  }
			  domain = getAuthDomainFromLogin(loginID);
			  if (domain != null) {
				  Debug.trace(Debug.SERVLET, "getAuthDomainName:obtained domain/org "+domain+" for loginId="+loginID);
				  return domain;
			  }
			  org = req.getParameter("organization");
			  
			  if (org == null || org.length() == 0) {
				  Debug.trace(Debug.SERVLET, getClass().getName()+
					  ": getAuthDomainName(): no user organizationdn provided " +
					  "in the authentication request");
				  
				  String orgId = req.getParameter("orgid");
				  
				  if (orgId == null || orgId.length() == 0) {
					  Debug.error(8, getClass().getName() 
						  + ": getAuthDomainName(): No Organization DN or "
						  + "Organization ID submitted in HTTP request.");
					  return null;
				  }
				  else {
					  if((org = getAuthDomainFromOrgID(orgId)) == null) {
						  return null; 
					  }
				  }
			  }
			  
			  organizationDN = org;
			  
			  Debug.trace(Debug.SERVLET, getClass().getName() +
				  ": getAuthDomainName(): Obtained Organization Value = " +
				  organizationDN);
			  
			  if (returnDN) {
				  return organizationDN;
			  }
			  else {
				  DN orgDN = new DN(organizationDN);				
				  
				  orgDN.explodeDN(true);
			  }
		  }//end if domain is null
		  
		  Debug.trace(Debug.SERVLET, getClass().getName() +
			  ": getAuthDomainName(): Returning domain Value = " + domain);

		  return domain;
	  }
   
   private synchronized void incrementAccessCount()
   {
      if ((++accessCount % 1000) == 0)
		  Debug.trace(Debug.SERVLET, getClass().getName() +
			  ": current access count = " + accessCount);
   }
   
   /**
    * fetches the org name from an org ID. To be implemented by the
    * specific subclass
    */
   protected String getAuthDomainFromOrgID(String orgId) {
      return null;
   }
   
   }
