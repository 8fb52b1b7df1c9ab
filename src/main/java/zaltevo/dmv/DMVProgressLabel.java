package zaltevo.dmv;

import javax.swing.JLabel;

/**
 * The applet's progress line, showing the latest progress message.
 */
public class DMVProgressLabel extends JLabel
{
    public void setMessage(String message)
    {
        // A null or empty message leaves the line blank.
        setText(message);
    }
}
