package zaltevo.dmv.util;

import java.applet.Applet;
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A dialog modal to the window that holds its applet parent; its own window listener gives the
 * focus to the initial component when it opens and closes the window on closing.
 */
public class ParentModalDialog extends JDialog
{
    private Component m_InitialFocus;
    private WindowListener m_WindowListener = new WindowAdapter()
    {
        public void windowOpened(WindowEvent event)
        {
            // setInitialFocusTo must have been called before the dialog opens, since this
            // dereferences the field.
            m_InitialFocus.requestFocus();
        }

        public void windowClosing(WindowEvent event)
        {
            closeWindow();
        }
    };

    public ParentModalDialog(Applet parent)
    {
        // DOCUMENT_MODAL blocks only the windows of the applet's document; an applet not yet in a
        // window gives a null owner.
        super(SwingUtilities.getWindowAncestor(parent), ModalityType.DOCUMENT_MODAL);
        addWindowListener(m_WindowListener);
    }

    public void setInitialFocusTo(Component component)
    {
        m_InitialFocus = component;
    }

    /**
     * Afterwards the title bar close no longer calls closeWindow, and opening no longer sets the
     * focus.
     */
    public void removeAllListeners()
    {
        removeWindowListener(m_WindowListener);
    }

    public void closeWindow()
    {
        setVisible(false);
        dispose();
    }
}
