package zaltevo.dmv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.concurrent.Callable;

import javax.help.HelpSet;
import javax.help.Map;
import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zaltevo.dmv.internal.NetworkNodeProvider;
import zaltevo.dmv.internal.NodeProvider;

/**
 * Drives the Add Device dialog as a user would, joined as DMVApplet joins it, on the stand-in
 * network in test-network.properties.
 */
public class AddDeviceDialogTest
{
    private NodeProvider m_NodeProvider;
    private DMVProgressLabel m_PLabel;
    private ModalSupportHelpBroker m_Broker;
    private AddDeviceDialog m_Dialog;

    @Before
    public void openDialog() throws Exception
    {
        System.setProperty("dmv.network", new File(getClass().getResource("/test-network.properties").toURI()).getPath());
        m_NodeProvider = new NetworkNodeProvider();
        m_Broker = new ModalSupportHelpBroker();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JFrame frame = new JFrame();
                Applet applet = new Applet();
                frame.getContentPane().add(applet);
                m_PLabel = new DMVProgressLabel();
                applet.add(m_PLabel);
                frame.setVisible(true);
                m_Dialog = new AddDeviceDialog(m_Broker, m_PLabel, applet, m_NodeProvider);
            }
        });
        show(m_Dialog);
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return m_Dialog.isShowing();
            }
        });
    }

    @After
    public void closeWindows() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                for (Window window : Window.getWindows())
                {
                    window.dispose();
                }
            }
        });
    }

    @Test
    public void addsServerDeviceAndIncompleteDeviceByAddress() throws Exception
    {
        add("127.0.0.2");
        waitForProgress(format("GUI_DISCOVERY_ADDED_SERVER", "server-a"));
        add(" 127.0.0.3 ");
        waitForProgress(format("GUI_DISCOVERY_ADDED_DEVICE", "device-d"));
        assertNotNull(find(m_Dialog, format("GUI_DISCOVERY_ADDED_DEVICE", "device-d")));
        add("127.0.0.4");
        waitForProgress(format("GUI_DISCOVERY_ADDED_DEVICE", "device-e"));
        assertNotNull(find(m_Dialog, format("GUI_DISCOVERY_ADDED_PARTIALY", "device-e")));
        assertEquals("", m_Dialog.m_AddressTextField.getText());
        assertFalse(m_Dialog.m_AddButton.isEnabled());

        add("   ");
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return !m_Dialog.m_AddButton.isEnabled();
            }
        });
        assertEquals("", m_Dialog.m_AddressTextField.getText());
        assertEquals(format("GUI_DISCOVERY_ADDED_DEVICE", "device-e"), m_PLabel.getText());
    }

    @Test
    public void unresolvedNameShowsConnectionError() throws Exception
    {
        add("no-such-host.invalid");
        click(waitForWindow("TITLE_CONNECTION_ERROR"), "BUTTON_OK");
    }

    @Test
    public void unansweredAddressAddsUnidentifiedDeviceOnce() throws Exception
    {
        add("127.0.0.9");
        click(waitForWindow("TITLE_CONNECTION_FAILED"), "BUTTON_YES");
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return find(m_Dialog, SalsaResource.getString("GUI_DISCOVERY_ADDED_SUCCESSFULLY")) != null;
            }
        });

        add("127.0.0.9");
        click(waitForWindow("TITLE_CONNECTION_FAILED"), "BUTTON_YES");
        Window error = waitForWindow("TITLE_NODE_CREATION_ERROR_DIALOG");
        assertNotNull(find(error, SalsaResource.getString("MESSAGE_NODE_CREATION_DIALOG_DATA_STORE_EXCEPTION")));
        click(error, "BUTTON_OK");
    }

    @Test
    public void closeWithoutIncompletePathClosesAndStopsListening() throws Exception
    {
        click(m_Dialog.m_CloseButton);
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return !m_Dialog.isDisplayable();
            }
        });
        m_NodeProvider.discoverDevices(InetAddress.getByName("127.0.0.3"));
        flush();
        assertEquals("", m_PLabel.getText());
    }

    @Test
    public void closeWithIncompletePathAsksAndCanKeepDialogOpen() throws Exception
    {
        add("127.0.0.4");
        waitForProgress(format("GUI_DISCOVERY_ADDED_DEVICE", "device-e"));
        click(m_Dialog.m_CloseButton);
        click(waitForWindow("TITLE_INCOMPLETE_PATH_DIALOG"), "BUTTON_GO_BACK");
        flush();
        assertTrue(m_Dialog.isShowing());
    }

    @Test
    public void closingConnectingDialogLetsRunningDiscoveryFinish() throws Exception
    {
        synchronized (m_NodeProvider)
        {
            add("127.0.0.2");
            final Window connecting = waitForWindow("TITLE_CONNECTING_DIALOG");
            waitFor(new Callable<Boolean>()
            {
                public Boolean call()
                {
                    for (Thread thread : Thread.getAllStackTraces().keySet())
                    {
                        if (thread.getName().equals("CreateDeviceThread") && (thread.getState() == Thread.State.BLOCKED))
                        {
                            return true;
                        }
                    }
                    return false;
                }
            });
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    connecting.dispatchEvent(new WindowEvent(connecting, WindowEvent.WINDOW_CLOSING));
                }
            });
        }
        waitForProgress(format("GUI_DISCOVERY_ADDED_SERVER", "server-a"));
    }

    @Test
    public void addressFieldDropsControlCharacters() throws Exception
    {
        m_Dialog.m_AddressTextField.setText("127.0.\t0.3\n");
        m_Dialog.m_AddressTextField.replaceSelection("\u0007");
        assertEquals("127.0.0.3", m_Dialog.m_AddressTextField.getText());
    }

    @Test
    public void helpSetMapsBothTopics() throws Exception
    {
        HelpSet helpSet = m_Broker.getHelpSet();
        for (String topic : new String[] { "add_device", "incomplete_path" })
        {
            Map.ID id = Map.ID.create(topic, helpSet);
            assertNotNull(topic, id);
            helpSet.getCombinedMap().getURLFromID(id).openStream().close();
        }
    }

    private static String format(String key, String name)
    {
        return MessageFormat.format(SalsaResource.getString(key), new Object[] { name });
    }

    /**
     * Types the text into the address field, one key release as the user's typing ends, and clicks
     * Add.
     */
    private void add(final String text) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                m_Dialog.m_AddressTextField.setText(text);
                KeyEvent release = new KeyEvent(m_Dialog.m_AddressTextField, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a');
                for (KeyListener listener : m_Dialog.m_AddressTextField.getKeyListeners())
                {
                    listener.keyReleased(release);
                }
            }
        });
        click(m_Dialog.m_AddButton);
    }

    /**
     * Clicks the button on the event thread without waiting, since it may open a modal box.
     */
    private static void click(final AbstractButton button)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                button.doClick();
            }
        });
    }

    private static void click(Window window, String key)
    {
        click((AbstractButton) find(window, SalsaResource.getString(key)));
    }

    private static void show(final Window window)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                window.setVisible(true);
            }
        });
    }

    /**
     * Returns the button, label or text component in the container that shows the text, or null.
     */
    private static Component find(Container container, String text)
    {
        for (Component component : container.getComponents())
        {
            String shown = null;
            if (component instanceof AbstractButton)
            {
                shown = ((AbstractButton) component).getText();
            }
            else if (component instanceof JLabel)
            {
                shown = ((JLabel) component).getText();
            }
            else if (component instanceof JTextComponent)
            {
                shown = ((JTextComponent) component).getText();
            }
            if (text.equals(shown))
            {
                return component;
            }
            if (component instanceof Container)
            {
                Component found = find((Container) component, text);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    private void waitForProgress(final String message) throws Exception
    {
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return message.equals(m_PLabel.getText());
            }
        });
    }

    /**
     * Waits until a dialog with the title that the key names shows, and returns it.
     */
    private static Window waitForWindow(String key) throws Exception
    {
        final String title = SalsaResource.getString(key);
        final Window[] found = new Window[1];
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                for (Window window : Window.getWindows())
                {
                    if (window.isShowing() && (window instanceof Dialog) && title.equals(((Dialog) window).getTitle()))
                    {
                        found[0] = window;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Checks the condition on the event thread until it holds, for ten seconds at most.
     */
    private static void waitFor(final Callable<Boolean> condition) throws Exception
    {
        final boolean[] met = new boolean[1];
        long deadline = System.currentTimeMillis() + 10000;
        while (!met[0])
        {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        met[0] = condition.call();
                    }
                    catch (Exception e)
                    {
                        throw new IllegalStateException(e);
                    }
                }
            });
            if (!met[0])
            {
                Thread.sleep(20);
            }
        }
    }

    /**
     * Waits until what is already posted to the event thread has run.
     */
    private static void flush() throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
            }
        });
    }
}
