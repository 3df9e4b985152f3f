package sun.comm.cli.server.util;

import java.io.RandomAccessFile;
import java.util.Date;

/**
 * <h3>SmartLogWriter class</h3>
 * <p>
 * This class is for writing log into a file.  If the file size exceeds 
 * the size defined, it initializes another one named after the initial
 * file name with a timestamp suffix.
 * </p>
 */

public class SmartLogWriter {

    /**
     * Log writer that keeps the file a complete XML document after every write. The closing tag is
     * always the last thing in the file, and each new entry is written over it before the tag is
     * appended again.
     */
    private RandomAccessFile sFileHandle;
    private String fileName;
    private long limit;

    private static final String END_XML_TAG = "</DAADATA>";
    private static final String START_XML_TAG = "<?xml version=\"1.0\"?>\n<DAADATA>\n";

    /**
    * Constructor
    * @param theFile the name of the file
    * @param logMax maximum size of the file
    * @exception Exception
    */

    public SmartLogWriter(String theFile, String logMax)
                       throws Exception {
                           
        sFileHandle = null;
        fileName = null;
        limit = 0;

        if (logMax == null || logMax.length() == 0)
            logMax = SessionConstants.LOG_MAXSIZE_DEFAULT;

        // The last character is the unit. "K" means kilobytes; any other character, in either
        // case, is taken as megabytes, so "2G" gives 2 MB. A value without a unit such as "500"
        // reads as 50 MB. A value of only one character, or a non-numeric count, makes parseInt
        // throw.
        String unit = logMax.substring(logMax.length() - 1).toUpperCase();
        int magnitude = 0;

        magnitude = Integer.parseInt(logMax.substring(0, logMax.length() - 1));
        long mult = (unit.equals("K"))? 1024: 1024 * 1024;
        // The int count is multiplied by a long, so the product is computed in long and does not
        // overflow; "4096M" gives 4294967296.
        this.limit = magnitude * mult;

        this.fileName = theFile;
        initData(true);
       
    }

    /**
    * initialize file
    * @exception Exception
    */

    private void initData(boolean firstTime)
                       throws Exception {

        // On the first call the file name is used unchanged. On a rollover the text from the last
        // dot onward is replaced by "." and the current time in milliseconds, so "cli.log" becomes
        // "cli.1234". Because fileName is then updated, the next rollover replaces that timestamp
        // rather than adding another one.
        Date now = new Date();
        
        int lastDot = this.fileName.lastIndexOf('.');
        lastDot = (lastDot == -1)? this.fileName.length(): lastDot;
        String newName =
               ((firstTime)?
                   this.fileName: this.fileName.substring(0, lastDot));

        if (!firstTime)  {
            newName = new StringBuffer().append(newName).append(".").
                                    append(String.valueOf(now.getTime())).
                                    toString();
            
        }
       
        if (sFileHandle != null)
            sFileHandle.close();
        sFileHandle = new RandomAccessFile(newName, "rw");
              
        this.fileName = newName;
        // A log left by an earlier run keeps its entries; new ones go before its closing tag.
        if (sFileHandle.length() > START_XML_TAG.length() + END_XML_TAG.length())
            return;
        sFileHandle.writeBytes(START_XML_TAG);                                            
        sFileHandle.writeBytes(END_XML_TAG);        
                
    }

    /**
    * write to file
    * @param op output string
    * @exception Exception
    */

    public void printLine(String op)
                       throws Exception {

        // The size check counts characters. writeBytes writes one byte per character, keeping only
        // the low byte, so the count equals the bytes written. An entry larger than the whole
        // limit is still written in full to the new file.
        long curSize = sFileHandle.length();
        if ((curSize + op.length()) > this.limit)
            initData(false);
                          
        long fileLen = sFileHandle.length();
        // Seeking back over the closing tag lets the entry replace it; the tag is then written
        // again after the entry.
        long writePoint = fileLen - END_XML_TAG.length();           
        sFileHandle.seek(writePoint);            
        sFileHandle.writeBytes(op);            
        sFileHandle.writeBytes(END_XML_TAG);

    }
}
