package zaltevo.dmv.internal;

/**
 * Thrown when the domain's data store refuses a node, as when it already holds its address.
 */
public class DataStoreException extends Exception
{
    /**
     * Checked, so each caller of createUnidentifiedNode must catch or declare it.
     */
    public DataStoreException(String message)
    {
        super(message);
    }
}
