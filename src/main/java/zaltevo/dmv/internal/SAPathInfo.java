package zaltevo.dmv.internal;

/**
 * One incomplete path of the domain, naming the device it leads to.
 */
public class SAPathInfo
{
    private String m_DeviceName;

    /**
     * Only the device name is kept; IncompletePathDialog lists these names.
     */
    public SAPathInfo(String deviceName)
    {
        m_DeviceName = deviceName;
    }

    public String getDeviceName()
    {
        return m_DeviceName;
    }
}
