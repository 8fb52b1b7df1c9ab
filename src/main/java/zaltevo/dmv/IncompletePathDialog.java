/*
 * Asks, in a modal dialog, whether to close despite incomplete paths, and lists the device name of
 * each path. Each button made by createButton stores its own result value and disposes the dialog.
 * Because the dialog is modal, showing it blocks the caller until then, and getResult afterwards
 * tells which button was pressed.
 */
package zaltevo.dmv;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import zaltevo.dmv.internal.SAPathInfo;

/**
 * Modal question shown when the Add Device dialog closes while the domain holds incomplete paths:
 * it lists the device of each path and lets the user go back (result 1, also when the box is
 * closed) or close anyway (result 0).
 */
class IncompletePathDialog extends JDialog
{
    /**
     * Stays 1 when the box is closed from its title bar, so that case counts as going back.
     */
    private int m_Result = 1;

    IncompletePathDialog(ModalSupportHelpBroker broker, AddDeviceDialog owner, SAPathInfo[] paths)
    {
        super(owner, SalsaResource.getString("TITLE_INCOMPLETE_PATH_DIALOG"), true);
        // Paths must not be null, since its length is read here; an empty array just shows an
        // empty list.
        String[] devices = new String[paths.length];
        for (int i = 0; i < paths.length; i++)
        {
            devices[i] = paths[i].getDeviceName();
        }
        JPanel listPanel = new JPanel(new BorderLayout(0, 5));
        listPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
        listPanel.add(new JLabel(SalsaResource.getString("LABEL_INCOMPLETE_PATH_DIALOG")), BorderLayout.NORTH);
        listPanel.add(new JScrollPane(new JList(devices)), BorderLayout.CENTER);
        getContentPane().add(listPanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(createButton("BUTTON_GO_BACK", 1));
        buttonPanel.add(createButton("BUTTON_CLOSE_ANYWAY", 0));
        // Without a broker, neither a help button nor the help key on the root pane is offered.
        if (broker != null)
        {
            JButton helpButton = new JButton(SalsaResource.getString("BUTTON_HELP"));
            helpButton.setMnemonic(SalsaResource.getChar("BUTTON_HELP_MNEMONIC"));
            broker.enableHelpOnButton(helpButton, "incomplete_path", null);
            broker.enableHelpKey(getRootPane(), "incomplete_path", null);
            buttonPanel.add(helpButton);
        }
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    private JButton createButton(String key, final int result)
    {
        JButton button = new JButton(SalsaResource.getString(key));
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Each button's listener keeps its own final result, so Close Anyway sets 0 here;
                // dispose then ends the modal wait.
                m_Result = result;
                dispose();
            }
        });
        return button;
    }

    int getResult()
    {
        return m_Result;
    }
}
