/*
 * Static helpers for the page generators. They rebuild double-quoted arguments that a tokenizer
 * has split apart, replace substrings, and join an enumeration with commas. They also send error
 * and trace text to Debug. getUnquotedArgs reports unbalanced quotes through reportError and
 * returns null in that case.
 */
package sun.comm.server.pagegen;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import sun.comm.cli.server.util.Debug;

public class PageGenUtil {

    /**
     * Tokens without quotes pass through unchanged. An opened quote gathers the following tokens,
     * joined by one space, until a token containing a quote closes it. For example, the tokens -n,
     * "John and Smith" give the elements -n and John Smith.
     */
    protected static Vector getUnquotedArgs(StringTokenizer strTok) {

        Vector args  = new Vector();
        while (strTok.hasMoreTokens()) {
            boolean quoteOpen = false;
            String partStr = null;
            String str = strTok.nextToken();
            int pos1, pos2;
            // The first quote in a token starts quoted text, and text before it becomes its own
            // element. For example, a"b" gives a and b.
            if ((pos1 = str.indexOf('"')) != -1) {
                quoteOpen = true;
                if (pos1 > 0) 
                    args.addElement(str.substring(0, pos1));
                // Each further quote in the same token toggles the state and adds the text since
                // the previous quote, whether inside or outside. For example, "a"b"c" gives a, b
                // and c, and "" adds an empty string.
                while ((pos2 = str.indexOf('"', pos1+1)) != -1) {
                    quoteOpen = !quoteOpen; 
                    args.addElement(str.substring(pos1+1, pos2));
                    pos1 = pos2;
                }
                // Text after the last quote is its own element if the quote was closed. If the
                // quote is still open, that text starts the pending partStr, which is empty when
                // the quote was the token's last character.
                if (pos1 < str.length()-1) 
                    if (!quoteOpen) 
                        args.addElement(str.substring(pos1+1, str.length()));
                    else 
                        partStr = new String(str.substring(pos1+1, str.length()));
                else if (quoteOpen) 
                    partStr = new String("");
                while (quoteOpen) {
            	  try {
                      str = strTok.nextToken();
            	  } catch (NoSuchElementException e) {
            		  // Running out of tokens while a quote is open discards everything parsed so
            		  // far, so callers must handle null.
            		  reportError("Unbalanced quotes.");
            		  return null;
            	  }	  
            	  // A token containing a quote closes the pending text, and the rest of that token
            	  // is handled as in the first pass. A token with no quote is appended to partStr
            	  // after one space.
            	  if ((pos1 = str.indexOf('"')) != -1) {
                      quoteOpen = false;
                      // A closing token that starts with the quote adds only partStr and its
                      // trailing separator space.
                      if (pos1 > 0) 
                          args.addElement(((partStr.length() > 0) ? (partStr + " ") : "")
                          + str.substring(0, pos1));
                      else 
                          args.addElement((partStr.length() > 0 ? (partStr + " ") : ""));
                      partStr = null;
                      while ((pos2 = str.indexOf('"', pos1+1)) != -1) {
                          quoteOpen = !quoteOpen; 
                          args.addElement(str.substring(pos1+1, pos2));
                          pos1 = pos2;
                      }
                      if (pos1 < str.length()-1) 
                          if (!quoteOpen) 
                              args.addElement(str.substring(pos1+1, str.length()));
                          else 
                              partStr = new String(str.substring(pos1+1, str.length()));
                      else if (quoteOpen) 
                          partStr = new String("");
                  }
           	   else 
	              partStr = new String(partStr + " " + str);
                }
            }
            else
                args.addElement(str);
        }
        return args;
    }


    protected static synchronized void reportError(String errStr, String fileName, int lineNo) {
        Debug.error(8, "Error " + fileName + ":" + lineNo + " -> " + errStr);
    }
    
    /** 
     * This method is used to report error messages.
     */
    protected static synchronized void reportError(String errStr) {
        Debug.error(8, "Error : " + errStr);
    }	
 
 
    protected static void pl(String str) {
        Debug.trace(Debug.SERVLET, str);
    }

    protected static void p(String str) {
        Debug.trace(Debug.SERVLET, str);
    }

    /**
     * Replaces every non-overlapping occurrence from left to right. For example, replace("a.b.c",
     * ".", "/") appends a, /, b and / in the loop, then the tail c, giving a/b/c.
     */
    protected static String replace(String mainStr, String str1, String str2) {
        StringBuffer strBuf = new StringBuffer("");
        int startpos = 0;
        int endpos = -1;
        while ((startpos = mainStr.indexOf(str1, endpos+1)) != -1) {
            // When a match starts at 0 there is nothing to copy before it. When matches are
            // adjacent, the copied substring is empty.
            if (startpos > 0) { 
                strBuf.append(mainStr.substring(endpos+1, startpos));
                Debug.trace(Debug.SERVLET, "appending " + endpos + " to " + startpos);
            }
            strBuf.append(str2);
       	    // endpos marks the last character of the match, so the next search begins after it.
       	    // For example, replace("aaa", "aa", "b") gives "ba".
       	    endpos = startpos + str1.length() - 1; 
            Debug.trace(Debug.SERVLET, "New endpos = " + endpos);
        }
        // With no match, the original string is returned as is.
        if (endpos == -1) return mainStr;
        if (endpos < mainStr.length() - 1) {
            strBuf.append(mainStr.substring(endpos+1, mainStr.length()));
        }
        return strBuf.toString();
    }

    /**
     * Joins the elements with commas and no spaces, so x and y give "x,y" and an empty enumeration
     * gives "". Every element must be a String, or the cast fails.
     */
    protected static String flatting(Enumeration e) {
        String s = "";
        boolean fFirst = true;
        while (e.hasMoreElements()) {
            String next = (String)e.nextElement();
            if (fFirst) {
                s = next;
                fFirst = false;
            } else {
                s = s + "," + next;
            }
        }
        return s;
    }
}
