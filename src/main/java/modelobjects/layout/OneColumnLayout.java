package modelobjects.layout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * This is a simple layout manager that lays out whatever components you add
 * in a vertical column.  If there's enough space, the column is split into
 * stacked rectangles.  If not, it's squash-laid-out similar to
 * OneLineLayout to avoid truncations.
 */
public class OneColumnLayout implements LayoutManager, Serializable {
    private int alignment;	/* 0 centers, 4 aligns at the bottom, anything else aligns at the top */
    private int gap;		/* Gap between each component in column */
    private boolean fillWidth;	/* If TRUE, fills width, else lays out at preferred width if room */

    /** Creates a layout with gaps of one pixel, aligned at the top, filling the width */
    public OneColumnLayout() {
        // An alignment of 2 falls into the default case, which means top.
        this(2, 1);
    }

    /**
     * Creates a one-column layout manager with the specified alignment and gap.
     * @param alignment 0 to center, 4 to align at the bottom, any other value to align at the top.
     * @param gap the number of pixels beyond the insets to leave between components.
     */
    public OneColumnLayout(int alignment, int gap) {
        this.alignment = alignment;
        this.gap = gap;
        this.fillWidth = true;
    }

    /**
     * Computes and returns the minimum layout size for the specified container.
     * @return the minimum size of the container.
     */
    public Dimension minimumLayoutSize(Container container) {
        return getLayoutSize(container, true);
    }

    /**
     * Computes and returns the preferred layout size for the specified container.
     * @return the preferred size of the container.
     */
    public Dimension preferredLayoutSize(Container container) {
        return getLayoutSize(container, false);
    }

    /**
     * Lays out the specified container.
     * @param container the container to be laid out.
     */
    public void layoutContainer(Container container) {
        boolean useMinimum = false;
        Dimension actualSize = container.getSize();
        Dimension layoutSize = getLayoutSize(container, false);
        // If the preferred size overflows in either direction, everything switches to minimum
        // sizes, even when only the width is short.
        if (layoutSize.width > actualSize.width || layoutSize.height > actualSize.height) {
            layoutSize = getLayoutSize(container, true);
            useMinimum = true;
        }
        // Squashing happens only when the chosen heights still exceed the container height; width
        // overflow alone never squashes.
        if (layoutSize.height <= actualSize.height) {
            layoutNoSquash(container, actualSize, layoutSize, useMinimum);
        } else {
            layoutSquash(container, actualSize, layoutSize, useMinimum);
        }
    }

    /**
     * Adds the specified component with the specified name to the layout.
     * @param name the name of the component.
     * @param component the component to be added.
     */
    public void addLayoutComponent(String name, Component component)								{}

    /**
     * Removes the specified component from the layout.
     * @param component the component to be removed.
     */
    public void removeLayoutComponent(Component component)											{}

    /** Returns true if this layout aligns each component to fill the cell width, or false if laid out at preferred width */
    public boolean getFillWidth() {
        return fillWidth;
    }

    /**
     * Specifies whether this layout will stretch each component to fill the available cell width,
     * or just lay out the component at its preferred width.
     */
    public void setFillWidth(boolean fillWidth) {
        this.fillWidth = fillWidth;
    }

    private Dimension getLayoutSize(Container container, boolean useMinimum) {
        Insets insets = container.getInsets();
        int numComponents = container.getComponentCount();
        int width = 0;
        int height = 0;
        int numShown = 0;
        for (int i = 0; i < numComponents; i++) {
            Component component = container.getComponent(i);
            if (component.isVisible()) {
                Dimension d = useMinimum ? component.getMinimumSize() : component.getPreferredSize();
                height += d.height;
                width = Math.max(width, d.width);
                numShown++;
            }
        }
        width += insets.left + insets.right;
        // Gaps count only between visible components: 3 shown with gap 1 add 2 pixels.
        height += insets.top + insets.bottom + (gap * Math.max(0, numShown - 1));
        return new Dimension(width, height);
    }

