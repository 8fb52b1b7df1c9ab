package zaltevo.dmv.internal;

/**
 * A device node of the domain, which knows whether its path is incomplete.
 */
public class SADeviceNode extends DomainNode
{
    private boolean m_IncompletePath;

    public SADeviceNode(String name, boolean incompletePath)
    {
        // Type 2 marks a device, as DomainNode numbers its types.
        super(name, 2);
        m_IncompletePath = incompletePath;
    }

    public boolean hasIncompletePath()
    {
        return m_IncompletePath;
    }
}
