package zaltevo.trace;

/**
 * Debug trace: a message goes to standard error when its level, from 1 up, is at or below the level
 * that the system property zaltevo.trace sets; tracing is off by default.
 */
public class Trace
{
    /**
     * Read once at class load; an unset or non-numeric value gives 0, so levels from 1 up print
     * nothing.
     */
    private static int m_Level = Integer.getInteger("zaltevo.trace", 0);

    public static void println(int level, String message)
    {
        if (level <= m_Level)
        {
            System.err.println(message);
        }
    }
}
