package zaltevo.dmv.internal;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * Stand-in for the SAN management server behind NodeProvider, which can't be had here. It holds the
 * domain and does the server's work on a stand-in network: the properties file that the system
 * property dmv.network names (stubs/network.properties by default), whose lines
 * ADDRESS = server NAME [DEVICE ...] or ADDRESS = device NAME [incomplete] are the addresses that
 * answer. Domain changes reach the listeners on the event thread.
 */
public class NetworkNodeProvider implements NodeProvider
{
    private Properties m_Network = new Properties();
    private DomainNode m_Root = new DomainNode("domain", 0);
    /** The data store: each address that is in the domain, with its node. */
    private Map<String, DomainNode> m_Store = new HashMap<String, DomainNode>();
    private List<DomainChangeListener> m_Listeners = new ArrayList<DomainChangeListener>();

    public NetworkNodeProvider() throws IOException
    {
        try (Reader reader = new FileReader(System.getProperty("dmv.network", "stubs/network.properties")))
        {
            m_Network.load(reader);
        }
    }

    public synchronized void addDomainChangeListener(DomainChangeListener listener)
    {
        m_Listeners.add(listener);
    }

    public synchronized void removeDomainChangeListener(DomainChangeListener listener)
    {
        m_Listeners.remove(listener);
    }

    public synchronized SAPathInfo[] getIncompletePath()
    {
        List<SAPathInfo> paths = new ArrayList<SAPathInfo>();
        for (DomainNode node : m_Store.values())
        {
            if ((node instanceof SADeviceNode) && ((SADeviceNode) node).hasIncompletePath())
            {
                paths.add(new SAPathInfo(node.getName()));
            }
        }
        return paths.toArray(new SAPathInfo[paths.size()]);
    }

    /**
     * Adds what answers at the address: a server with an edge to the root and an edge from each of
     * its devices to it, or one device with an edge to the root.
     */
    public synchronized void discoverDevices(InetAddress address) throws NodeProviderException
    {
        String line = m_Network.getProperty(address.getHostAddress());
        if (line == null)
        {
            throw new NodeProviderException("Nothing answers at " + address.getHostAddress());
        }
        String[] words = line.trim().split("\\s+");
        List<Edge> edges = new ArrayList<Edge>();
        DomainNode node;
        if (words[0].equals("server"))
        {
            node = new DomainNode(words[1], 1);
            edges.add(new Edge(node, m_Root));
            for (int i = 2; i < words.length; i++)
            {
                edges.add(new Edge(new SADeviceNode(words[i], false), node));
            }
        }
        else
        {
            node = new SADeviceNode(words[1], (words.length > 2) && words[2].equals("incomplete"));
            edges.add(new Edge(node, m_Root));
        }
        m_Store.put(address.getHostAddress(), node);
        fireDomainChanged(new DomainChangeEvent(6, edges.toArray(new Edge[edges.size()])));
    }

    public synchronized void createUnidentifiedNode(String address) throws DataStoreException
    {
        if (m_Store.containsKey(address))
        {
            throw new DataStoreException(address + " is already in the data store");
        }
        m_Store.put(address, new SADeviceNode(address, false));
        fireDomainChanged(new DomainChangeEvent(4, null));
    }

    private void fireDomainChanged(final DomainChangeEvent event)
    {
        for (final DomainChangeListener listener : m_Listeners)
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    listener.domainChanged(event);
                }
            });
        }
    }
}
