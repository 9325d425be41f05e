package modelobjects.framework.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.TextAction;

/**
 * The MessagePane gives application users feedback on what's happening ... messages like
 * "Reading Product Data", "Error: The xxxx button was pressed in the wrong mood"
 * "Hello, World" etc.
 * <p>
 * Lengthy error messages that include stack traces appear themselves as "Show Stack Trace ..."
 * buttons at the end of the pane that can be pressed to call a dialog that displays the
 * stack trace
 * 
 */

public class MessagePane extends JTextPane
{
	/**
	 * Cached for names with no resource, so a failed lookup is not repeated; getIcon turns it into
	 * null.
	 */
	private static final Object MISSING_ICON = new Object();
	protected HashMap iconCache = new HashMap();
	protected int maxMessageCount = 100;
	/**
	 * One Position per message, on its trailing newline; a Position moves with later edits, so
	 * trimming still finds the right offset after earlier text is removed.
	 */
	protected LinkedList messagePositions = new LinkedList();
	
	protected Action cutAction;
	protected Action copyAction;
	protected Action clearAction;
	protected Action selectAllAction;

	private transient Icon informIcon;
	private transient Icon statusIcon;
	private transient Icon warningIcon;
	private transient Icon errorIcon;
	
	private transient boolean iconsReady = false;
	
	private static final int alignment = StyleConstants.ALIGN_LEFT;
	private static final int normalFontSize = 12;
	private static final float tab = 24.0f;
	private static final float margin = 2.0f;
	private static final float rightMargin = tab;
	
	private static final String STATUS_ICON = "About16.gif";
	private static final String INFORM_ICON = "StatusInfo16.gif";
	private static final String WARNING_ICON = "StatusWarning16.gif";
	private static final String ERROR_ICON = "StatusError16.gif";
	
//  JButton property names
	private static final String EXCEPTION_PROP = "exception";
	private static final String MESSAGE_PROP = "message";

//  JTextPane Style names
	private static final String NORMAL_STYLE = "normal";
	private static final String INDENT_STYLE = "indented";
	private static final String INFORMATION_STYLE = "inform";
	private static final String STATUS_STYLE = "status";
	private static final String WARNING_STYLE = "warning";
	private static final String ERROR_STYLE = "error";
	private static final String STACKTRACE_STYLE = "stacktrace";
	private static final String HEADER_STYLE = "headerInfo";

	public MessagePane()
	{
		this(100);
	}

	public MessagePane(int maxCount)
	{
		setMaxMessageCount(maxCount);
		setEditable(false);          // MessagePane is read-only, no user editing allowed
		initActions();               // initialize Cut, Copy, Clear and Select All actions
		initTextStyles();            // initialize Normal, Warning, etc. JTextPane document styles
		TextEventHandler handler = new TextEventHandler();
		addCaretListener(handler);   // Update JButton enable/disable state when any text selected
		getDocument().addDocumentListener(handler); // when messages are added/removed 
	}
	
	public Action getCutAction()
	{
		return cutAction;
	}

	public Action getCopyAction()
	{
		return copyAction;
	}

	public Action getClearAction()
	{
		return clearAction;
	}

	public Action getSelectAllAction()
	{
		return selectAllAction;
	}

	/**
	 * Adds a black status message
	 */
	public synchronized void addStatusMessage(String message, Throwable throwable)
	{
		addMessage(MessagePane.this, getIcon(STATUS_ICON), getStyle(STATUS_STYLE), message, throwable);
	}

	/**
	 * Adds a bold black 'informatory' message
	 */
	public synchronized void addInformatoryMessage(String message, Throwable throwable)
	{
		addMessage(MessagePane.this, getIcon(INFORM_ICON), getStyle(INFORMATION_STYLE), message, throwable);
	}

	/**
	 * Adds a blue warning message
	 */
	public synchronized void addWarningMessage(String message, Throwable throwable)
	{
		addMessage(MessagePane.this, getIcon(WARNING_ICON), getStyle(WARNING_STYLE), message, throwable);
	}

	/**
	 * Adds a red error message
	 */
	public synchronized void addErrorMessage(String message, Throwable throwable)
	{
		addMessage(MessagePane.this, getIcon(ERROR_ICON), getStyle(ERROR_STYLE), message, throwable);
	}

	/**
	 * Adds a message to the end of the last message written to the MessagePane
	 */
	public synchronized void addToLastMessage(String message, Throwable throwable)
	{
		// The lock only covers queuing; the insert runs later on the event thread, after anything
		// queued earlier.
		SwingUtilities.invokeLater(new MessageAppender(message, throwable));
	}

