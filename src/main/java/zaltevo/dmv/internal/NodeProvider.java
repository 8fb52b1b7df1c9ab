package zaltevo.dmv.internal;

import java.net.InetAddress;

/**
 * The program's way to the SAN management server: it discovers and creates the domain's nodes and
 * reports each change of the domain to its listeners.
 */
public interface NodeProvider
{
    void addDomainChangeListener(DomainChangeListener listener);

    void removeDomainChangeListener(DomainChangeListener listener);

    SAPathInfo[] getIncompletePath();

    void discoverDevices(InetAddress address) throws NodeProviderException;

    /**
     * Throws DataStoreException when the store refuses the node, as for an address it already
     * holds.
     */
    void createUnidentifiedNode(String address) throws NodeProviderException, DataStoreException;
}