    private void layoutNoSquash(Container container, Dimension actualSize, Dimension layoutSize, boolean useMinimum) {
        Insets insets = container.getInsets();
        int x = insets.left;
        int y = 0;
        int numComponents = container.getComponentCount();
        int actualWidth = actualSize.width - insets.left - insets.right;

        switch (alignment) {
            case 0:		// center
                // layoutSize includes both insets. For example, height 100, layout 60 and top
                // inset 1 give y = 21; at the bottom, y = 41, and the column ends at 99.
                y = (actualSize.height - layoutSize.height) / 2 + insets.top;
                break;
            case 4:		// bottom
                y = actualSize.height - layoutSize.height + insets.top;
                break;
            default:	// top
                y = insets.top;
                break;
        }

        for (int i = 0; i < numComponents; i++) {
            Component component = container.getComponent(i);
            if (component.isVisible()) {
                Dimension size = useMinimum ? component.getMinimumSize() : component.getPreferredSize();
                // With fillWidth off, the preferred or minimum width is used, but never more than
                // the space between the insets.
                component.setBounds(x, y, fillWidth ? actualWidth : Math.min(actualWidth, size.width), size.height);
                y += size.height + gap;
            }
        }
    }

    private void layoutSquash(Container container, Dimension actualSize, Dimension layoutSize, boolean useMinimum) {
        Insets insets = container.getInsets();
        int x = insets.left;
        int y = insets.top;
        int numComponents = container.getComponentCount();
        int actualWidth = actualSize.width - insets.left - insets.right;
        int actualHeight = actualSize.height - insets.top - insets.bottom;
        int i, j;
        int numComponentsToLayout = 0;
        Dimension[] sizes = new Dimension[numComponents];
        int[] heights = new int[numComponents];

        for (i = 0; i < numComponents; i++) {
            Component component = container.getComponent(i);
            if (component.isVisible()) {
                sizes[numComponentsToLayout] = useMinimum ? component.getMinimumSize() : component.getPreferredSize();
                heights[numComponentsToLayout] = sizes[numComponentsToLayout].height;
                numComponentsToLayout++;
            }
        }
        actualHeight -= gap * Math.max(0, numComponentsToLayout - 1);

        // Only this copy is sorted; sizes stays in child order for the placement loop.
        Arrays.sort(heights, 0, numComponentsToLayout); // Sort the heights of the visible components
        // Components up to 'level' keep their height; the rest share the remaining space
        int numBelowLevel = 0;
        int level = 0;
        int sum = 0;
        // Smallest heights are kept while every remaining component could still get at least that
        // height. For heights 10, 20, 50 in 60 pixels: 30 < 60 keeps 10; 10 + 40 < 60 keeps 20; 30
        // + 50 fails, so level is 20.
        for (i = 0; i < numComponentsToLayout; i++) {
            if (sum + (numComponentsToLayout - i) * heights[i] < actualHeight) {
                level = heights[i];
                sum += level;
                numBelowLevel++;
            } else {
                break;
            }
        }

        j = 0;
        // The remaining space is split evenly among the taller components; integer division drops
        // any remainder.
        int v = actualHeight - sum;
        for (i = 0; i < numComponents; i++) {
            Component component = container.getComponent(i);
            if (component.isVisible()) {
                Dimension size = sizes[j++];
                // Every height at or below level was counted in numBelowLevel, even with
                // duplicates, so the divisor is nonzero whenever this branch runs.
                int h = (size.height <= level) ? size.height : (v / (numComponentsToLayout - numBelowLevel));
                component.setBounds(x, y, fillWidth ? actualWidth : Math.min(actualWidth, size.width), h);
                y += h + gap;
            }
        }
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame("OneColumnLayout Test");
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        // Every third button starting at index 1 is hidden, which tests that invisible components
        // are skipped.
        JPanel p = new JPanel(new OneColumnLayout(0, 1));	// centered
        p.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

        for (int i = 0; i < args.length; i++) {
            JButton button = new JButton(args[i]);
            p.add(button);
            if (i % 3 == 1) {
                button.setVisible(false);
            }
        }

        frame.getContentPane().add(p, BorderLayout.CENTER);
        frame.setBounds(200, 200, 400, 400);
        // Creating the peer first lets preferred sizes be measured before the frame is sized.
        frame.addNotify();
        frame.validate();
        frame.setSize(frame.getPreferredSize());
        frame.setVisible(true);
    }
}
