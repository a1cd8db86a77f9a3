package com.att.speech;

/**
 * <p>Title: ATTAppLog</p>
 * <p>Description: A java class which implements a singleton pattern. This class
 * is used to store the only instance of the logging object.</p>
 * <p></p>
 */
public class ATTAppLog
{
    /*
     * Static member data
     */
    protected static ATTStdErrLog m_myLogger = null;

    /**
     * If a log instance doesn't already exist, create a new instance using the
     * log level passed in.
     * @param nLogLevel int Default log level, log messages of lower priorities
     * will be ignored
     */
    public static void createNewInstance(int nLogLevel)
    {
        // Only the first call creates the logger; later calls ignore nLogLevel, so use setLogLevel
        // to change the level afterwards.
        if (m_myLogger == null)
        {
            m_myLogger = new ATTStdErrLog(nLogLevel);
            // Logged at INFO, so this line appears only when nLogLevel is INFO.
            m_myLogger.log("Created new log instance", ATTLog.INFO);
        }
    }

    /**
     * Log a message using the default log level, as long as the logger exists.
     * @param sMsg String Message to output to the log file
     */
    public static void log(String sMsg)
    {
        // Messages sent before createNewInstance are silently dropped. TRACE messages show at
        // level TRACE or INFO.
        if (m_myLogger != null)
            m_myLogger.log(sMsg, ATTLog.TRACE);
    }

    /**
     * Log a message using the priority passed in, as long as the logger exists.
     * @param sMsg String Message to output to the log file
     * @param nPriority int Priority of the log message, messages at a lower
     * priority than the default log level will not be logged
     */
    public static void log(String sMsg, int nPriority)
    {
        if (m_myLogger != null)
            m_myLogger.log(sMsg, nPriority);
    }

    /**
     * Increment the indent level of the logger, if the logger exists.
     */
    public static void incIndent()
    {
        if (m_myLogger != null)
            m_myLogger.incIndent();
    }

    /**
     * Decrement the indent level of the logger, if the logger exists.
     */
    public static void decIndent()
    {
        if (m_myLogger != null)
            m_myLogger.decIndent();
    }

    /**
     * Set the default log level for the logger, if the logger exists.
     * @param nLogLevel int Log level to use
     */
    public static void setLogLevel(int nLogLevel)
    {
        if (m_myLogger != null)
            m_myLogger.setLogLevel(nLogLevel);
    }

    /**
     * Return the current default log level, or OFF if the logger doesn't exist.
     * @return int
     */
    public static int getLogLevel()
    {
        // With no logger, callers see OFF, the same value as a logger that ignores everything.
        int nLogLevel = ATTLog.OFF;
        if (m_myLogger != null)
            nLogLevel = m_myLogger.getLogLevel();

        return nLogLevel;
    }
}
