package zaltevo.dmv.util;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import zaltevo.dmv.SalsaResource;

/**
 * A modal box owned by the given dialog that asks a Yes/No question. Yes calls the action listener
 * and leaves the box open until done closes it; No closes it and calls nothing. messageType is
 * read as in MessageBox, and width and height, as there, are left to the option pane's layout.
 */
public class ConfirmationBox extends MessageBox
{
    private ActionListener m_ActionListener;

    public ConfirmationBox(Dialog owner, String title, String message, int messageType, int width, int height)
    {
        super(owner, title, message, messageType,
            new Object[] { SalsaResource.getString("BUTTON_YES"), SalsaResource.getString("BUTTON_NO") });
    }

    /**
     * Set this before the box shows: Yes calls the listener with no null check.
     */
    public void setActionListener(ActionListener listener)
    {
        m_ActionListener = listener;
    }

    void answered(Object option)
    {
        // Matched by text, so a close from the title bar reaches neither branch and calls nothing.
        if (SalsaResource.getString("BUTTON_YES").equals(option))
        {
            // The source is this box, so the listener can call done on it once its work ends.
            m_ActionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, (String) option));
        }
        else
        {
            done();
        }
    }
}
