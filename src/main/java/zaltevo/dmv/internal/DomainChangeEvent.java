package zaltevo.dmv.internal;

/**
 * Tells a listener that the domain changed: type 6 carries the edges that a discovery added, type 4
 * says the domain changed without them, as when a node is created.
 */
public class DomainChangeEvent
{
    private int m_EventType;
    private Edge[] m_DiscoveredEdges;

    /**
     * Type and edges are stored as given; nothing checks that they agree.
     */
    public DomainChangeEvent(int eventType, Edge[] discoveredEdges)
    {
        m_EventType = eventType;
        m_DiscoveredEdges = discoveredEdges;
    }

    public int getEventType()
    {
        return m_EventType;
    }

    public Edge[] getDiscoveredEdges()
    {
        // The array is returned as stored, not copied, so changing it changes the event.
        return m_DiscoveredEdges;
    }
}
