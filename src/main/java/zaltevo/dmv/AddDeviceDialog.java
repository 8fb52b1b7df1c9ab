/*
 * Runs a dialog where the user types a host name or address and adds it as a device. Add, or Enter
 * with text, shows a ConnectingDialog and starts CreateDeviceThread, which resolves the address
 * and asks the NodeProvider to discover devices on its own thread. The dialog listens for domain
 * change events and shows their results in a feedback line and icon. As that thread's completion
 * target, it dismisses the connecting dialog and reports failures. A node provider failure opens a
 * confirmation box, whose action creates an unidentified node in a second background task behind a
 * busy window. FocusRecorder saves the focused component into m_CurrentFocusComponent, and the
 * window adapter restores it on activation, with m_Lock keeping that restore from being recorded.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.DataStoreException;
import zaltevo.dmv.internal.DomainChangeEvent;
import zaltevo.dmv.internal.DomainChangeListener;
import zaltevo.dmv.internal.DomainNode;
import zaltevo.dmv.internal.Edge;
import zaltevo.dmv.internal.NodeProvider;
import zaltevo.dmv.internal.NodeProviderException;
import zaltevo.dmv.internal.SADeviceNode;
import zaltevo.dmv.internal.SAPathInfo;
import zaltevo.dmv.util.BackgroundTask;
import zaltevo.dmv.util.BackgroundTaskComplete;
import zaltevo.dmv.util.BusyWindow;
import zaltevo.dmv.util.ConfirmationBox;
import zaltevo.dmv.util.MessageBox;
import zaltevo.dmv.util.ParentModalDialog;
import zaltevo.trace.Trace;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Serves as both the domain change listener that receives discovery results and the
 * BackgroundTaskComplete that the constructor-built CreateDeviceThread reports to, so done and
 * handleException here run when a discovery attempt ends.
 */
class AddDeviceDialog extends ParentModalDialog implements DomainChangeListener, BackgroundTaskComplete {

    private NodeProvider m_NodeProvider;
    private DMVProgressLabel m_PLabel;
    private ModalSupportHelpBroker m_Broker;
    /**
     * Holds the trimmed text from the last Add; CreateDeviceThread reads it from its own thread,
     * and the error paths use it to name the address that failed.
     */
    private String m_UserEnteredAddress;
    /**
     * Set on each Add and cleared by dismissConnectingDialog, so a non-null value means a
     * connecting dialog may still be up.
     */
    private ConnectingDialog m_ConnectingDialog;
    private DomainNode[] m_Devices;
    private JLabel m_IconLabel;
    /**
     * Package-private, like the buttons and the focus fields below, because the static nested
     * helpers reach into the dialog through their dialog reference.
     */
    JTextField m_AddressTextField;
    private CreateDeviceThread m_CreateDeviceThread;
    JButton m_AddButton;
    JButton m_CloseButton;
    private JButton m_HelpButton;
    private JTextField m_FeedbackTextField;
    private SymKeyListener m_AddressTextFieldKeyListener;
    private EscapeKeyListener m_EscapeKeyListener = new EscapeKeyListener();
    /**
     * Last component recorded by FocusRecorder; the constructor sets it to the address field, so
     * windowActivated always has a component to restore.
     */
    JComponent m_CurrentFocusComponent = null;
    private FocusRecorder m_FocusListener = new FocusRecorder(this);
    /**
     * FocusRecorder records focus only while this is exactly zero; windowActivated lowers it for
     * the duration of its own focus moves.
     */
    int m_Lock = 0;
    /**
     * Set only after super.dispose has run, and read by imageUpdate.
     */
    private boolean m_AddDeviceDialogDisposed;
    /**
     * Kept in a field so ConnectionErrorActionListener can hand the open box to the task that
     * creates the unidentified node.
     */
    private ConfirmationBox m_ConnectionErrorDialog = null;
    /**
     * Created on the event thread by CreateUnidentifiedDeviceNodeTask and closed by
     * CreateUnidentifiedDeviceNodeTaskComplete.
     */
    BusyWindow m_BusyWindow = null;

//----------------------------------------------------------------------------------------------------------------------------------

	static class AddDeviceDialogWindowAdapter extends java.awt.event.WindowAdapter
	{
		/**
		 * Reaches the dialog's package-private components, since this adapter is a static class.
		 */
		final AddDeviceDialog dialog;

