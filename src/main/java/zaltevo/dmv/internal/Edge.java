package zaltevo.dmv.internal;

/**
 * A link of the domain, from one node to the node it hangs under.
 */
public class Edge
{
    private DomainNode m_FromNode;
    private DomainNode m_ToNode;

    /**
     * Order matters: fromNode hangs under toNode, so swapping them reverses the link.
     */
    public Edge(DomainNode fromNode, DomainNode toNode)
    {
        m_FromNode = fromNode;
        m_ToNode = toNode;
    }

    public DomainNode getFromNode()
    {
        return m_FromNode;
    }

    public DomainNode getToNode()
    {
        return m_ToNode;
    }
}
