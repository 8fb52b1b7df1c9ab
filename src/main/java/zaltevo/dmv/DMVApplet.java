package zaltevo.dmv;

import java.applet.Applet;
import java.awt.BorderLayout;

import zaltevo.dmv.internal.NetworkNodeProvider;
import zaltevo.dmv.internal.NodeProvider;

/**
 * The DMV applet: it joins the SAN management server's NodeProvider, a progress label and the help
 * broker, and opens the Add Device dialog on them.
 */
public class DMVApplet extends Applet
{
    private NodeProvider m_NodeProvider;
    private DMVProgressLabel m_PLabel;
    private ModalSupportHelpBroker m_Broker;

    public void init()
    {
        // Both constructors can throw checked exceptions, which init can't declare, so they are
        // rethrown unchecked and init fails.
        try
        {
            m_NodeProvider = new NetworkNodeProvider();
            m_Broker = new ModalSupportHelpBroker();
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        m_PLabel = new DMVProgressLabel();
        setLayout(new BorderLayout());
        add(m_PLabel, BorderLayout.SOUTH);
    }

    public void start()
    {
        // Each call opens a new dialog, and the host calls start again whenever the applet
        // resumes.
        new AddDeviceDialog(m_Broker, m_PLabel, this, m_NodeProvider).setVisible(true);
    }
}
