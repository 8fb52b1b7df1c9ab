package zaltevo.dmv.internal;

/**
 * Receives the domain changes that a NodeProvider reports.
 */
public interface DomainChangeListener
{
    /**
     * Check getEventType before reading the edges, which may be null.
     */
    void domainChanged(DomainChangeEvent e);
}