	protected void initActions()
	{
		getActions();                // initialize all Keymaps actions for JTextPane
		clearAction = new TextAction("Clear")
		{
			public void actionPerformed(ActionEvent e)
			{
				JTextComponent t = MessagePane.this;
				t.selectAll();
				t.setText("");
				// Cleared with the text so later trimming does not use Positions of removed
				// messages.
				messagePositions.clear();
				// remove stack trace buttons
				for (int i = getComponentCount() - 1; i >= 0; --i)
				{
					Component c = getComponent(i);
					if (c instanceof JButton)
						remove(c);
				}
				// Repaints at once instead of waiting for a queued repaint.
				t.paintImmediately(t.getBounds());
			}
		};
		
		copyAction = new TextAction("Copy")
		{
			public void actionPerformed(ActionEvent e)
			{
				MessagePane.this.copy();
			}
		};
		
		cutAction = new TextAction("Cut")
		{
			public void actionPerformed(ActionEvent e)
			{
				JTextComponent c = MessagePane.this;
				c.copy();
				Document doc = c.getDocument();

				try
				{
					int p0 = c.getSelectionStart();
					int p1 = c.getSelectionEnd();
					// The pane is read-only and cut() does nothing on a non-editable component, so
					// the selection is removed through the document. min and abs allow either
					// selection order.
					doc.remove(Math.min(p0, p1), Math.abs(p1 - p0));
				}
				catch (BadLocationException ble)
				{
				}
			}
		};
		
		selectAllAction = new TextAction("Select All")
		{
			public void actionPerformed(ActionEvent e)
			{
				JTextComponent c = MessagePane.this;
				c.selectAll();
				c.requestFocus();
			}
		};
	}

	/**
	 * Returns the first keystroke bound to the action, or null if none is.
	 */
	private KeyStroke getActionKeyBinding(Action action)
	{
		Keymap map = getKeymap();
		KeyStroke[] keys = map.getBoundKeyStrokes();
		int n = (keys == null) ? 0 : keys.length;

		for (int i = 0; i < n; i++)
		{
			if (map.getAction(keys[i]) == action)
				return keys[i];
		}
		return null;
	}

	/**
	 * Initializes the the JTextPane store with a set of custome styles: Normal, Warning, etc.
	 */
	protected void initTextStyles()
	{
/*
     Set up 8 Tabs spaced apart by 24 points.
 */
		TabStop[] tabStops = new TabStop[8];

		for (int i = 0; i < tabStops.length; i++)
			tabStops[i] = new TabStop(tab * i);
		TabSet tabSet = new TabSet(tabStops);
/*
     Create the "Normal" TextPane style; the other styles derive from it.
 */
		MessagePane pane = MessagePane.this;
		Style baseStyle = pane.addStyle(NORMAL_STYLE, pane.getLogicalStyle());
		StyleConstants.setFontSize(baseStyle, normalFontSize);
		StyleConstants.setFontFamily(baseStyle, "SansSerif");
		StyleConstants.setBold(baseStyle, false);
		StyleConstants.setItalic(baseStyle, false);
		StyleConstants.setAlignment(baseStyle, alignment);
		StyleConstants.setRightIndent(baseStyle, rightMargin);
		StyleConstants.setLeftIndent(baseStyle, margin);
		StyleConstants.setTabSet(baseStyle, tabSet);
		StyleConstants.setSpaceAbove(baseStyle, margin);
		StyleConstants.setSpaceBelow(baseStyle, 0.0f);

		// The four message styles derive from this one and so are indented by 24 points;
		// stack-trace styles derive from the base instead.
		Style indentStyle = pane.addStyle(INDENT_STYLE, baseStyle);
		StyleConstants.setLeftIndent(indentStyle, rightMargin);
		Style mainStyle = pane.addStyle(STATUS_STYLE, indentStyle);
		StyleConstants.setForeground(mainStyle, Color.black); // element color
		Style informStyle = pane.addStyle(INFORMATION_STYLE, indentStyle);
		StyleConstants.setForeground(informStyle, Color.black);
		StyleConstants.setBold(informStyle, true);
		Style warningStyle = pane.addStyle(WARNING_STYLE, indentStyle);
		StyleConstants.setBold(warningStyle, true);
		StyleConstants.setForeground(warningStyle, Color.blue);
		Style errorStyle = pane.addStyle(ERROR_STYLE, indentStyle);
		StyleConstants.setBold(errorStyle, true);
		StyleConstants.setFontSize(errorStyle, normalFontSize + 2);
		StyleConstants.setForeground(errorStyle, Color.red);
		Style traceStyle = pane.addStyle(STACKTRACE_STYLE, baseStyle);
		StyleConstants.setFontFamily(traceStyle, "Monospaced");
		StyleConstants.setFontSize(traceStyle, normalFontSize - 1);
		StyleConstants.setForeground(traceStyle, Color.blue);
		StyleConstants.setBold(traceStyle, false);
		StyleConstants.setSpaceAbove(traceStyle, 0);
		StyleConstants.setSpaceBelow(traceStyle, 0);
		// Trace text sits at 26 points, just past the message indent.
		StyleConstants.setLeftIndent(traceStyle, tab + 2);
		Style headerStyle = pane.addStyle(HEADER_STYLE, traceStyle);
		StyleConstants.setForeground(headerStyle, Color.darkGray);
		StyleConstants.setSpaceAbove(headerStyle, 16.0f);
		// The header inherits the monospaced trace font but starts near the left edge, with 16
		// points of space above each message.
		StyleConstants.setLeftIndent(headerStyle, 2);
	}