		AddDeviceDialogWindowAdapter(AddDeviceDialog dialog)
		{
			this.dialog = dialog;
		}
		
		/**
		 * Puts the caret in the address field when the dialog first appears.
		 */
		public void windowOpened(java.awt.event.WindowEvent event)
		{
			dialog.m_AddressTextField.requestFocus();
		}
		
		public void windowActivated(WindowEvent e)
		{
			// restore focus to the last focused component, moving it away first so the focus change takes effect
			SwingUtilities.invokeLater(new Runnable(){
				public void run()
				{
					// m_Lock drops below zero while focus is moved here, so FocusRecorder skips
					// recording these programmatic focus changes; the matching increment below
					// restores it to zero.
					dialog.m_Lock--;
					// The first request goes to whichever of Add or Close is not the saved
					// component, so the final request below always changes focus; for example,
					// with an empty field and Close saved, focus goes to Add first and then back
					// to Close.
					if ((dialog.m_AddressTextField.getText() == null) || dialog.m_AddressTextField.getText().equals(""))
					{
						if (dialog.m_CurrentFocusComponent.equals(dialog.m_CloseButton))
						{
							dialog.m_AddButton.requestFocus();
						}
						else
						{
							dialog.m_CloseButton.requestFocus();
						}
					}
					else
					{
						if (dialog.m_CurrentFocusComponent.equals(dialog.m_AddButton))
						{
							dialog.m_CloseButton.requestFocus();
						}
						else
						{
							dialog.m_AddButton.requestFocus();
						}
					
					}
					if (dialog.m_CurrentFocusComponent.equals(dialog.m_AddressTextField))
					{
						dialog.m_AddressTextField.requestFocus();
						// Collapses any selection to the end of the text, so returning to the
						// field leaves the address unselected with the caret after it.
						dialog.m_AddressTextField.setSelectionStart(dialog.m_AddressTextField.getDocument().getLength());
					}
					else
					{
						dialog.m_CurrentFocusComponent.requestFocus();
					}
					// This must pair with the decrement above; if it is skipped, m_Lock stays
					// non-zero and FocusRecorder stops recording focus for good.
					dialog.m_Lock++;
				}
			});
		}
		public void windowClosing(java.awt.event.WindowEvent event)
		{
			// The default close operation does nothing, so the window's close box takes the same
			// incomplete-path check as the Close button.
			dialog.closeButton_Action();
		}
	};

//----------------------------------------------------------------------------------------------------------------------

