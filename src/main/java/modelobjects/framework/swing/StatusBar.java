package modelobjects.framework.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;

import modelobjects.layout.PartitionLayout;

/**
 * <p>A status bar, which may consist of a cancel button, a general-purpose status
 * text field, multiple status fields (the last of which can show a time-of-day clock)
 * and a progress bar.
 * Each status field can be sized to contain a specified number of characters.  </p>
 */
public class StatusBar extends JPanel implements ActionListener, PropertyChangeListener {
    /**
     * Slot count for the labels and progress bar that follow the status area. The layout pattern
     * in buildComponents is one 'R' and eleven 'p', so the center panel always gets 1 + 11
     * children. Change both together.
     */
    private int numExtras = 11;
    /**
     * The time of day always uses the last label. It is decremented together with numExtras, so it
     * never points past the array.
     */
    private int timeFieldIndex = numExtras - 1;
    private transient Timer wallclockTimer;	/* Updates time display in status bar every second */
    private transient Timer progressTimer;	/* Updates progress display in status bar now and then */
    private JTextField statusArea; 			/* General-purpose text field */
    private JLabel [] extras;
    private JButton cancelButton;			/* May be used to control progress bar */
    private JProgressBar progressBar;		/* May be enabled/disabled and set to indeterminate mode */
    private boolean progressBarTracksCancelButton;	/* Enable if cancel button is enabled? */
    /**
     * One static border instance is shared by the status area and every label.
     */
    private static Border STATUS_FIELD_BORDER =
            BorderFactory.createCompoundBorder(
                    BorderFactory.createLoweredBevelBorder(),
                    BorderFactory.createEmptyBorder(0, 2, 0, 2));

    // --------------------------------------------------------------------------------

    public StatusBar() {
        // With no cancel button, nothing is placed WEST and setProgressBarTracksCancelButton never
        // registers a listener.
        this(null);
    }

    public StatusBar(JButton cancelButton) {
        // The default progress bar takes the last slot, leaving ten labels, with the time field at
        // index 9.
        this(cancelButton, makeDefaultProgressBar());
    }

