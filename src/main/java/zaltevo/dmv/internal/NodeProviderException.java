package zaltevo.dmv.internal;

/**
 * Thrown when the SAN management server can't do what was asked, as when nothing answers at an
 * address.
 */
public class NodeProviderException extends Exception
{
    /**
     * Checked, so each caller of discoverDevices or createUnidentifiedNode must catch or declare
     * it.
     */
    public NodeProviderException(String message)
    {
        super(message);
    }
}
