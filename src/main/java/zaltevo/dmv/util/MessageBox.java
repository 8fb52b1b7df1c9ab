package zaltevo.dmv.util;

import java.awt.Dialog;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import zaltevo.dmv.SalsaResource;

/**
 * A modal box owned by the given dialog, showing a title and a message with an OK button. Its
 * arguments are read this way: messageType is JOptionPane's message type, which picks the icon;
 * width and height are size hints, which the option pane's own layout makes
 * unneeded; resizable says whether the user may resize the box.
 */
public class MessageBox extends JDialog
{
    public MessageBox(Dialog owner, String title, String message, int messageType, int width, int height, boolean resizable)
    {
        // Applied after this(...) has packed, so the packed size stays the starting size.
        this(owner, title, message, messageType, new Object[] { SalsaResource.getString("BUTTON_OK") });
        setResizable(resizable);
    }

    MessageBox(Dialog owner, String title, String message, int messageType, Object[] options)
    {
        // Modal, so the caller's setVisible(true) waits until done runs or the title bar closes
        // the box.
        super(owner, title, true);
        // A title bar close disposes the box without setting the pane's value, so answered is not
        // called.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The options array replaces the buttons that DEFAULT_OPTION would give, and its texts are
        // what answered receives.
        JOptionPane pane = new JOptionPane(message, messageType, JOptionPane.DEFAULT_OPTION, null, options);
        // The value starts uninitialized, so the first click always fires; a repeat click on the
        // same button fires nothing, since the value doesn't change.
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent event)
            {
                answered(event.getNewValue());
            }
        });
        setContentPane(pane);
        pack();
        setLocationRelativeTo(owner);
    }

    /**
     * Called with the text of the button that the user chose; this box then closes.
     */
    void answered(Object option)
    {
        done();
    }

    public void done()
    {
        setVisible(false);
        dispose();
    }
}