    /**
     * Both fields must be assigned before buildComponents, which decides from progressBar how many
     * labels to create.
     */
    public StatusBar(JButton cancelButton, JProgressBar progressBar) {
        this.cancelButton = cancelButton;
        this.progressBar = progressBar;
        buildComponents();
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public static JProgressBar makeDefaultProgressBar() {
        // Range 0 to 8; the progressTimer branch of actionPerformed steps through it and wraps
        // back to 0.
        JProgressBar bar = new JProgressBar(0, 8);  /* min, max */
        bar.setBorder(BorderFactory.createLoweredBevelBorder());
        bar.setString("Working...");
        return bar;
    }

    public boolean getProgressBarTracksCancelButton() {
        return progressBarTracksCancelButton;
    }

    public void setProgressBarTracksCancelButton(boolean progressBarTracksCancelButton) {
        // The listener is added or removed only when the flag actually changes, so repeated calls
        // with true never register it twice.
        if (this.progressBarTracksCancelButton != progressBarTracksCancelButton) {
            this.progressBarTracksCancelButton = progressBarTracksCancelButton;
            // Without both components the flag still changes, but no listener is attached.
            if (cancelButton != null && progressBar != null) {
                if (progressBarTracksCancelButton) {
                    cancelButton.addPropertyChangeListener(this);
                } else {
                    cancelButton.removePropertyChangeListener(this);
                }
            }
        }
    }

    /** Displays this message in the general-purpose text area (first area after cancel button)  */
    public void showStatusMessage(String message) {
        if (message == null) {
            message = "";
        }
        // The text is applied later on the event thread, not before this method returns.
        updateText(statusArea, message);
    }

    /**
     * Sizes the status area at the specified index so it can contain the specified
     * number of characters.  Specifying zero characters hides the area.
     */
    public void setStatusFieldSizeInChars(int index, int numChars) {
        // Fallback size when numChars is zero or no font metrics are available. Insets are still
        // added below.
        Dimension d = new Dimension(40, 16);
        // The index must be 0 to extras.length - 1; otherwise the array access throws.
        JComponent area = extras[index];

        // Adjust dimensions to make room for insets
        Insets insets = area.getInsets();

        // Width is based on the width of 'N' in the area's font
        if (numChars > 0) {
            Font font = area.getFont();
            if (font != null) {
                FontMetrics fm = getFontMetrics(font);
                if (fm != null) {
                    int charWidth = fm.charWidth('N');
                    // For example, an 'N' 8 pixels wide and numChars 10 give 80, plus 4 + 4 border
                    // insets, for 88 pixels.
                    d = new Dimension(charWidth * numChars, fm.getHeight());
                }
            }
        }
        d.width += insets.left + insets.right;
        d.height += insets.top + insets.bottom;

        area.setPreferredSize(d);
        // Any numChars of zero or less hides the field.
        area.setVisible(numChars > 0);

        invalidate();
        validate();
    }

    public String getStatusField(int index) {
        // This may still return the old text: setStatusField only queues its update.
        return extras[index].getText();
    }

    public void setStatusField(int index, String message) {
        updateText(extras[index], message);
    }

    public void showTimeOfDay(boolean show) {
        if (show) {
            // CENTER is the SwingConstants value, which JLabel also accepts.
            extras[timeFieldIndex].setHorizontalAlignment(JTextField.CENTER);
            setStatusFieldSizeInChars(timeFieldIndex, 10);

            // The timer is created once and reused; removeNotify discards it, so call again after
            // re-adding the bar.
            if (wallclockTimer == null) {
                wallclockTimer = new Timer(1000, this);
                wallclockTimer.setRepeats(true);
            }
            wallclockTimer.start();
        } else {
            if (wallclockTimer != null) {
                wallclockTimer.stop();
            }
            setStatusFieldSizeInChars(timeFieldIndex, 0);
        }
    }

    public void removeNotify() {
        if (progressTimer != null) {
            progressTimer.stop();
            progressTimer = null;
        }
        if (wallclockTimer != null) {
            wallclockTimer.stop();
            wallclockTimer = null;
        }
        super.removeNotify();
    }

    /** Updates the contents of the specified component on the event thread (only works for JTextFields and JLabels) */
    protected void updateText(JComponent component, String text) {
        // Always queued, even when already on the event thread. Updates for one component apply in
        // call order.
        SwingUtilities.invokeLater(new TextUpdater(component, text));
    }

    public synchronized void monitorProgress(boolean doIt) {
        if (doIt) {
            progressBar.setStringPainted(true);
            progressBar.setIndeterminate(true);
        } else {
            progressBar.setStringPainted(false);
            progressBar.setIndeterminate(false);
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Only changes to the cancel button's "enabled" property drive the bar: enabled starts it,
        // disabled stops it.
        if (cancelButton != null && progressBar != null && evt.getSource() == cancelButton && evt.getPropertyName().equals("enabled")) {
            // We've got a cancel button, so use it to control the progress bar
            monitorProgress(cancelButton.isEnabled());
        }
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == wallclockTimer) {
            // A MEDIUM time format in the default zone. The comparison below skips queuing an
            // update when the shown text is unchanged.
            DateFormat df = DateFormat.getTimeInstance(DateFormat.MEDIUM);
            df.setTimeZone(TimeZone.getDefault());
            String text = df.format(new Date());
            if (!getStatusField(timeFieldIndex).equals(text)) {
                setStatusField(timeFieldIndex, text);
            }
        } else
        if (evt.getSource() == progressTimer) {
            // Crudely update the progress bar
            if (progressBar.getValue() < progressBar.getMaximum()) {
                progressBar.setValue(progressBar.getValue() + 1);
            } else {
                progressBar.setValue(0);
            }
        }
    }

    private void buildComponents() {
        setLayout(new BorderLayout(2, 2)); // hgap, vgap

        JPanel center = new JPanel();
        // The status area is added first, followed by the labels and then the progress bar.
        center.setLayout(new PartitionLayout(false, "Rppppppppppp", 2, 1, 1, "status"));
        add(center, BorderLayout.CENTER);

        statusArea = new JTextField("");
        statusArea.setEditable(false);
        statusArea.setOpaque(true);
        statusArea.setBackground(Color.white);
        statusArea.setBorder(STATUS_FIELD_BORDER);

        if (cancelButton != null) {
            add(cancelButton, BorderLayout.WEST);
        }

        center.add(statusArea);
        // The progress bar takes the place of the last status field
        if (progressBar != null) {
            // The progress bar occupies the last slot, so one label fewer is created.
            numExtras--;
            timeFieldIndex--;
        }
        extras = new JLabel[numExtras];
        for (int i = 0; i < numExtras; i++) {
            JLabel area = (extras[i] = new JLabel());
            area.setBorder(STATUS_FIELD_BORDER);
            // Labels stay hidden until setStatusFieldSizeInChars gives them a positive size.
            area.setVisible(false);
            center.add(area);
        }
        if (progressBar != null) {
            center.add(progressBar);
        }
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame("StatusBar Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setBounds(300, 300, 700, 400);

        JButton cancelButton = new JButton("Cancel");

        final StatusBar statusBar = new StatusBar(cancelButton);
        // Fields 0 to 3 are sized to exactly the text set below, which shows whether the 'N'-based
        // widths fit.
        statusBar.setStatusFieldSizeInChars(0, 2);
        statusBar.setStatusFieldSizeInChars(1, 4);
        statusBar.setStatusFieldSizeInChars(2, 6);
        statusBar.setStatusFieldSizeInChars(3, 8);

        statusBar.setStatusField(0, "NN");
        statusBar.setStatusField(1, "NNNN");
        statusBar.setStatusField(2, "NNNNNN");
        statusBar.setStatusField(3, "Whassup?");

        statusBar.showTimeOfDay(true);

        cancelButton.addActionListener(new ActionListener() {
            boolean running = false;
            public void actionPerformed(ActionEvent e) {
                running = !running;
                statusBar.monitorProgress(running);
            }
        });

        frame.getContentPane().add(statusBar, BorderLayout.SOUTH);
        frame.setVisible(true);
    }

    /** Utility class to update a label on the AWT event thread to avoid threading problems */
    static class TextUpdater implements Runnable {
        private Component component;
        private String text;

        public TextUpdater(JComponent component, String text) {
            this.component = component;
            this.text = text;
        }

        public void run() {
            // Other component types are ignored. Setting the caret to 0 keeps the start of long
            // text visible.
            if (component instanceof JTextField) {
                ((JTextField) component).setText(text);
                ((JTextField) component).setCaretPosition(0);
            } else if (component instanceof JLabel) {
                ((JLabel) component).setText(text);
            }
        }
    }
}
