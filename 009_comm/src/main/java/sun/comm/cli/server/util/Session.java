/*
 * Reads typed values from a servlet session under fixed attribute names. Each getter returns the
 * attribute only when it is present and of the expected type, and otherwise a fallback: null for
 * most of them and UTF-8 for the charset encoding. isValid treats a session as usable when both
 * acceptlang and domain are set, and it traces which one is missing.
 */
package sun.comm.cli.server.util;

import javax.servlet.http.HttpSession;

/**
 * A class that provides helper methods to access various session
 * attributes from any servlet.
 */

public class Session implements SessionConstants {
    /**
     * Determines if the session is valid
     * @param s session
     */
    public static boolean isValid ( HttpSession s ) {

        // The session must not be null, since it is dereferenced without a check. Only the
        // presence of each attribute is tested, not its type.
        Object o = s.getAttribute ( "acceptlang" );

        if ( o == null ) {
            Debug.trace ( Debug.UTIL, "isvalid:acceptlang val is null" );
            return ( false );
        }

        o = s.getAttribute ( "domain" );
        if ( o == null ) {
            Debug.trace ( Debug.UTIL, "isvalid:domain val is null" );
            return ( false );
        }

        return ( true );
    }

    public static String getAcceptLang ( HttpSession s ) {
        // A null session returns null instead of throwing, the same result as a missing attribute
        // or a non-String value, so callers cannot tell these cases apart.
        if ( s == null ) {
            return ( null );
        }

        Object o = s.getAttribute ( "acceptlang" );
        if ( o != null ) {
            if ( o instanceof String ) {
                return ( ( String ) o );
            }
        }

        return ( null );
    }

    public static String getDomain ( HttpSession s ) {
        if ( s == null ) {
            return ( null );
        }

        Object o = s.getAttribute ( "domain" );
        if ( o != null ) {
            if ( o instanceof String ) {
                return ( ( String ) o );
            }
        }

        return ( null );
    }

    public static String getUserDN ( HttpSession s ) {
        if ( s == null ) {
            return ( null );
        }

        Object o = s.getAttribute ( "selfdn" );
        if ( o != null ) {
            if ( o instanceof String ) {
                return ( ( String ) o );
            }
        }

        return ( null );
    }

    public static String getUserPwd ( HttpSession s ) {
        if ( s == null ) {
            return ( null );
        }

        Object o = s.getAttribute ( "selfpasswd" );
        if ( o != null ) {
            if ( o instanceof String ) {
                return ( ( String ) o );
            }
        }

        return ( null );
    }

    public static String getLdapSuffix ( HttpSession s ) {
        if ( s == null ) {
            return ( null );
        }

        Object o = s.getAttribute ( "ldapsuffix" );
        if ( o != null ) {
            if ( o instanceof String ) {
                return ( ( String ) o );
            }
        }

        return ( null );
    }

    /**
     * Unlike the other getters, every fallback path here returns UTF-8, so the result is never
     * null.
     */
    public static String getCharSetEncoding ( HttpSession s ) {
        if ( s == null ) {
            return ( "UTF-8" );
        }

        Object o = s.getAttribute ( "charsetenc" );
        if ( o != null ) {
            if ( o instanceof String ) {
                return ( ( String ) o );
            }
        }

        return ( "UTF-8" );
    }

    /**
     * A stored value of another type is ignored and yields null, just as an absent one does.
     */
    public static ResourceSet getResourceSet ( HttpSession s ) {
        if ( s == null ) {
            return ( null );
        }

        Object o = s.getAttribute ( "servletresourceset" );
        if ( o != null ) {
            if ( o instanceof ResourceSet ) {
                return ( ( ResourceSet ) o );
            }
        }

        return ( null );
    }


}
