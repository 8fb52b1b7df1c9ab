package zaltevo.dmv;

import java.text.MessageFormat;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import zaltevo.dmv.internal.NodeProvider;

/**
 * A dialog that does not block, saying that the Add Device dialog is connecting to an address;
 * closing it from the title bar cancels the discovery through the owner's window listener.
 */
class ConnectingDialog extends JDialog
{
    ConnectingDialog(AddDeviceDialog owner, String address, NodeProvider nodeProvider)
    {
        // The two-argument constructor makes this dialog modeless, so the Add Device dialog keeps
        // handling events while it shows.
        super(owner, SalsaResource.getString("TITLE_CONNECTING_DIALOG"));
        // Listeners still receive WINDOW_CLOSING before the dispose.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JLabel label = new JLabel(MessageFormat.format(SalsaResource.getString("MESSAGE_CONNECTING_DIALOG"), new Object[] { address }));
        label.setBorder(new EmptyBorder(10, 20, 10, 20));
        getContentPane().add(label);
        // Pack first so that the centring uses the final size.
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Closes the dialog without a WINDOW_CLOSING event, so the discovery goes on to its end.
     */
    void dismissDialog()
    {
        setVisible(false);
        dispose();
    }
}
