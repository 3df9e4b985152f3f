package com.sun.comm.da.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.XMLFormatter;

/**
*  DALogger is the central class for distributed administration 
*/

public class DALogger  {
   /* Global logger for distributed administartion.*/
   public static final String LOGGER_GLOBAL = "da";

   /* Logger for organization related operations */
   public static final String LOGGER_ORGANIZATIONS = LOGGER_GLOBAL +
                                                             ".organizations";
   /* Logger for user related operations */
   public static final String LOGGER_USERS = LOGGER_GLOBAL + ".users";

   /* Logger for group related operations */
   public static final String LOGGER_GROUPS = LOGGER_GLOBAL + ".groups";
 
   /* Logger for resource related operations */
   public static final String LOGGER_RESOURCES = LOGGER_GLOBAL + ".resources";
 
   /* Logger for servicepackages related operations */
   public static final String LOGGER_SERVICEPACKAGES = LOGGER_GLOBAL + ".servicepackages";
 
   /* Logger for security related operations */
   public static final String LOGGER_SECURITY = LOGGER_GLOBAL + ".security";
   
   /* Logger for utility related operations */
   public static final String LOGGER_UTIL = LOGGER_GLOBAL + ".util";
       
   public static final String LOG_PROPERTIES_FILE =
        "/WEB-INF/classes/com/sun/comm/da/resources/logger.properties";

   public static final int DEFAULT_LOG_LIMIT = 500;

   public static final int DEFAULT_LOG_FILE_COUNT = 10;

   private static final String enableLoggingProperty = "da.logging.enable";
    
   private static final String logLevelProperty = "da.log.level";

   private static final String logFileProperty =  "da.log.file";

   private static final String logFormatterProperty = "da.log.formatter";

   private static final String logHandlerProperty = "da.log.handler";

   private static final String logFileLimitProperty = "da.log.file.limit";

   private static final String logFileCountProperty = "da.log.file.count";

   private static final String defaultDebugFileName = "/tmp/DA.log";

   private static final String SIMPLE_FORMATTER = "SimpleFormatter";

   private static final String XML_FORMATTER = "XMLFormatter";

   private static final String defaultLogHandler = "FileHandler";

   private static PropertyResourceBundle _rb = null;

   private static String _logFileName = null;

   private static String _logEnable = null;

   private static String _logFormatter = null;

   private static String _logHandler = null;

   private static Handler _daLogHandler = null;

   private static LogManager _logManager = null;
    
   private static String _daLogLevel = null;

   private static int _logLimit = 0;

   private static int _logFileCount = 0;

   // Gets the logger from log manager. If it is not available create
   // one

   private static Logger getDALogger(String loggerName) {
        Logger logger = null;

        if (_logManager == null) {
            _logManager = LogManager.getLogManager();
        }
       
        if (_logManager != null) {
            // An existing logger is returned as is; configuration only happens the first time a
            // name is seen, so calling initialize later does not affect it.
            logger = _logManager.getLogger(loggerName);
            if (logger == null) {
                // Logger.getLogger registers the name, so the next call finds it through the
                // LogManager and skips setDALoggerProperties.
                logger = Logger.getLogger(loggerName);
                logger = setDALoggerProperties(logger);
            }
        } else {
            // LogManager.getLogManager does not return null, so this branch is only defensive.
            logger = Logger.getLogger(loggerName);
            if (logger != null) {
                logger.setLevel(Level.OFF);
             }
       }
        return(logger);
   }


   /**
    * Initializes the properties from the log properties file. 
    * @param ins - InputStream to read the properties from
    * @exception IOException - If an error occurred when reading 
    *                          from the input stream.
    * @exception NullPointerException - if ins is null.
    */
   public static void initialize(InputStream ins) throws IOException {
        // Only loads the bundle; loggers already created keep their level and handlers, and cached
        // values (_logEnable, _logHandler, _logFormatter, _daLogLevel, file name, limit, count)
        // are not re-read from the new bundle.
        _rb = new PropertyResourceBundle(ins);
   }


   // Sets the properties such as formatter, file handler and log leve
   // to the logger

