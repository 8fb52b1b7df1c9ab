package zaltevo.dmv.util;

import java.awt.Dialog;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import zaltevo.dmv.SalsaResource;

/**
 * A small window owned by the given dialog that asks the user to wait; it closes when it receives
 * WINDOW_CLOSING.
 */
public class BusyWindow extends JDialog
{
    public BusyWindow(Dialog owner)
    {
        // The two-argument constructor makes this window modeless, so it doesn't block the event
        // thread while it shows.
        super(owner, SalsaResource.getString("TITLE_BUSY_WINDOW"));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JLabel label = new JLabel(SalsaResource.getString("MESSAGE_BUSY_WINDOW"));
        label.setBorder(new EmptyBorder(10, 20, 10, 20));
        getContentPane().add(label);
        // Pack first so that the centring uses the final size.
        pack();
        setLocationRelativeTo(owner);
    }
}