	public AddDeviceDialog(ModalSupportHelpBroker broker, DMVProgressLabel progressLabel, java.applet.Applet parent, NodeProvider np)
	{
		// Registers this dialog with the NodeProvider at once; the listener is removed only when
		// closeButton_Action actually closes the window.
		super(parent);
		// This array is used once, to format the sizing sample below.
		Object[] args = new Object[1];
		
		m_Broker = broker;
		m_PLabel = progressLabel;
		m_NodeProvider = np;
		m_UserEnteredAddress = "";
		m_NodeProvider.addDomainChangeListener(this);
		
		m_AddDeviceDialogDisposed = false;

        getContentPane().setLayout(new BorderLayout());
        
		setTitle(SalsaResource.getString("TITLE_ADD_DEVICE_DIALOG"));
        BorderJPanel iconJP = new BorderJPanel(this);
        iconJP.setLayout(new BorderLayout());
        m_IconLabel = new JLabel(SalsaResource.getIcon(this.getClass(), "ICON_ADD_CONFIRM"));
        iconJP.add(m_IconLabel, BorderLayout.WEST);
        
        BorderJPanel messageJP = new BorderJPanel(this);
        messageJP.setInsets(new Insets(10, 20, 0, 10));
        messageJP.setLayout(new BorderLayout());
        
		// The overridden paint fills the whole area with the background colour before the normal
		// painting, and paints nothing when the graphics has no clip.
		JTextArea messageTextArea = new JTextArea(SalsaResource.getString("LABEL_ADD_DEVICE_DIALOG"))
            {
                public void paint(Graphics g)
                {
		            Shape clip = g.getClip();
		            if (clip == null) return;
		            int width = this.getWidth();
		            int height = this.getHeight();
		            Color oldColor = g.getColor();
		            g.setColor(this.getBackground());
		            g.fillRect(0, 0, width, height);
		            g.setColor(oldColor);
		            super.paint(g);
                }
            };
		// Gives the read-only text area the dialog's control colour so it reads as a label rather
		// than an input.
		messageTextArea.setBackground(UIManager.getColor("control"));
		// sample text used to size the message area
		args[0] = "abcdefghijklmnopqrstuvwxyzabcd"; 
        // Takes the preferred width of a field holding the partial-add feedback message formatted
        // with that sample name, so the instructions wrap at about the width the feedback line
        // needs.
        int approximateWidth = new JTextField(MessageFormat.format(SalsaResource.getString("GUI_DISCOVERY_ADDED_PARTIALY"), args)).getPreferredSize().width;
        // Sets the wrap width 30 pixels narrower than that measure; the height of 10 is only a
        // starting value, since line wrapping determines the text area's preferred height.
        messageTextArea.setBounds(0, 0, approximateWidth - 30, 10);
        messageTextArea.setFont(messageJP.getFont());
		messageTextArea.setEditable(false);
        messageTextArea.setHighlighter(null);
        messageTextArea.setLineWrap(true);
        messageTextArea.setWrapStyleWord(true);
        messageJP.add(messageTextArea, java.awt.BorderLayout.CENTER);

        
		m_AddressTextField = new JTextField();
        // Installs a document that drops control characters, so typed or pasted text cannot carry
        // tabs or line breaks into the address.
        m_AddressTextField.setDocument(new ReplacingDocument(this));
        m_AddressTextField.setMargin(new Insets(0, 5, 0, 5));
        m_AddressTextField.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent event) {
                // Enter with text starts an add unless one is still running and not cancelled; Enter
                // on an empty field closes the dialog like Close.
                if ((m_AddressTextField.getText() != null) && !m_AddressTextField.getText().equals(""))
                {
                    // Starts a new add only when no thread exists, the last one has finished, or
                    // it has been interrupted through the connecting dialog.
                    if ((m_CreateDeviceThread == null) || !m_CreateDeviceThread.isAlive() || m_CreateDeviceThread.isInterrupted())
                    {
                        addButton_Action();
                    }
                }
                else
                {
                    closeButton_Action();
                }
            }
        });
		// Gives windowActivated a saved component before any focus event has been recorded.
		m_CurrentFocusComponent = m_AddressTextField;
        messageJP.add(m_AddressTextField, BorderLayout.SOUTH);
		iconJP.add(messageJP, BorderLayout.CENTER);
		getContentPane().add(iconJP, java.awt.BorderLayout.CENTER);
        
        Container southContainer;
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 5));
        
        southContainer = Box.createVerticalBox();
        southContainer.add(buttonPanel);
        
        Box feedbackBox = Box.createHorizontalBox();
        // Indents the feedback line past the icon so it lines up under the message column.
        feedbackBox.add(Box.createHorizontalStrut(m_IconLabel.getPreferredSize().width + 25));
        m_FeedbackTextField = new JTextField();
        m_FeedbackTextField.setEditable(false);
        m_FeedbackTextField.setBackground(UIManager.getColor("control"));
        m_FeedbackTextField.setFont(messageJP.getFont());
        m_FeedbackTextField.setBorder(new EmptyBorder(0, 0, 5, 0));
        feedbackBox.add(m_FeedbackTextField);
        southContainer.add(feedbackBox);
        
		m_AddButton = new JButton();
		m_AddButton.setText(SalsaResource.getString("BUTTON_ADD"));
        m_AddButton.setMnemonic(SalsaResource.getChar("BUTTON_ADD_MNEMONIC"));
        // Stays disabled until SymKeyListener sees text in the address field.
        m_AddButton.setEnabled(false);

        buttonPanel.add(m_AddButton);
        
		m_CloseButton = new JButton();
		m_CloseButton.setText(SalsaResource.getString("BUTTON_CLOSE"));
		m_CloseButton.setMnemonic(SalsaResource.getChar("BUTTON_CLOSE_MNEMONIC"));
        
		buttonPanel.add(m_CloseButton);
        
		m_HelpButton = new JButton();
		m_HelpButton.setText(SalsaResource.getString("BUTTON_HELP"));
		m_HelpButton.setMnemonic(SalsaResource.getChar("BUTTON_HELP_MNEMONIC"));
        // Tabbing out of Help wraps back to the address field.
        m_HelpButton.setNextFocusableComponent(m_AddressTextField);
        // With no broker, the Help button is shown but no help is attached to it.
        if (m_Broker != null)
        {
            m_Broker.enableHelpOnButton(m_HelpButton, "add_device", null);
            m_Broker.enableHelpKey(getRootPane(), "add_device", null);
        }

		buttonPanel.add(m_HelpButton);
        
		getContentPane().add(southContainer, java.awt.BorderLayout.SOUTH);

		setInitialFocusTo(m_AddressTextField);
        
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        removeAllListeners();

		// Escape anywhere in the window takes the same path as Close, including the
		// incomplete-path check.
		getRootPane().registerKeyboardAction(m_EscapeKeyListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_IN_FOCUSED_WINDOW);
		addWindowListener(new AddDeviceDialogWindowAdapter(this));
		m_AddButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent event) {
				addButton_Action();
			}
		});
		m_CloseButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent event) {
				closeButton_Action();
			}
		});
		
		// add focus listeners
        m_AddressTextField.addFocusListener(m_FocusListener);
		m_AddButton.addFocusListener(m_FocusListener);
		m_CloseButton.addFocusListener(m_FocusListener);
		m_HelpButton.addFocusListener(m_FocusListener);
        
        // Kept in a field so dispose can remove this exact listener.
        m_AddressTextFieldKeyListener = new SymKeyListener(this);
		m_AddressTextField.addKeyListener(m_AddressTextFieldKeyListener);
        
        // Resizes the dialog to its preferred size while keeping its current location.
        Rectangle sizeAdjusted = getBounds();
        Dimension size = getPreferredSize();
        sizeAdjusted.width = size.width;
        sizeAdjusted.height = size.height;
        setBounds(sizeAdjusted);
	}

    //----------------------------------------------------------------------------------------------------------------------

	private void addButton_Action()
	{
		// Clears the previous result before a new attempt.
		m_FeedbackTextField.setText("");
		m_UserEnteredAddress = m_AddressTextField.getText().trim();
		if (m_UserEnteredAddress != null)
		{
			m_UserEnteredAddress = m_UserEnteredAddress.trim();
			// Input that is only whitespace resets the field and disables Add instead of starting
			// a connection.
			if (!m_UserEnteredAddress.equals(""))
			{
                // The connecting dialog is shown before the thread starts; closing it interrupts the
                // thread through ConnectingDialogListener.
                m_ConnectingDialog = new ConnectingDialog(this, m_UserEnteredAddress, m_NodeProvider);
				m_ConnectingDialog.addWindowListener(new ConnectingDialogListener(this));
                m_ConnectingDialog.setVisible(true);
                
				// The dialog is passed as both owner and completion target, so done or
				// handleException here runs once this attempt ends.
				m_CreateDeviceThread = new CreateDeviceThread(this, this);
				m_CreateDeviceThread.setName("CreateDeviceThread");
				m_CreateDeviceThread.start();
			}
			else
			{
				m_AddressTextField.setText("");
				m_AddButton.setEnabled(false);
			}
		}
	}

	private void closeButton_Action()
	{
        // Asks the NodeProvider for paths left incomplete by earlier adds; null and empty arrays
        // both mean the dialog closes at once.
        SAPathInfo[] paths = m_NodeProvider.getIncompletePath();
        if (paths == null || paths.length == 0)
        {
            // no incomplete path, simply dismiss the dialog
        }
        else
        {
            // there are incomplete paths, let the user decide whether to go back
            IncompletePathDialog dlg = new IncompletePathDialog(m_Broker, this, paths);
            dlg.setVisible(true);
            // A result of 1 keeps the dialog open and returns focus to the address field; any
            // other result falls through and closes it.
            if (dlg.getResult() == 1)
            {
                m_AddressTextField.requestFocus();
                return;
            }
        }
        // Detaches the listener before closing, so no later domain events reach this dialog.
        m_NodeProvider.removeDomainChangeListener(this);
		closeWindow();
		return;
	}
    
    //----------------------------------------------------------------------------------------------------------------------

	private void dismissConnectingDialog()
	{
		// Safe to call more than once: after the first call the field is null and later calls do
		// nothing.
		if (m_ConnectingDialog != null)
		{
			if (m_ConnectingDialog.isVisible())
			{
				Trace.println(35, "&-> Dismissing ConnectingDialog from AddDeviceDialog.");
                m_ConnectingDialog.dismissDialog();
			}
			m_ConnectingDialog = null;
		}
	}
    
    //----------------------------------------------------------------------------------------------------------------------

	public void dispose()
	{
        // Removes the key listener and the Escape binding and strips every component from the
        // content pane before the window itself is disposed.
        JRootPane rootPane = getRootPane();
        
        m_AddressTextField.removeKeyListener(m_AddressTextFieldKeyListener);
        m_AddressTextFieldKeyListener = null;
        if (rootPane != null)
        {
            rootPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));
            
            Container container = rootPane.getContentPane();
            if (container != null)
            {
                removeComponents(container);
            }
            m_EscapeKeyListener = null;
        }
		super.dispose();
        // Set after super.dispose, so imageUpdate keeps passing image updates on until disposal
        // has finished.
        m_AddDeviceDialogDisposed = true;
	}
    
    //----------------------------------------------------------------------------------------------------------------------

    private static class CreateDeviceThread extends BackgroundTask {
		
        /**
         * The resolved address passed to discovery.
         */
        private InetAddress m_Ip;
        private final AddDeviceDialog dialog;
        //constr
        public CreateDeviceThread(AddDeviceDialog dialog, BackgroundTaskComplete complete)
		{
			super(complete);
            this.dialog = dialog;
		}

		/**
		 * Failures here, such as an UnknownHostException from resolution or a
		 * NodeProviderException from discovery, reach the dialog's handleException through
		 * BackgroundTask.
		 */
		public void performOp() throws Exception
		{
			// Reads the address from the dialog when the thread runs; addButton_Action sets it
			// before starting the thread.
			m_Ip = InetAddress.getByName(dialog.m_UserEnteredAddress);
            // Checks for interruption only between resolution and discovery, so closing the
            // connecting dialog during a slow lookup prevents discovery from starting.
            if (!isInterrupted())
            {
                dialog.m_NodeProvider.discoverDevices(m_Ip);
            }
		}
	}

	/**
	 * Reacts to only two event types: 4 shows the general success message, and 6 reports each
	 * discovered edge; every other type returns without changing the dialog.
	 */
	public void domainChanged(DomainChangeEvent e)
	{
		DomainNode[] newDevs = null;
		String msg = null;
        
		if (e.getEventType() == 4)
		{
			m_AddressTextField.setText("");
			m_AddButton.setEnabled(false);
            m_FeedbackTextField.setText(SalsaResource.getString("GUI_DISCOVERY_ADDED_SUCCESSFULLY"));
            m_IconLabel.setIcon(SalsaResource.getIcon(this.getClass(), "ICON_ADD_CONFIRM"));
			m_FeedbackTextField.invalidate();
			validate();
			pack();

			return;
		}
		else if (e.getEventType() != 6)
			return;
		

        Edge[] addedEdges = e.getDiscoveredEdges();
        // An empty edge array skips the loop but still clears the field and disables Add below.
        int counter = addedEdges.length;
        
        Trace.println(35, "***Add device counter is :" + counter);
        newDevs = new DomainNode[counter];
        
        for (int i = 0; i < counter; i++) {
            newDevs[i] = addedEdges[i].getFromNode();
            int type = newDevs[i].getNodeType();
            
            // Each edge overwrites the feedback line, so with several edges the last one that
            // matches decides the message and icon; for a server edge followed by a device edge,
            // the device message stays.
            if (type == 1) {
                // Added one single SA server
                Object[] args = { newDevs[i].getName() };
				msg = MessageFormat.format(SalsaResource.getString("GUI_DISCOVERY_ADDED_SERVER"), args);
                m_PLabel.setMessage(msg);
                m_FeedbackTextField.setText(msg);
                m_IconLabel.setIcon(SalsaResource.getIcon(this.getClass(), "ICON_ADD_CONFIRM"));
            }
            else if (type == 2) {// device node
                // A device is reported only when the edge leads to a node of type 0; other device
                // edges still update the layout but not the message.
                if (addedEdges[i].getToNode().getNodeType() == 0) {
                    // added one device
                    Object[] args = { newDevs[i].getName() };
                    msg = MessageFormat.format(SalsaResource.getString("GUI_DISCOVERY_ADDED_DEVICE"), args);
                    m_PLabel.setMessage(msg);
                    // A type-2 node is treated as an SADeviceNode; one with an incomplete path
                    // shows the partial-add message and the incomplete-path icon, while the
                    // progress label still gets the plain added message.
                    if ( ((SADeviceNode)newDevs[i]).hasIncompletePath() ) {
                        m_FeedbackTextField.setText(MessageFormat.format(SalsaResource.getString("GUI_DISCOVERY_ADDED_PARTIALY"), args));
                        m_IconLabel.setIcon(SalsaResource.getIcon(this.getClass(), "ICON_INCOMPLETE_PATH"));
                    }
                    else {
                        m_FeedbackTextField.setText(msg);
                        m_IconLabel.setIcon(SalsaResource.getIcon(this.getClass(), "ICON_ADD_CONFIRM"));
                    }
                }
            }
            // Re-lays out and repacks after each edge so the window grows to fit the new message.
            m_FeedbackTextField.invalidate();
            validate();
            pack();
        }
		
		m_AddressTextField.setText("");
		m_AddButton.setEnabled(false);

    }
    
    //----------------------------------------------------------------------------------------------------------------------
    
    public void done()
    {
        // Called when a discovery attempt finishes without an exception; it only takes down the
        // connecting dialog, because the results arrive through domainChanged.
        dismissConnectingDialog();
    }

	public void handleException(Exception e)
	{
        // Takes the connecting dialog down first so the error box is not stacked behind it.
        dismissConnectingDialog();
        
        // A name that cannot be resolved gets a plain error box and no offer to create a node.
        if (e instanceof UnknownHostException)
        {
            Trace.println(35, "UnknownHostException connecting to " + m_UserEnteredAddress);
            new MessageBox(this, SalsaResource.getString("TITLE_CONNECTION_ERROR"), SalsaResource.getString("MESSAGE_CONNECTION_ERROR"),
                2, 6, 11, false).setVisible(true);
            return;
        }

        // A node provider failure offers to create an unidentified node for the address; any other
        // exception only dismisses the connecting dialog.
        if (e instanceof NodeProviderException)
		{
            showConnectErrorDialog(m_UserEnteredAddress);
		}
	}
    
    //----------------------------------------------------------------------------------------------------------------------


	private static class ReplacingDocument extends PlainDocument {
		private final AddDeviceDialog dialog;

		ReplacingDocument(AddDeviceDialog dialog)
		{
			this.dialog = dialog;
		}
		
		/**
		 * Copies the inserted text without ISO control characters, beeping once for each one
		 * dropped; pasting "a", tab, "b" inserts "ab" with one beep. A null string inserts
		 * nothing.
		 */
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
			String fixedStr = "";
			if (str != null)
			{
				for (int i = 0; i < str.length(); i++)
				{
					if (!Character.isISOControl(str.charAt(i)))
					{
						fixedStr += str.charAt(i);
					}
					else
					{
						Toolkit.getDefaultToolkit().beep();
					}
				}
			}
			else
			{
				return;
			}
			super.insertString(offs, fixedStr, a);
		}
	}

	private static class SymKeyListener extends KeyAdapter {
		private final AddDeviceDialog dialog;

		SymKeyListener(AddDeviceDialog dialog)
		{
			this.dialog = dialog;
		}
		
		/**
		 * Enables Add when the field has text and disables it when the field is empty, acting only
		 * when that state changes.
		 */
		public void keyReleased(KeyEvent e)
		{
			boolean enabled;
			
			if (dialog.m_AddressTextField.getText().length() <= 0)
			{
				enabled = false;
			}
			else
			{
				enabled = true;
			}
			
			if (enabled)
			{
				if (!dialog.m_AddButton.isEnabled())
				{
					dialog.m_AddButton.setEnabled(true);
					// Focus visits Add and then returns to the address field with the caret at the
					// end; m_Lock is zero here, so FocusRecorder ends with the field saved.
					dialog.m_AddButton.requestFocus();
					dialog.m_AddressTextField.requestFocus();
					dialog.m_AddressTextField.setSelectionStart(dialog.m_AddressTextField.getDocument().getLength());
				}
			}
			else
			{
				if (dialog.m_AddButton.isEnabled())
				{
					dialog.m_AddButton.setEnabled(false);
					// Same round trip through Close when the field becomes empty, ending with the
					// address field focused and saved.
					dialog.m_CloseButton.requestFocus();
					dialog.m_AddressTextField.requestFocus();
					dialog.m_AddressTextField.setSelectionStart(dialog.m_AddressTextField.getDocument().getLength());
				}
			}
		}
	}

    /**
     * Returning false after disposal tells the image producer that this observer needs no more
     * updates.
     */
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h)
    {
        if (m_AddDeviceDialogDisposed)
        {
            return false;
        }
        else
        {
            return super.imageUpdate(img, infoflags, x, y, w, h);
        }
    }
    
    //----------------------------------------------------------------------------------------------------------------------
    private void removeComponents(Container container)
    {
        // Works on a copy of the child array, so removing children does not disturb the loop, and
        // recurses into each removed container.
        Component[] comp = container.getComponents();
        int len = comp.length;
        for (int i = 0; i < len; i++)
        {
            Component component = comp[i];
            if (component != null)
            {
                container.remove(component);
                if (component instanceof Container)
                {
                    removeComponents((Container) component);
                }
            }

        }
    }
    
    //----------------------------------------------------------------------------------------------------------------------
    
	class EscapeKeyListener implements ActionListener {
		/**
		 * Bound to Escape on the root pane and unbound in dispose.
		 */
		public void actionPerformed(ActionEvent event)
		{
            closeButton_Action();
		}
	}

    //----------------------------------------------------------------------------------------------------------------------

    private void showConnectErrorDialog(String addr)
    {
        // Keeps the box in m_ConnectionErrorDialog so the action listener can pass it to the
        // node-creation task.
        m_ConnectionErrorDialog = new ConfirmationBox(this, 
                                    SalsaResource.getString("TITLE_CONNECTION_FAILED"), 
                                    SalsaResource.getString("MESSAGE_CONNECTION_FAILED"),
                                    2, 
                                    9,
                                    12);
        // Captures the address now, so a later Add does not change which address becomes an
        // unidentified node.
        m_ConnectionErrorDialog.setActionListener(new ConnectionErrorActionListener(addr));
        m_ConnectionErrorDialog.setVisible(true);
    }

    //------------------------------------------------------------------------------------------------------------------------
	
    private static class ConnectingDialogListener extends WindowAdapter {
		private final AddDeviceDialog dialog;

		ConnectingDialogListener(AddDeviceDialog dialog)
		{
			this.dialog = dialog;
		}
		
		/**
		 * Closing the connecting dialog interrupts a running discovery thread, which then starts no
		 * discovery and hands on no result; a discovery already under way ends whole.
		 */
		public void windowClosing(WindowEvent event)
		{
			// Only a live thread is interrupted; closing after the thread has ended does nothing.
			if (dialog.m_CreateDeviceThread != null)
			{
				if (dialog.m_CreateDeviceThread.isAlive())
				{
					Trace.println(35, "&-> Interrupting add thread...");
					dialog.m_CreateDeviceThread.interrupt();
				}
			}
		}
	}
    
    //------------------------------------------------------------------------------------------------------------------------

    private class ConnectionErrorActionListener implements ActionListener
    {
		/**
		 * Shadows the dialog's field of the same name, holding the address that failed to connect.
		 */
		private String m_UserEnteredAddress = null;
		
		public ConnectionErrorActionListener(String addr)
		{
			m_UserEnteredAddress = addr;
		}
		
		public void actionPerformed(ActionEvent event)
		{
            // Passes the dialog's current confirmation box, which the task closes when it starts.
            CreateUnidentifiedDeviceNodeTask task = new CreateUnidentifiedDeviceNodeTask(AddDeviceDialog.this,
                                                new CreateUnidentifiedDeviceNodeTaskComplete(),
                                                m_NodeProvider, m_ConnectionErrorDialog, m_UserEnteredAddress);
            task.start();
		}
	}

    static class CreateUnidentifiedDeviceNodeTask extends BackgroundTask
    {
        private NodeProvider m_NodeProvider;
        final AddDeviceDialog dialog;
        ConfirmationBox m_ConnectionErrorDialog;
		private String m_UserEnteredAddress;
        
        public CreateUnidentifiedDeviceNodeTask(AddDeviceDialog dialog, CreateUnidentifiedDeviceNodeTaskComplete complete, NodeProvider nodeProvider, ConfirmationBox errorDialog, String address)
        {
            super(complete);
            this.dialog = dialog;
            m_NodeProvider = nodeProvider;
            m_ConnectionErrorDialog = errorDialog;
			m_UserEnteredAddress = address;
        }
        /**
         * Queues the UI changes for the event thread and then creates the node on the task thread,
         * so node creation can begin before the busy window is shown.
         */
        public void performOp() throws Exception
        {
            SwingUtilities.invokeLater(new Runnable(){
                public void run()
                {
                    // Calls done on the confirmation box before putting the busy window up in
                    // front.
                    m_ConnectionErrorDialog.done();
                    dialog.m_BusyWindow = new BusyWindow(dialog);
                    dialog.m_BusyWindow.setVisible(true);
                    dialog.m_BusyWindow.toFront();
                }});
            m_NodeProvider.createUnidentifiedNode(m_UserEnteredAddress);
        }
    }

	private class CreateUnidentifiedDeviceNodeTaskComplete implements BackgroundTaskComplete
	{
		CreateUnidentifiedDeviceNodeTaskComplete(){}
		public void done()
		{
            // Closes the busy window by dispatching a window-closing event, so its own close
            // handling runs; if the window was never created, nothing happens.
            if (m_BusyWindow != null)
            {
                m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
            }

		}
		/**
		 * Closes the busy window first; the three branches differ only in which message key they
		 * show.
		 */
		public void handleException(Exception e)
		{
			String msg = null;
            if (m_BusyWindow != null)
            {
                m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
            }
			if (e instanceof NodeProviderException)
			{
				msg = SalsaResource.getString("MESSAGE_NODE_CREATION_DIALOG_NODE_PROVIDER_EXCEPTION");		
				new MessageBox(AddDeviceDialog.this, 
                                SalsaResource.getString("TITLE_NODE_CREATION_ERROR_DIALOG"), 
                                msg, 
                                2, 
                                6, 
                                11, 
                                false).setVisible(true);
			}
			else if (e instanceof DataStoreException)
			{
				msg = SalsaResource.getString("MESSAGE_NODE_CREATION_DIALOG_DATA_STORE_EXCEPTION");
				new MessageBox(AddDeviceDialog.this, 
                                SalsaResource.getString("TITLE_NODE_CREATION_ERROR_DIALOG"), 
                                msg, 
                                2, 
                                6, 
                                11, 
                                false).setVisible(true);
			}
			else
			{
				msg = SalsaResource.getString("MESSAGE_NODE_CREATION_DIALOG_UNKNOWN_EXCEPTION");
				new MessageBox(AddDeviceDialog.this, 
                                SalsaResource.getString("TITLE_NODE_CREATION_ERROR_DIALOG"), 
                                msg, 
                                2, 
                                6, 
                                11, 
                                false).setVisible(true);
			}
		}
	}

    /**
     * Reports its own insets to the layout, starting at 10 on every side, and lets callers replace
     * them before layout.
     */
    private static class BorderJPanel extends javax.swing.JPanel
    {
		private final AddDeviceDialog dialog;

//--------------------------------------------------private data----------------------------------------------------------

        private Insets m_pInsets;

//------------------------------------------------------construtor----------------------------------------------------------

        BorderJPanel(AddDeviceDialog dialog)
        {
			this.dialog = dialog;
            m_pInsets = new Insets(10, 10, 10, 10);
        }

//-----------------------------------------------------getinsets------------------------------------------------------------

        public Insets getInsets()
        {
            return(m_pInsets);
        }

//-----------------------------------------------------setinsets------------------------------------------------------------
  
        public void setInsets(final Insets pInsets)
        {
            m_pInsets = pInsets;
        }
    }

    private static class FocusRecorder extends java.awt.event.FocusAdapter
	{
		private final AddDeviceDialog dialog;

		FocusRecorder(AddDeviceDialog dialog)
		{
			this.dialog = dialog;
		}
		
		/**
		 * Records focus only for the field and the three buttons, and only while m_Lock is zero,
		 * so programmatic moves in windowActivated leave the saved component unchanged.
		 */
		public void focusGained(FocusEvent event)
		{
			if (dialog.m_Lock == 0)
			{
				 if (event.getComponent().equals(dialog.m_AddressTextField))
				 {
					 dialog.m_CurrentFocusComponent = dialog.m_AddressTextField;
				 }
				 else if (event.getComponent().equals(dialog.m_AddButton))
				 {
					 dialog.m_CurrentFocusComponent = dialog.m_AddButton;
				 }
				 else if (event.getComponent().equals(dialog.m_CloseButton))
				 {
					 dialog.m_CurrentFocusComponent = dialog.m_CloseButton;
				 }
				 else if (event.getComponent().equals(dialog.m_HelpButton))
				 {
					 dialog.m_CurrentFocusComponent = dialog.m_HelpButton;
				 }
			}
		}
	}
}
