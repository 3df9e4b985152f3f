package com.sun.comm.da.security;

import com.sun.comm.da.common.DAGUIException;
import com.sun.comm.da.common.util.DALogger;
import com.sun.comm.jdapi.DAConnection;
import com.sun.comm.jdapi.DAException;

import java.security.Principal;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Defines the interface to login/authenicate with the commadmin
 * administration server.
 */
public class DALoginManager {
    /**
     * Singleton instance of this class.
     */
    private static DALoginManager instance;

    /**
     * Hostname of the commadmin server.
     */
    private String commadminServerHost;

    /**
     * Port on which the commadmin server listens.
     */
    private int commadminServerPort;

    /**
     * <code>true</code> if the commadmin server requires SSL connection.
     */
    private boolean commadminServerUseSSL;

    /**
     * Domain separator expected by the commadmin server.
     */
    private String commadminDomainSeparator;

    private static final String KEY_COMMADMIN_SERVER_HOST =
            "commadminserver.host";
    private static final String KEY_COMMADMIN_SERVER_PORT =
            "commadminserver.port";
    private static final String KEY_COMMADMIN_SERVER_USESSL =
            "commadminserver.usessl";
    private static final String KEY_COMMADMIN_SERVER_DOMAINSEPATOR =
            "commadminserver.domainseparator";
    private static final String KEY_DACONNECTION_IS_LIVE = "daconnection.islive";

    private static final Logger logger = DALogger.getLogger("da.security");

    /**
     * Instantiates an instance of this object.
     * @param props the container for the properties.
     */
    private DALoginManager(Properties props) {
        this.commadminServerHost = props.getProperty(KEY_COMMADMIN_SERVER_HOST);
        // The port property must be present and numeric. Otherwise parseInt throws
        // NumberFormatException and construction fails.
        this.commadminServerPort =
                Integer.parseInt(props.getProperty(KEY_COMMADMIN_SERVER_PORT));
        // Boolean.valueOf yields true only for "true" ignoring case, so a missing or different
        // value turns SSL off.
        this.commadminServerUseSSL =
                Boolean.valueOf(props.getProperty(KEY_COMMADMIN_SERVER_USESSL)).booleanValue();
        this.commadminDomainSeparator =
                props.getProperty(KEY_COMMADMIN_SERVER_DOMAINSEPATOR);

        /*
         * We set daconnectionLive to 'true' if the property is
         * not present. Can set to false only if exlicitly
         * specified during initialization
         */
        boolean daConnectionIsLive = true;
        String daConnectionIsLiveString =
                props.getProperty(KEY_DACONNECTION_IS_LIVE);
        
        if (daConnectionIsLiveString != null) {
            // Any present value other than "true" ignoring case selects the canned mode.
            daConnectionIsLive = Boolean.valueOf(daConnectionIsLiveString);
        }

        // A failure while setting the mode aborts construction with DAGUIException. No instance is
        // stored, so a later initialize call tries again.
        try {
            if (daConnectionIsLive) {
                DAConnection.setMode(103);
                logger.info("DAConnection set to LIVE mode");
            } else {
                DAConnection.setMode(102);
                logger.info("DAConnection set to CANNED mode");
            }
        } catch (Exception e) {
            String mode = daConnectionIsLive ? "LIVE" : "CANNED";
            logger.severe("Error setting DAConnection mode to [" + mode + "]");
            throw new DAGUIException("daconnection.modeerror",
                    "security", e);
        }
    }

    /**
     * Initialize. This will cause a singleton instance of this
     * class to be constructed and held.
     * @param props the properties to initialize with. Values for
     * the host and port upon which the commadmin server listens and the
     * domain separator.
     * @see <code>com.sun.comm.jdapi.DAConnection</code>
     */
    public static void initialize(Properties props) {
        // Only the first successful call builds the instance, and later calls ignore their
        // properties. getInstance returns null until then.
        if (instance == null) {
            instance = new DALoginManager(props);
        }
    }

    /**
     * Returns the singleton instance of this class.
     * @return returns a pointer to this class.
     */
    public static DALoginManager getInstance() {
        return instance;
    }

