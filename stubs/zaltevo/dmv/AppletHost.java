package zaltevo.dmv;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Stand-in for the applet host, which can't run this Swing applet on Java 17: a frame holding
 * DMVApplet that calls init and start, and exits when it is closed.
 */
public class AppletHost
{
    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                JFrame frame = new JFrame(SalsaResource.getString("TITLE_APPLET_HOST"));
                DMVApplet applet = new DMVApplet();
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(applet);
                frame.setSize(480, 320);
                applet.init();
                frame.setVisible(true);
                applet.start();
            }
        });
    }
}
