package sun.comm.cli.server.util;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class PageGenUtil {

    /**
     * Splits tokens, joining the tokens between double quotes with single spaces and dropping the
     * quotes. With a space tokenizer, a "b c" d gives [a, b c, d], and "" gives one empty
     * argument. Returns null on an unbalanced quote.
     */
    public static Vector getUnquotedArgs ( StringTokenizer strTok ) {

        Vector args = new Vector ();
        String str = null;
        String partStr = null;
        boolean quoteOpen = false;
        int pos1 = 0;
        int pos2 = 0;
        while ( strTok.hasMoreTokens () ) {
            quoteOpen = false;
            partStr = null;
            str = strTok.nextToken ();
            // check if the token contains a quote
            if ( ( pos1 = str.indexOf ( '\"' ) ) != -1 ) {
                quoteOpen = true;

                // Add the portion of the string up to the quote
                if ( pos1 > 0 ) {
                    args.addElement ( str.substring ( 0, pos1 ) );
                }

                // loop to handle multiple quotes in the same string
                while ( ( pos2 = str.indexOf ( '\"', pos1 + 1 ) ) != -1 ) {
                    // Found a matching quote
                    quoteOpen = !quoteOpen;
                    args.addElement ( str.substring ( pos1 + 1, pos2 ) );
                    pos1 = pos2;
                }

                // Add the remaining portion of the string (if any)
                // and check to see whether we have another
                // group of tokens which must be merged together to
                // form one string
                if ( pos1 < ( str.length () - 1 ) ) {
                    if ( !quoteOpen ) {
                        args.addElement ( str.substring ( pos1 + 1,
                                str.length () ) );
                    } else {
                        partStr = new String ( str.substring ( pos1 + 1,
                                str.length () ) );
                    }
                } else {
                    // A token that ends with an opening quote starts an empty partial string. This
                    // keeps partStr non-null for the merge loop below.
                    if ( quoteOpen ) {
                        partStr = new String ( "" );
                    }
                }
                // Find the matching quote, continue to extract tokens
                // until it is found
                while ( quoteOpen ) {
                    try {
                        str = strTok.nextToken ();
                    } catch ( NoSuchElementException e ) {
                        reportError ( "Util.PageGenUtil: Unbalanced quotes. \""
                                      + str + "\"" );
                        return null;
                    }

                    if ( ( pos1 = str.indexOf ( '\"' ) ) != -1 ) {
                        // Found the matching quote
                        quoteOpen = false;
                        // Need to add the quoted string together
                        if ( pos1 > 0 ) {
                            // The partial string and the text before the closing quote are joined
                            // with one space, and an empty partial adds no leading space.
                            args.addElement ( ( partStr.length () > 0
                                                ? partStr + " "
                                                : "" ) + str.substring ( 0,
                                            pos1 ) );
                        } else {
                            args.addElement ( ( partStr.length () > 0
                                                ? partStr + " "
                                                : "" ) );
                        }
                        // Set partStr to NULL for the next token stream
                        partStr = null;

                        // loop to handle multiple quotes in the same string
                        while ( ( pos2 = str.indexOf ( '\"', pos1 + 1 ) ) != -1 ) {
                            // Found a matching quote
                            quoteOpen = !quoteOpen;

                            // Found the matching quote, which is the end of the
                            // token.
                            args.addElement ( str.substring ( pos1 + 1,
                                    pos2 ) );
                            pos1 = pos2;
                        }

                        // Add the remaining portion of the string (if any)
                        // and check to see whether we have another
                        // group of tokens which must be merged together to
                        // form one string
                        if ( pos1 < ( str.length () - 1 ) ) {
                            if ( !quoteOpen ) {
                                args.addElement ( str.substring ( pos1 + 1,
                                        str.length () ) );
                            } else {
                                partStr = new String ( str.substring ( pos1 + 1,
                                        str.length () ) );
                            }
                        } else {
                            if ( quoteOpen ) {
                                partStr = new String ( "" );
                            }
                        }

                    } else {
                        // No quote found. keep adding the token until a matching
                        // quote is found.
                        partStr = new String ( partStr + " " + str );
                    }
                }
            } else {
                // No quote found, simple case
                args.addElement ( str );
            }
        }
        return args;
    }

    public static synchronized void reportError ( String errStr, String fileName,
            int lineNo ) {
        Debug.error ( Debug.UTIL, fileName + ":" + lineNo + " -> " + errStr );
    }

    public static synchronized void reportError ( String errStr ) {
        Debug.error ( Debug.UTIL, errStr );
    }

    // Print Line function
    public static void pl ( String str ) {
        Debug.trace ( Debug.UTIL, str );
    }

    // Print function
    public static void p ( String str ) {
        Debug.trace ( Debug.UTIL, str );
    }

    /**
     * Replace the specified substring [str1] used with the specified string [str2]
     */

    public static String replace ( String mainStr, String str1, String str2 ) {

        // an empty search string would never advance the search position
        if ( str1.length () == 0 ) {
            return mainStr;
        }

        StringBuffer strBuf = new StringBuffer ( "" );

        int startpos = 0;

        int endpos = -1;

        // endpos is the last index of the previous match, so the search resumes just after it. For
        // a.b.c with . replaced by - the matches are at 1 and 3, giving a-b-c.
        while ( ( startpos = mainStr.indexOf ( str1, endpos + 1 ) ) != -1 ) {

            if ( startpos > 0 ) {

                strBuf.append ( mainStr.substring ( endpos + 1, startpos ) );

                Debug
                        .trace ( Debug.UTIL,
                                "appending " + endpos + " to " + startpos );
            }

            strBuf.append ( str2 );

            endpos = startpos + str1.length () - 1;

            Debug.trace ( Debug.UTIL, "New endpos = " + endpos );

        }

        // With no match the original string is returned, not a copy.
        if ( endpos == -1 ) { // no match

            return mainStr;

        }

        // Appends the tail that follows the last match, if any.
        if ( endpos < ( mainStr.length () - 1 ) ) {

            strBuf.append ( mainStr.substring ( endpos + 1, mainStr.length () ) );

        }

        return strBuf.toString ();
    }

    /**
     * flatting the multiple value attribute
     *
     * @param e the values Enumeration;
     *
     * @return : the flatted String value
     */
    public static String flatting ( Enumeration e ) {
        String s = "";
        boolean isFirst = true;
        while ( e.hasMoreElements () ) {
            String next = ( String ) e.nextElement ();
            if ( isFirst ) {
                s = next;
                isFirst = false;
            } else {
                s += "," + next;
            }
        }

        return s;
    }

    /**
     * flatting the multiple value attribute
     *
     * @param e the values Enumeration;
     *
     * @return : the flatted String value
     */
    public static String flatting ( Enumeration e, String separator ) {
        // A null separator falls back to the comma.
        if ( null == separator ) {
            return flatting ( e );
        }

        String s = "";
        boolean fFirst = true;
        while ( e.hasMoreElements () ) {
            String next = ( String ) e.nextElement ();

            if ( fFirst ) {
                s = next;
                fFirst = false;
            } else {
                s += separator + next;
            }
        }

        return s;
    }


    /**
     * strs must not be null. A null separator joins the values with nothing between them.
     */
    public static String flatting( String[] strs, String separator ) {

        String theSeparator;
        if (null == separator) {
            theSeparator = "";
        }
        else {
            //
            // Check whether the caller has provided the newline string representation.
            // Replace it with the given value.
            //
            if (separator.equals("\\n")) {
                theSeparator = "\n";
            }
            else {
                theSeparator = separator;
            }
        }

        String s = "";
        boolean fFirst = true;
        int numValues = Array.getLength(strs);


        for (int i=0; i<numValues; i++) {
            if (fFirst) {
                s = strs[i];
                fFirst = false;
            }
            else {
                s += theSeparator + strs[i];
            }
        }
        return s;
    }

}