	protected Icon getIcon(String name)
	{
		Object icon = iconCache.get(name);

		if (icon == null)
		{
			// Icons are loaded from the classpath; if none is found the message is shown without
			// an icon.
			URL u = this.getClass().getResource("/toolbarButtonGraphics/general/" + name);

			icon = (u == null) ? MISSING_ICON : new ImageIcon(u);
			iconCache.put(name, icon);
		}
		return (Icon) ((icon == MISSING_ICON) ? null : icon);
	}

	/**
	 * All of the addXX() Message methods call this method to append a styled message and optional stack trace
	 * to the end of 'this' JTextPane document.
	 */
	protected void addMessage(JTextPane messagePane, Icon icon, Style style, String message, Throwable throwable)
	{
		// Null, empty and exactly "Ready" messages are dropped silently.
		if (message == null || message.equals("") || message.equals("Ready"))
			return;

		// With this system property set to any value, text goes to standard output only; icon,
		// style and throwable are ignored.
		if (System.getProperty("NOMESSAGELOG") != null)
			System.out.println(message);
		else
		{
			/*
* We need to do the update in AWT's Event Thread (EDT.)
*/
			SwingUtilities.invokeLater(new MessageAdder(messagePane, icon, style, message, throwable));
		}

	}

	protected void addStackTraceButton(int start, Icon icon, Style style, String message, Throwable throwable)
	{
		JButton button = new JButton("Show Stack Trace...");
		button.setOpaque(true);
		button.addActionListener(new StackTraceButtonHandler(icon, style, message, throwable));
		button.putClientProperty(EXCEPTION_PROP, throwable);
		button.putClientProperty(MESSAGE_PROP, message);

		// Insert the button into the document
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		// The button is embedded as a component attribute on one space at the end, followed by a
		// newline in the logical style.
		StyleConstants.setComponent(attributes, button);
		StyledDocument sd = this.getStyledDocument();
		int offset = sd.getLength();
		setCaretPosition(offset);
		try
		{
			Style baseStyle = getLogicalStyle();
			sd.insertString(offset, " ", attributes);
			sd.insertString(sd.getLength(), "\n", baseStyle);
		}
		catch (BadLocationException ble)
		{
			ble.printStackTrace();
		}
	}

	public int getMaxMessageCount()
	{
		return maxMessageCount;
	}

	public void setMaxMessageCount(int max)
	{
		maxMessageCount = max;
	}

