/*
 * Writes log lines to a file whose name ends in a millisecond timestamp. Before each line,
 * printLine opens a fresh time-stamped file through initData if that line would push the current
 * file past the size limit read from option m.
 */
package sun.comm.dirmig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;

public class SmartWriter
{
	
	private File sFileHandle    = null;
	private PrintWriter sWriter = null;
	private String rootDir      = "";

	public SmartWriter(String theFile) throws Exception
	{
		initData(theFile, true);
	}

	//Opens a new time-stamped log file and sets up its writer
	private void initData(String oldName, boolean firstTime) throws Exception
	{
		Date now      = new Date();
		// On the first call the timestamp is appended to the given name. On rollover the name
		// still ends with the previous timestamp, which is cut off at the last '.' before the new
		// one is added, e.g. app.log.100 becomes app.log and then app.log.250.
		String newName = firstTime ? oldName : oldName.substring(0, oldName.lastIndexOf('.'));

		newName = newName + "." + String.valueOf(now.getTime());

		// A bare file name goes under the default log directory. rootDir is kept for later
		// rollovers, which pass the path below it.
		if (firstTime && (newName.indexOf("/") == -1))
			rootDir = "/opt/SUNWcomm/data/log/";

		sFileHandle = new File(rootDir + newName);
		// Autoflush makes each println reach the file at once, so sFileHandle.length() in
		// printLine counts every line written so far.
		sWriter     = new PrintWriter(new FileOutputStream(sFileHandle), true);
	}

	public void printLine(String s) throws Exception
	{
		long curSize = sFileHandle.length();
		String logMax = (String)commDirMig.getOptionValue("m");
		if ((logMax == null) || (logMax.length() == 0)) {
			logMax = "500K";
		}
		String unit = logMax.substring(logMax.length()-1).toUpperCase();
		if (!(unit.equals("K") || unit.equals("M"))) {
			throw new commDirMigException(commConfig.getCodedString(commConstants.INVALID_LOGMAX_CODE));
		}
		int magnitude = 0;
		try {
			magnitude = Integer.parseInt(logMax.substring(0, logMax.length()-1));
		} catch (NumberFormatException e) {
			throw new commDirMigException(commConfig.getCodedString(commConstants.INVALID_LOGMAX_CODE));
		}
		// The limit is in bytes: the default 500K gives 500 * 1024 = 512000, and 2M gives 2097152.
		long mult = unit.equals("K") ? 1024 : 1024*1024;
		long limit = magnitude*mult;

		// s.length() counts characters rather than encoded bytes, and the line separator is not
		// included in the size check.
		if (curSize + s.length() > limit)
			initData(sFileHandle.getPath().substring(rootDir.length()), false);

		sWriter.println(s);
	}
}
