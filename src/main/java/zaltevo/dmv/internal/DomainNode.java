package zaltevo.dmv.internal;

/**
 * A node of the managed domain: type 0 is the domain's own root node, 1 an SA server, 2 a device.
 */
public class DomainNode
{
    private String m_Name;
    private int m_NodeType;

    /**
     * The type is not checked; SADeviceNode always passes 2.
     */
    public DomainNode(String name, int nodeType)
    {
        m_Name = name;
        m_NodeType = nodeType;
    }

    public String getName()
    {
        return m_Name;
    }

    public int getNodeType()
    {
        return m_NodeType;
    }
}
