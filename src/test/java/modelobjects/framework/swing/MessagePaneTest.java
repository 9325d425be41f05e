/*
 * Tests MessagePane through its public methods: the message kinds with their colour, boldness and
 * icon, stack trace buttons for exceptions, trimming to a maximum count, appending to the last
 * message, the edit actions, and MessagePaneLogHandler. The helpers wait on the event thread and
 * read the character attributes of the styled document.
 */
package modelobjects.framework.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

public class MessagePaneTest
{
	/**
	 * invokeAndWait on an empty task returns only after everything queued earlier on the event
	 * thread has run, so the pane's work posted there shows before the checks.
	 */
	static void flush() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
	}

	/** Performs the action on the event thread, as a button click does. */
	static void click(final Action action) throws Exception
	{
		// The action gets a null ActionEvent.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				action.actionPerformed(null);
			}
		});
	}

	/** The character attributes where the text first appears. */
	static AttributeSet attributesOf(MessagePane pane, String text)
	{
		// Only the first occurrence is checked, so each text a test looks up must be unique in the
		// pane.
		int offset = pane.getText().indexOf(text);
		assertTrue(text + " not in the pane", offset >= 0);
		return pane.getStyledDocument().getCharacterElement(offset).getAttributes();
	}

	static void assertStyle(MessagePane pane, String text, Color color, boolean bold)
	{
		AttributeSet attributes = attributesOf(pane, text);
		assertEquals(text, color, StyleConstants.getForeground(attributes));
		assertEquals(text, bold, StyleConstants.isBold(attributes));
	}

	static int stackTraceButtons(MessagePane pane)
	{
		StyledDocument sd = pane.getStyledDocument();
		int count = 0;
		// Counts every offset whose attributes hold a button with that label.
		for (int i = 0; i < sd.getLength(); i++)
		{
			Component c = StyleConstants.getComponent(sd.getCharacterElement(i).getAttributes());
			if (c instanceof JButton && ((JButton) c).getText().equals("Show Stack Trace..."))
				count++;
		}
		return count;
	}

	@Test
	public void addsStyledMessagesWithHeadersIconsAndButtons() throws Exception
	{
		MessagePane pane = new MessagePane();
		pane.addStatusMessage("status text", null);
		pane.addInformatoryMessage("info text", null);
		pane.addWarningMessage("warning text", new Exception("w"));
		pane.addErrorMessage("error text", new Exception("e"));
		pane.addStatusMessage("Ready", null);
		flush();

		String text = pane.getText();
		// A header naming the thread precedes the message, which starts on the next line.
		assertTrue(text, text.contains(" -- thread main\nstatus text\n"));
		// The status message "Ready" must not appear in the text.
		assertFalse(text.contains("Ready"));
		assertStyle(pane, "status text", Color.black, false);
		assertStyle(pane, "info text", Color.black, true);
		assertStyle(pane, "warning text", Color.blue, true);
		assertStyle(pane, "error text", Color.red, true);
		// Offset 0 carries an icon, ahead of the first message's text.
		assertNotNull(StyleConstants.getIcon(pane.getStyledDocument().getCharacterElement(0).getAttributes()));
		// Only the warning and the error carry exceptions, and exactly two buttons appear.
		assertEquals(2, stackTraceButtons(pane));
	}

	@Test
	public void trimsTheOldestPastTheMaximum() throws Exception
	{
		// At most three messages are kept: of five, the oldest are dropped, and message 2 through
		// message 4 remain.
		MessagePane pane = new MessagePane(3);
		for (int i = 0; i < 5; i++)
			pane.addStatusMessage("message " + i, null);
		flush();
		String text = pane.getText();
		assertFalse(text.contains("message 1"));
		assertTrue(text.contains("message 2") && text.contains("message 4"));
		// Once the oldest are trimmed, the text still begins with a space and a tab.
		assertTrue(text.startsWith(" \t"));
	}

	@Test
	public void appendsToTheLastMessage() throws Exception
	{
		MessagePane pane = new MessagePane();
		pane.addWarningMessage("first", null);
		// A warning without an exception, then more text with an exception added to it.
		pane.addToLastMessage("and more", new Exception("x"));
		flush();
		// The added text follows a line break and takes the warning's blue bold style.
		assertTrue(pane.getText().contains("first\nand more"));
		assertStyle(pane, "and more", Color.blue, true);
		// One button, for the exception passed to addToLastMessage.
		assertEquals(1, stackTraceButtons(pane));
	}

	@Test
	public void editActionsFollowTheSelection() throws Exception
	{
		MessagePane pane = new MessagePane();
		pane.addStatusMessage("keep this", null);
		pane.addStatusMessage("cut this", new Exception("x"));
		flush();
		// Nothing is selected yet, so cut is disabled.
		assertFalse(pane.getCutAction().isEnabled());

		int start = pane.getText().indexOf("cut this");
		// Selects the first four characters, "cut ", so cutting leaves "this" right after the line
		// break.
		pane.select(start, start + 4);
		assertTrue(pane.getCutAction().isEnabled() && pane.getCopyAction().isEnabled());
		click(pane.getCutAction());
		assertTrue(pane.getText().contains("\nthis"));

		click(pane.getSelectAllAction());
		assertEquals(pane.getDocument().getLength(), pane.getSelectionEnd() - pane.getSelectionStart());
		// Clear removes the text and the embedded button component, then disables itself with
		// nothing left to clear.
		click(pane.getClearAction());
		assertEquals(0, pane.getDocument().getLength());
		assertEquals(0, pane.getComponentCount());
		assertFalse(pane.getClearAction().isEnabled());
	}

	@Test
	public void logHandlerPutsEachLevelInItsStyle() throws Exception
	{
		MessagePane pane = new MessagePane();
		MessagePaneLogHandler handler = new MessagePaneLogHandler(pane);
		Logger logger = Logger.getAnonymousLogger();
		// Without parent handlers the records stay off the console, and Level.ALL lets FINE past
		// the logger.
		logger.setUseParentHandlers(false);
		logger.setLevel(Level.ALL);
		logger.addHandler(handler);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A second handler on the same logger captures formatted output.
		StreamHandler next = new StreamHandler(out, new SimpleFormatter());
		logger.addHandler(next);

		logger.log(Level.FINE, "fine record");
		logger.log(Level.INFO, "info record");
		logger.log(Level.WARNING, "warning record", new Exception("Condition YELLOW"));
		logger.log(Level.SEVERE, "severe record", new Exception("Condition RED"));
		// Records logged after close must not reach the pane.
		handler.close();
		logger.log(Level.SEVERE, "after close");
		flush();

		assertStyle(pane, "fine record", Color.black, false);
		assertStyle(pane, "info record", Color.black, true);
		assertStyle(pane, "warning record", Color.blue, true);
		// An exception's message appears in the style of its record's level.
		assertStyle(pane, "Condition YELLOW", Color.blue, true);
		assertStyle(pane, "severe record", Color.red, true);
		assertStyle(pane, "Condition RED", Color.red, true);
		assertFalse(pane.getText().contains("after close"));
		// The handler after this one still gets the exception, and prints its stack trace.
		next.flush();
		assertTrue(out.toString().contains("java.lang.Exception: Condition RED"));
	}
}