   private static Logger setDALoggerProperties(Logger logger) {
       String levelValue = "OFF";

       // Disabled logging returns the logger silenced without touching handlers or cached
       // settings.
       if (!isLoggingEnabled()) {
           logger.setLevel(Level.OFF);
           return (logger);
       }

       // Order matters: each getter caches its value in a static field, so the first enabled
       // logger fixes these settings for all later ones.
       _logFileName = getLogFileName();
       _logHandler = getLogHandler();
       _logFormatter = getLogFormatter();
       _logLimit = getLogLimit();
       _logFileCount = getLogFileCount();
       
       // Existing handlers are removed so the shared DA handler is the only output.
       Handler[] handlers = logger.getHandlers();
       if (handlers != null) {
           for (int i = 0; i < handlers.length; i++) {
                logger.removeHandler(handlers[i]);
           }
       }
  
       // Any handler name other than "FileHandler" (case-insensitive) selects the console.
       if (_logHandler.equalsIgnoreCase(defaultLogHandler)) {
           // Without a log file name logging is turned off

           if (_logFileName == null) {
               logger.setLevel(Level.OFF);
               return (logger);
           }

           // Add the file handler to the logger

           logger = addFileHandlerToLogger(logger, _logFileName, _logFormatter,
                                           _logLimit, _logFileCount);
       }
       else {
           // Add the console handler to the logger
           logger = addConsoleHandlerToLogger(logger, _logFormatter);
       }


       // Get the log level from the log properties


       levelValue  = getLoggerLevel(logger.getName());
       // Unknown level names map to OFF.
       Level levelObj = getLevel(levelValue);

       // Set the level

       logger.setLevel(levelObj);

       // Set the use parent handlers false
       logger.setUseParentHandlers(false);

       return (logger);
   }

    
   // Get the logfile name from the log properties file

   private static String getLogFileName() {
       String logFile = null;

       // Without a bundle the result is null, which turns file logging off in
       // setDALoggerProperties.
       if (_rb != null) {
           if (_logFileName != null) {
               logFile = _logFileName;
           } else {

               // Get the log file name

               try {
                   logFile = _rb.getString(logFileProperty);
               } catch (MissingResourceException mre) {
                   logFile = defaultDebugFileName;
               }

               // ResourceBundle.getString does not return null; this check is defensive only.
               if (logFile == null) {
                   logFile = defaultDebugFileName;
               }
           }
       }
       return (logFile);
   }

   // Get the log limit in KB from the log properties file

   private static int getLogLimit() {
       int logLimit = DEFAULT_LOG_LIMIT;
       String logLimitStr = null;

       if (_rb != null) {
           // Zero means "not yet read", so a configured limit of 0 is read again from the bundle
           // on every call.
           if (_logLimit != 0) {
               logLimit =  _logLimit;
           } else {

               // Get the log file limit

               try {
                   logLimitStr = _rb.getString(logFileLimitProperty);
               } catch (MissingResourceException mre) {
                   logLimit = DEFAULT_LOG_LIMIT;
               }

               if (logLimitStr == null) {
                   logLimit = DEFAULT_LOG_LIMIT * 1024;
               } else {
 
                   // The property is in KB and is converted to bytes, e.g. 500 gives 512000. The
                   // default of 500 is scaled the same way when the property is absent.
                   // A non-numeric value throws NumberFormatException out of getLogger.
                   logLimit = Integer.parseInt(logLimitStr) * 1024; 
               }
           }
       }
       return (logLimit);
   }

   // Get the log file count from the log properties file

   private static int getLogFileCount() {
       int logFileCount = DEFAULT_LOG_FILE_COUNT;
       String logFileCountStr = null;

       if (_rb != null) {
           // Zero means "not yet read", so a configured count of 0 is looked up again each time.
           if (_logFileCount != 0) {
               logFileCount =  _logFileCount;
           } else {

               // Get the log file count

               try {
                   logFileCountStr = _rb.getString(logFileCountProperty);
               } catch (MissingResourceException mre) {
                   logFileCount = DEFAULT_LOG_FILE_COUNT;
               }

               if (logFileCountStr == null) {
                   logFileCount = DEFAULT_LOG_FILE_COUNT;
               } else {
                   // A non-numeric count throws NumberFormatException out of getLogger.
                   logFileCount = Integer.parseInt(logFileCountStr);
               }
           }
       }
       return (logFileCount);
   }

  /**
    * Returns whether logging is enabled in the log properties
    * @return - true if logging is enabled
    */
  private static boolean isLoggingEnabled() {
      // Cached after the first call; a value other than "YES" (case-insensitive) disables logging.
      // Before initialize the cached value is "NO" and stays so.
      if (_logEnable == null) {
          if (_rb != null) {
              try {
                  _logEnable = _rb.getString(enableLoggingProperty);
              } catch (MissingResourceException mre) {
                  _logEnable = "NO";
              }
          }
          
          if (_logEnable == null) {
              _logEnable = "NO";
          }
      } 
      if (_logEnable.equalsIgnoreCase("YES")) {
          return true;
      }
      return false;

  }

  
    // Get the log level from the log properties

   private static String getLoggerLevel(String loggerName) {
          String level = null;
          
          // First try getting it for the logger specified in the log
          // properties file
          
          if (_rb != null) {
              try {
                  // Per-logger key is the logger name plus ".loglevel", e.g. "da.users.loglevel".
                  level = _rb.getString(loggerName + ".loglevel");
              } catch (MissingResourceException mre) {
                  // Default logger level will be used
              }
          }
          
          // If for specific package log level is not specified
          // use DA global level
          
          if (level == null) {
              level = getDALogLevel();
          }
          return (level);   
   }