	public static void main(String[] args) throws Exception
	{
		JFrame frame = new JFrame("MessagePane Test");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setBounds(20, 20, 600, 800);
		MessagePane messagePane = new MessagePane(20);
		JPanel pnl = new JPanel();

		JButton cut = new JButton(messagePane.getCutAction());
		pnl.add(cut);
		JButton copy = new JButton(messagePane.getCopyAction());
		pnl.add(copy);
		JButton clear = new JButton(messagePane.getClearAction());
		pnl.add(clear);
		JButton selectAll = new JButton(messagePane.getSelectAllAction());
		pnl.add(selectAll);
		frame.getContentPane().add(new JScrollPane(messagePane), "Center");
		frame.getContentPane().add(pnl, "South");
		frame.setVisible(true);
		if (args.length == 1 && args[0].equals("-logger"))
		{
			MessagePaneLogHandler logHandler = new MessagePaneLogHandler(messagePane);
			Logger logger = Logger.getLogger("test");
			logger.setLevel(Level.ALL);
			logger.addHandler(logHandler);
			logger.log(Level.FINE, "OK, we're just starting up now...", (Throwable)null);
			logger.log(Level.INFO, "Now here's some information for you!", (Throwable)null);
			logger.log(Level.WARNING, "Let this be a warning to you!", new Exception("Condition YELLOW"));
			logger.log(Level.SEVERE, "Danger, Danger Will Robinson!", new Exception("Condition RED"));
			
		}
		else
		{
			// A single numeric argument repeats the four sample messages that many times; with a
			// limit of 20, older ones are trimmed.
			int nTimes = args.length == 0 ? 1 : Integer.parseInt(args[0]);
			for (int i = 0; i < nTimes; i++)
			{
				messagePane.addStatusMessage("Ok, are we having fun yet?", null);
				messagePane.addInformatoryMessage("Hey, here's some info.", null);
				messagePane.addWarningMessage("Hey, this is a warning, buddy!", new Exception("That was a warning"));
				messagePane.addErrorMessage("Hey, this is an error!", new Exception("That was an error"));
			}
		}
	}

/*
*******************************************************************************
Inner class StackTraceButtonHandler processes the 'show stack trace' button
click event.

For messages with exceptions, handle a click on the StackTraceButton by
printing the stack trace into a new JTextPane and displaying it in a JDialog.

********************************************************************************
*/
	private class StackTraceButtonHandler implements ActionListener, Serializable
	{
		private Icon icon;
		private Style style;
		private String message;
		private Throwable throwable;
		
		StackTraceButtonHandler(Icon ic, Style style, String message, Throwable throwable)
		{
			this.icon = ic;
			this.style = style;
			this.message = message;
			this.throwable = throwable;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			JButton b = (JButton) e.getSource();
			Style traceStyle = getStyle(STACKTRACE_STYLE);
			
			try
			{
				StringWriter sw = new StringWriter();
      			// The full trace is shown only in the dialog, never in the pane.
      			throwable.printStackTrace(new PrintWriter(sw));
				String trace = sw.toString();
				JTextPane tracePane = new JTextPane();
				tracePane.setEditable(false);
				StyledDocument sd = tracePane.getStyledDocument();
				sd.insertString(0, trace, traceStyle);
				
				JScrollPane sp = new JScrollPane(tracePane, 
					ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, 
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
				sp.setPreferredSize(new Dimension(640, 480));
				tracePane.setCaretPosition(0);
				JPanel mainPane = new JPanel();
				final JTextPane dummy = new JTextPane();
				dummy.setBackground(UIManager.getColor("Panel.background"));
				dummy.setEditable(false);
				mainPane.setLayout(new BorderLayout());
				mainPane.add(dummy);
				mainPane.add(sp, BorderLayout.SOUTH);
				
				String msg = throwable.getMessage();
				// Used as the dialog title when the exception has no message.
				if (msg == null)
					msg = "Exception";
				JDialog dialog = new JOptionPane(mainPane, JOptionPane.PLAIN_MESSAGE).createDialog(MessagePane.this, "Stack Trace for: " + msg);
				dialog.setResizable(true);
				// JOptionPane dialogs are modal, so this blocks until closed; the dialog is then
				// disposed and focus returns to the pane.
				dialog.setVisible(true);
				dialog.dispose();
				MessagePane.this.requestFocus();
			}
			catch(BadLocationException ble){ble.printStackTrace();}
		}
	}
	
/**
 * Appends message text to the last message.
 */
	protected class MessageAppender implements Runnable
	{
		String message;
		Throwable throwable;
		MessageAppender(String messageText, Throwable throwable)
		{
			this.message = messageText;
			this.throwable = throwable;
		}
		
		/**
		 * Records no Position, so appended text is trimmed together with the message added after
		 * it.
		 */
		public void run()
		{
			StyledDocument sd = getStyledDocument();
			
			try
			{
				int offset = sd.getLength();
				setCaretPosition(offset);
				// Reuses the last paragraph's style so appended text looks like the message it
				// extends.
				Style messageStyle = sd.getLogicalStyle(offset);
				sd.insertString(offset, message, messageStyle);
				if (throwable != null)
					addStackTraceButton(offset, null, messageStyle, message, throwable);
				setLogicalStyle(messageStyle);
			}
			catch(BadLocationException ble){ble.printStackTrace();}
		}
	}
	
/*
*******************************************************************************
Inner class MessageAdder is a Runnable that inserts new MessagePane text into
the text pane. It is run on the EDT via SwingUtilities.invokeLater in order to
maintain thread safety.

********************************************************************************
*/
	protected class MessageAdder implements Runnable
	{
		JTextPane textPane;
		Icon icon;
		Style style;
		String message;
		Throwable throwable;