    /**
     * Returns the hostname of the commadmin server.
     * @return string contianing the hostname on which the commadmin
     * server is listening.
     */
    public String getCommadminServerHost() {
        return commadminServerHost;
    }

    /**
     * Returns the port upon which the commadmin server listens.
     * @return the port in use for communication with the commadmin
     * server.
     */
    public int getCommadminServerPort() {
        return commadminServerPort;
    }

    /**
     * Returns <code>true</code> if SSL communication is enabled for commadmin
     * server communication.
     * @return <code>true</code> if SSL is required for communication.
     * <code>false</code> otherwise.
     */
    public boolean getCommadminServerUseSSL() {
        return commadminServerUseSSL;
    }

    /**
     * Returns the domain separator expected by the service.
     * @return String containing the domain separator.
     */
    public String getCommadminDomainSeparator() {
        return commadminDomainSeparator;
    }

    /**
     * Login with the given credentials, constructs a {@link DAPrincipal} on
     * succesful login.
     * @param loginid the login.
     * @param password the password.
     * @return returns the Principal representation of this valid user.
     * @throws DAGUIException if any exception occurs during login, authentication
     * or retrieval of user details.
     */
    public Principal login(String loginid, String password)
        throws DAGUIException {
        // A null or empty id or password is rejected with login.nullfields before any server
        // contact.
        if ((loginid != null && !loginid.equals("")) &&
                (password != null && !password.equals(""))) {

            // The user name could be of the form uid@domain. We need 
            // to determine the user name and domain components, if present.
            String[] elements = loginid.split(getCommadminDomainSeparator());

            // split reads the separator as a regular expression and drops trailing empty parts.
            // With "@", "jdoe@dom" gives two parts, "jdoe@" gives one, and "a@b@c" gives three and
            // is rejected here.
            if (elements.length > 2) {
                logger.info("Domain separator [" + commadminDomainSeparator +
                        "] used multiple times in login id [" + loginid + "]");
                throw new DAGUIException("login.invalidstring",
                        "security");
            }

            String user = elements[0];
            String domain = null;

            // With no separator present, the whole id is the user and the domain stays null.
            if (elements.length == 2) {
                domain = elements[1];
            }

            DAConnection conn = null;

            logger.fine("Logging in, host [" + getCommadminServerHost() +
                    "], port [" + getCommadminServerPort() + "], user [" +
                    user + "], domain [" +
                    domain + "]");
            boolean loginSuccess = false;

            // With a domain, the user and domain are tried first. A DAException falls through to a
            // retry with the full login id and no domain.
            if (domain != null) {
                try {
                    conn = DAConnection.authenticate(
                            getCommadminServerHost(),
                            getCommadminServerPort(),
                            user,
                            password,
                            domain,
                            getCommadminServerUseSSL());
                    loginSuccess = true;
                } catch (DAException e) {
                    logger.log(Level.INFO,
                            "Login with domain failed, login id [" + loginid +
                            "]",
                            e);
                    loginSuccess = false;
                }
            }
            // This is reached when there was no domain or the domain attempt failed. A failure
            // here is final and is reported as login.failed.
            if (!loginSuccess) {
                try {
                    conn = DAConnection.authenticate(getCommadminServerHost(),
                            getCommadminServerPort(),
                            loginid,
                            password,
                            getCommadminServerUseSSL());
                } catch (DAException e) {
                    logger.log(Level.INFO,
                            "Login failed, login id [" + loginid + "]", e);
                    throw new DAGUIException("login.failed",
                            "security");
                }
            }

            // An authenticate call that returns without a connection is treated the same as a
            // failed login.
            if (conn == null) {
                logger.info("Connection is null, login failed, login id [" +
                        loginid + "]");
                throw new DAGUIException("login.failed",
                        "security");
            }

            // The principal always gets the part before the separator, even when the fallback
            // authenticated with the whole login id.
            DAPrincipal principal = new DAPrincipal(user, conn);

            logger.fine("Login succeeded for user [" + loginid + "]");

            return principal;
        } else {
            logger.fine("Login id or password is null");
            throw new DAGUIException("login.nullfields",
                    "security");
        }
    }
}