   // Get DA level from the properties file to use as default
   // log level
   
   private static String getDALogLevel() {
       String lvl = "OFF";
       
       if (_daLogLevel != null) {
           lvl = _daLogLevel;
           return (lvl);
       }
             
       if (_rb != null) {
           try {
               // Cached after the first read; before initialize "OFF" is returned but not cached.
               _daLogLevel = _rb.getString(logLevelProperty);
           } catch (MissingResourceException mre) {
               _daLogLevel = "OFF";
           }
           lvl = _daLogLevel;
       }
       return (lvl);
   }
    
    
   // Gets the formatter to be used for the  logging operation

   private static String getLogFormatter() {
       String formatter = SIMPLE_FORMATTER;

       // When no bundle is loaded, the default is returned without caching, so a later bundle can
       // still supply it.
       if (_logFormatter != null) {
           return (_logFormatter);
       }

       if (_rb != null){
           try {
               _logFormatter = _rb.getString(logFormatterProperty);
           } catch (MissingResourceException mre) {
               _logFormatter = SIMPLE_FORMATTER;
           }
           formatter = _logFormatter;
       }   
       return (formatter);
   }

   // Get the log handler from the log properties file

   private static String getLogHandler() {
       String handler = defaultLogHandler;

       // Same caching rule as getLogFormatter: nothing is cached until a bundle is present.
       if (_logHandler != null) {
           return (_logHandler);
       }

       if (_rb != null) {
           try {
               _logHandler = _rb.getString(logHandlerProperty);
           } catch (MissingResourceException mre) {
               _logHandler = defaultLogHandler;
           }
           handler = _logHandler;
       }

       return (handler);
   }


   // Sets the da file handler to the logger

   private static Logger addFileHandlerToLogger(Logger logger, String 
                                                debugFile,  String formatter,
                                                int logLimit, int logFileCount) {

        try {

            // Get the file handler and set the formatter
            if (_daLogHandler == null) {
                 // One handler is shared by every DA logger; the file name, limit, count and
                 // formatter used are those in effect when the first enabled logger is built.
                 // Append mode keeps earlier records across restarts.
                 _daLogHandler =
                 new FileHandler(debugFile, logLimit, logFileCount, true);
                 if (formatter.equalsIgnoreCase(XML_FORMATTER)) {
                     _daLogHandler.setFormatter(new  XMLFormatter());
                 } else {
                     _daLogHandler.setFormatter(new  SimpleFormatter());
                 }
            }

            // Add the handler
            logger.addHandler(_daLogHandler);
       }
       catch (IOException e) {
            // If the file cannot be opened, the logger is silenced; _daLogHandler stays null, so
            // the next logger retries.
            logger.setLevel(Level.OFF);
       }
       catch (Exception ex) {
           logger.setLevel(Level.OFF);
       }
       return (logger);
    }


   // Sets the da console handler to the logger

   private static Logger addConsoleHandlerToLogger(Logger logger,
                                                   String formatter) {

       // Get the console handler and set the formatter
        if (_daLogHandler == null) {
               // The shared handler is created once; if a FileHandler already exists it is reused
               // here, so the configured handler type only matters for the first enabled logger.
               _daLogHandler = new ConsoleHandler();
               if (formatter.equalsIgnoreCase(XML_FORMATTER)) {
                  _daLogHandler.setFormatter(new  XMLFormatter());
               } else {
                  _daLogHandler.setFormatter(new  SimpleFormatter());
               }
       }

       // Add the handler
       logger.addHandler(_daLogHandler);
       return (logger);

   }

   /**
    * Returns the logger for the specified logger name.
    * @param loggerName - logger name
    * @return      The logger object is returned.
    */

   public static synchronized Logger getLogger(String loggerName) {
       return (getDALogger(loggerName));
   }


   // Gets the level object for the specified levelname

   private static Level getLevel(String levelValue) {

       // Matching is case-insensitive; any unrecognised name, including an empty one, gives OFF.
       if (levelValue.equalsIgnoreCase("SEVERE")) {
           return (Level.SEVERE);   
       } else if (levelValue.equalsIgnoreCase("WARNING")) {
           return (Level.WARNING);
       } else if (levelValue.equalsIgnoreCase("INFO")) {
           return (Level.INFO);
       } else if (levelValue.equalsIgnoreCase("CONFIG")) {
           return (Level.CONFIG);
       } else if (levelValue.equalsIgnoreCase("FINE")) {
           return (Level.FINE);
       } else if (levelValue.equalsIgnoreCase("FINER")) {
           return (Level.FINER);
       } else if (levelValue.equalsIgnoreCase("FINEST")) {
           return (Level.FINEST);
       } else if (levelValue.equalsIgnoreCase("ALL")) {
           return (Level.ALL);
       } else if (levelValue.equalsIgnoreCase("OFF")) {
           return (Level.OFF);
       } else {
           return (Level.OFF);
       }
   }
}
