/*
 * Exercises StatusBar through its public calls and by reaching into its child components: text in
 * the status area and fields, how the fields share the bar's width, a progress bar that follows
 * the cancel button's enabled state, and a time-of-day field. Each test builds its own bar.
 * center() depends on the inner panel being the bar's first child, with the status area at index 0
 * and field n at index n + 1. After an update the tests call MessagePaneTest.flush() before
 * asserting on the text.
 */
package modelobjects.framework.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.junit.Test;

public class StatusBarTest {

    /** The panel that holds the status area, the fields and the progress bar. */
    private static Container center(StatusBar bar) {
        // The cast holds only while the inner panel is the bar's first child.
        return (Container) bar.getComponent(0);
    }

    @Test
    public void showsStatusTextAndFields() throws Exception {
        StatusBar bar = new StatusBar();
        bar.showStatusMessage("Loading");
        bar.setStatusField(2, "NN");
        MessagePaneTest.flush();
        assertEquals("Loading", ((JTextField) center(bar).getComponent(0)).getText());
        assertEquals("NN", bar.getStatusField(2));
    }

    @Test
    public void statusAreaTakesTheRestOfTheWidth() {
        StatusBar bar = new StatusBar(new JButton("Cancel"));
        // Field 0 gets four characters of width; field 1 gets zero, and the assertion further down
        // expects a zero-size field to be hidden.
        bar.setStatusFieldSizeInChars(0, 4);
        bar.setStatusFieldSizeInChars(1, 0);
        bar.setSize(600, 30);
        bar.doLayout();
        Container center = center(bar);
        // The inner panel gets its size from the bar's layout, so it can be laid out only after
        // the bar.
        center.doLayout();

        Rectangle status = center.getComponent(0).getBounds();
        Rectangle field0 = center.getComponent(1).getBounds();
        JProgressBar progress = bar.getProgressBar();
        Rectangle bounds = progress.getBounds();
        // The gap between neighbouring pieces and the inset at each edge, as this test expects
        // them.
        int gap = 2;
        int margin = 1;
        assertFalse(center.getComponent(2).isVisible());
        assertEquals(margin, status.x);
        assertEquals(center.getComponent(1).getPreferredSize().width, field0.width);
        assertEquals(status.x + status.width + gap, field0.x);
        // The hidden field takes no room and no gap.
        assertEquals(field0.x + field0.width + gap, bounds.x);
        assertEquals(progress.getPreferredSize().width, bounds.width);
        // The progress bar ends one margin short of the right edge, so the status area, at x = 1,
        // takes whatever width the fields and the progress bar leave over.
        assertEquals(center.getWidth() - margin, bounds.x + bounds.width);
        assertEquals(center.getHeight() - 2 * margin, status.height);
    }

    @Test
    public void progressBarTracksTheCancelButton() {
        JButton cancel = new JButton("Cancel");
        StatusBar bar = new StatusBar(cancel);
        // With tracking on, each change to the button's enabled flag sets the bar's indeterminate
        // flag to match.
        bar.setProgressBarTracksCancelButton(true);
        cancel.setEnabled(false);
        assertFalse(bar.getProgressBar().isIndeterminate());
        cancel.setEnabled(true);
        assertTrue(bar.getProgressBar().isIndeterminate());
        cancel.setEnabled(false);
        assertFalse(bar.getProgressBar().isIndeterminate());

        // With tracking off, enabling the button no longer affects the bar.
        bar.setProgressBarTracksCancelButton(false);
        cancel.setEnabled(true);
        assertFalse(bar.getProgressBar().isIndeterminate());
    }

    @Test
    public void showsTheTimeOfDay() throws Exception {
        StatusBar bar = new StatusBar();
        bar.showTimeOfDay(true);
        // Component 10 is field 9, so the clock occupies the last field.
        assertTrue(center(bar).getComponent(10).isVisible());
        Thread.sleep(1500);
        MessagePaneTest.flush();
        bar.showTimeOfDay(false);
        // The pattern accepts h:mm:ss anywhere in the text, and the message argument prints the
        // actual text if the match fails.
        assertTrue(bar.getStatusField(9), bar.getStatusField(9).matches(".*\\d:\\d\\d:\\d\\d.*"));
        assertFalse(center(bar).getComponent(10).isVisible());
    }
}
