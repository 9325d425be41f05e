package modelobjects.framework.swing;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Logging handler class for accumulating and displaying log messages in a Swing JTextPane
 * 
 */
public class MessagePaneLogHandler extends Handler
{
	private MessagePane messagePane;

	/**
	 * Creates a MessagePaneLogHandler that displays the log messages in a MessagePane
	 */
	public MessagePaneLogHandler(MessagePane targetPane)
	{
		messagePane = targetPane;
		setFormatter(new SimpleFormatter());
	}

	/**
	 * Adds a log message record to the text area
	 * 
	 * @param record the log record to be displayed
	 */
	public void publish(LogRecord record)
	{
		// After close, records are ignored, as are those below the level or rejected by the filter.
		if (messagePane == null || !isLoggable(record))
			return;
		Throwable t = record.getThrown();
		int level = record.getLevel().intValue();
		/*
         * The thrown exception is set to null before formatting, so the formatter
         * does not print its stack trace; only the exception message is appended.
         */
		// The thrown value is put back for any handler that runs after this one.
		record.setThrown(null);
		String message = getFormatter().format(record);
		record.setThrown(t);

		if (t != null)
		{
			String exceptionMsg = t.getMessage();
			// Falls back to toString when the exception has no message.
			if (exceptionMsg == null)
				exceptionMsg = t.toString();
			message = message + exceptionMsg + "\n";
		}

		/*
		 * Log the message
		 */
		if (level < Level.INFO.intValue())
			messagePane.addStatusMessage(message, t);
		else if (level == Level.INFO.intValue())
			messagePane.addInformatoryMessage(message, t);
		else if (level == Level.WARNING.intValue())
			messagePane.addWarningMessage(message, t);
		else if (level >= Level.SEVERE.intValue())
			messagePane.addErrorMessage(message, t);
	}
	
	/**
	 * Close this handler, disallowing further log record publishing.
	 */
	public void close()
	{
		messagePane = null;
	}
	
	/**
	 * Flush any buffered output.
	 */
	public void flush()
	{
		// Do nothing
	}
}
