/*
 * Checks OneLineLayout and OneColumnLayout against panels that have a 3-pixel empty border and
 * fixed-size children, where the second child is always hidden. Preferred size is the sum of the
 * visible children along the main axis plus the gaps and insets, with the largest child setting
 * the cross axis. When there is too little room, only the widest or tallest child gives up space.
 * The expected numbers below are worked out from these sizes.
 */
package modelobjects.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.junit.Test;

public class LayoutTest {

    /** A panel holding children of the given sizes, the second one hidden. */
    private static JPanel panel(LayoutManager layout, int[][] sizes) {
        JPanel panel = new JPanel(layout);
        // These insets are the leading and trailing 3 in each expected size and position.
        panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        for (int i = 0; i < sizes.length; i++) {
            JPanel child = new JPanel();
            Dimension d = new Dimension(sizes[i][0], sizes[i][1]);
            child.setPreferredSize(d);
            child.setMinimumSize(d);
            // Child 1 is hidden, so its 99 by 99 size and its gap never count.
            child.setVisible(i != 1);
            panel.add(child);
        }
        return panel;
    }

    private static Rectangle bounds(JPanel panel, int i) {
        return panel.getComponent(i).getBounds();
    }

    @Test
    public void oneLineLaysOutARowAtPreferredSize() {
        JPanel panel = panel(new OneLineLayout(SwingConstants.LEFT, 5),
            new int[][] {{30, 10}, {99, 99}, {40, 20}, {100, 15}});
        // Width is 3 + 30 + 5 + 40 + 5 + 100 + 3 = 186, and height is the tallest visible child,
        // 20, plus both insets, giving 26.
        assertEquals(new Dimension(3 + 30 + 5 + 40 + 5 + 100 + 3, 3 + 20 + 3), panel.getPreferredSize());

        panel.setSize(300, 40);
        panel.doLayout();
        // Children keep their own heights and sit at the top inset, even though the panel is 40
        // high.
        assertEquals(new Rectangle(3, 3, 30, 10), bounds(panel, 0));
        // The hidden child is left with empty bounds.
        assertEquals(new Rectangle(0, 0, 0, 0), bounds(panel, 1));
        // x = 3 + 30 + 5 = 38, and the next child starts at 38 + 40 + 5 = 83.
        assertEquals(new Rectangle(38, 3, 40, 20), bounds(panel, 2));
        assertEquals(new Rectangle(83, 3, 100, 15), bounds(panel, 3));
    }

    @Test
    public void oneLineSquashesTheWidestWhenShortOfRoom() {
        JPanel panel = panel(new OneLineLayout(SwingConstants.LEFT, 5),
            new int[][] {{30, 10}, {99, 99}, {40, 20}, {100, 15}});
        // 156 is 30 short of the preferred width of 186.
        panel.setSize(156, 40);
        panel.doLayout();
        assertEquals(30, bounds(panel, 0).width);
        assertEquals(40, bounds(panel, 2).width);
        Rectangle wide = bounds(panel, 3);
        assertEquals(83, wide.x);
        // After x = 83 and the right inset, 70 pixels remain; only the 100-wide child shrinks, and
        // any width from 65 up to 99 passes.
        assertTrue(wide.width < 100 && wide.width >= 65);
    }

    @Test
    public void oneColumnStacksAtPreferredSize() {
        JPanel panel = panel(new OneColumnLayout(2, 1),
            new int[][] {{30, 10}, {99, 99}, {40, 20}, {100, 15}});
        // The gap between rows is 1: width is 3 + 100 + 3 = 106, and height is 3 + 10 + 1 + 20 + 1
        // + 15 + 3 = 53.
        assertEquals(new Dimension(3 + 100 + 3, 3 + 10 + 1 + 20 + 1 + 15 + 3), panel.getPreferredSize());

        panel.setSize(200, 100);
        panel.doLayout();
        // Every child is stretched to the inner width, 200 - 6 = 194, and y runs 3, then 3 + 10 +
        // 1 = 14, then 14 + 20 + 1 = 35.
        assertEquals(new Rectangle(3, 3, 194, 10), bounds(panel, 0));
        assertEquals(new Rectangle(3, 14, 194, 20), bounds(panel, 2));
        assertEquals(new Rectangle(3, 35, 194, 15), bounds(panel, 3));
    }

    @Test
    public void oneColumnSquashesTheTallestWhenShortOfRoom() {
        JPanel panel = panel(new OneColumnLayout(2, 1),
            new int[][] {{30, 10}, {99, 99}, {40, 60}, {100, 15}});
        // The preferred height is 93, but only 50 is given; once the other rows, gaps and insets
        // are taken out, 17 pixels are left for the 60-high child.
        panel.setSize(200, 50);
        panel.doLayout();
        assertEquals(10, bounds(panel, 0).height);
        Rectangle tall = bounds(panel, 2);
        assertEquals(14, tall.y);
        assertEquals(15, bounds(panel, 3).height);
        // The shorter rows keep their heights; only the tallest one shrinks, and the test accepts
        // anything from 15 to 59.
        assertTrue(tall.height < 60 && tall.height >= 15);
    }
}