		String threadName;
		Date eventTime;
		long millis;
		
		MessageAdder(JTextPane mc, Icon ic, Style st, String msg, Throwable thr)
		{
			// Messages must end in a newline so the header for the next one starts on a new line
			// and the stored Position lands on a newline.
			if (msg != null && !msg.endsWith("\n"))
				msg += "\n";  // make sure all messages end in carriage return
			textPane = mc;
			icon = ic;
			style = st;
			message = msg;
			throwable = thr;
			// Thread and time are captured here on the calling thread, so the header shows the
			// caller rather than the event thread.
			threadName = Thread.currentThread().getName();
			eventTime = new Date();
			millis = System.currentTimeMillis();
		}
		
		public void run()
		{
			String text = null;
			try
			{
				StyledDocument sd = textPane.getStyledDocument();

				// Drops the oldest messages until there is room for one more, so at most the
				// maximum count stays after each add. Each stored Position sits on a message's
				// last character, so removing offset+1 characters clears it fully: a Position at
				// 41 removes 42 characters from the start.
				while (messagePositions.size() >= getMaxMessageCount())
					sd.remove(0, ((Position) messagePositions.removeFirst()).getOffset() + 1);

				int offset = sd.getLength();
				SimpleAttributeSet ia = new SimpleAttributeSet();
				
				// Text added by addToLastMessage may not end in a newline; one is added so the
				// header starts its own line.
				if (offset > 0 && textPane.getText(offset - 1, 1).charAt(0) != '\n')
				{
					text = "\n";
					sd.insertString(offset++, text, style); // bump caret beyond newline
				}
				if (icon != null)
				{
					StyleConstants.setIcon(ia, icon);
				}
				textPane.setCaretPosition(offset);
				Style headerStyle = getStyle(HEADER_STYLE);
				textPane.setLogicalStyle(headerStyle);
				text = " ";
				// This single space carries the icon attribute; with no icon it is a plain space.
				sd.insertString(offset, text, ia);
				text = "\t";
				// Only this pane gets the time and thread; any other target gets a bare tab as its
				// header.
				if (textPane == MessagePane.this)
				{
					DateFormat ds = DateFormat.getTimeInstance(DateFormat.LONG);
					ds.setTimeZone(TimeZone.getDefault());
					String dateStr = ds.format(eventTime);
					// Adds the millisecond part the long time format lacks: 1700000000123 gives
					// 123.
					dateStr += " + " + (millis % 1000) + " msec";
					text += dateStr + " -- thread " + threadName + "\n";
				}
				// offset + 1 puts the header just after the icon space.
				sd.insertString(offset + 1, text, headerStyle);
				
				textPane.setCaretPosition(sd.getLength());
				textPane.setParagraphAttributes(style, true);
				// After the attributes, which would put the style's parent in its place; the logical
				// style is what MessageAppender reuses.
				textPane.setLogicalStyle(style);
				// The message follows the icon space and the header, hence the length plus one.
				sd.insertString(offset + text.length() + 1, message, style);
				
				if (throwable != null)
					addStackTraceButton(offset + text.length() + 1, icon, style, message, throwable);
				// Records this message's last character, its newline or the stack-trace button's
				// newline, for trimming later.
				messagePositions.addLast(sd.createPosition(sd.getLength() - 1));
			}
			catch (BadLocationException ble)
			{
				ble.printStackTrace();
			}
			catch (Exception exc)
			{
				System.out.println("Unexpected exception in MessageAdder: " + exc);
			}
		}
	}
/*
*******************************************************************************
Inner class TextEventHandler handles the JTextPane caret position and document
changed events.

 */
	protected class TextEventHandler implements CaretListener, DocumentListener
	{
		public void caretUpdate(CaretEvent ce)
		{
			// Update the cut and copy actions depending on selection
			int p0 = getSelectionStart();
			int p1 = getSelectionEnd();
			cutAction.setEnabled((p0 != p1));
			copyAction.setEnabled((p0 != p1));
		}
		
		public void insertUpdate(DocumentEvent ce)
		{
			clearAction.setEnabled(true);
			selectAllAction.setEnabled(true);
		}
		
		public void removeUpdate(DocumentEvent ce)
		{
			// Clear and Select All stay enabled while any text remains.
			int length = MessagePane.this.getDocument().getLength();
			clearAction.setEnabled((length > 0));
			selectAllAction.setEnabled((length > 0));
		}
		
		public void changedUpdate(DocumentEvent ce)
		{
			// don't care
		}
	}
	
}
