/*
 * Lays out the visible children in a single row or column, each stretched across the full breadth
 * inside the insets and margins. layoutContainer makes two passes. The first subtracts the
 * preferred lengths of the components not coded 'R', and the gaps between visible ones, from the
 * inner length, then splits what remains evenly among the 'R' components. The second places each
 * component in order, advancing by its length plus the gap. The size queries ignore the codes and
 * simply add up minimum or preferred lengths.
 */
package modelobjects.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * This layout manager lays out whatever components you add in one row (or
 * one column), each filling the container across the row.  One code a
 * component, in the order they were added, says how much room it takes along
 * the row: 'p' its preferred size, 'R' a share of the room the others leave.
 * Invisible components take no room and no gap.
 */
public class PartitionLayout implements LayoutManager, Serializable {
    private boolean vertical;	/* true lays out a column, top to bottom; false a row, left to right */
    private String partitions;	/* One code a component: 'p' preferred size, 'R' the rest */
    private int gap;			/* Gap between visible components */
    private int marginX;		/* Pixels inside the insets on the left and right */
    private int marginY;		/* Pixels inside the insets on the top and bottom */
    /**
     * Shown only by toString.
     */
    private String name;

    public PartitionLayout(boolean vertical, String partitions, int gap, int marginX, int marginY, String name) {
        this.vertical = vertical;
        this.partitions = partitions;
        this.gap = gap;
        this.marginX = marginX;
        this.marginY = marginY;
        this.name = name;
    }

    public Dimension minimumLayoutSize(Container container) {
        return getLayoutSize(container, true);
    }

    public Dimension preferredLayoutSize(Container container) {
        return getLayoutSize(container, false);
    }

    public void layoutContainer(Container container) {
        Insets insets = container.getInsets();
        Dimension actualSize = container.getSize();
        int x = insets.left + marginX;
        int y = insets.top + marginY;
        int width = actualSize.width - insets.left - insets.right - 2 * marginX;
        int height = actualSize.height - insets.top - insets.bottom - 2 * marginY;
        int numComponents = container.getComponentCount();

        // The room left for the 'R' components is what the 'p' components and the gaps don't take.
        int rest = vertical ? height : width;
        int numRest = 0;
        int numShown = 0;
        for (int i = 0; i < numComponents; i++) {
            Component component = container.getComponent(i);
            if (component.isVisible()) {
                if (isRest(i)) {
                    numRest++;
                } else {
                    rest -= along(component.getPreferredSize());
                }
                numShown++;
            }
        }
        // Gaps fall only between visible components, so n shown need n - 1 gaps, and none shown
        // needs none.
        rest -= gap * Math.max(0, numShown - 1);
        // Example: inner width 290, codes "pRR", a first preferred width of 100 and a gap of 10
        // give rest = 290 - 100 - 20 = 170, so each 'R' gets 85. Integer division leaves any
        // remainder unused at the end. A negative rest gives 'R' components 0, while the others
        // keep their preferred size.
        int share = (numRest == 0) ? 0 : Math.max(0, rest / numRest);

        for (int i = 0; i < numComponents; i++) {
            Component component = container.getComponent(i);
            if (component.isVisible()) {
                // x or y moves past each placed component, so on-screen order follows component
                // order.
                int size = isRest(i) ? share : along(component.getPreferredSize());
                if (vertical) {
                    component.setBounds(x, y, width, size);
                    y += size + gap;
                } else {
                    component.setBounds(x, y, size, height);
                    x += size + gap;
                }
            }
        }
    }

    /**
     * The components are read from the container on every layout, so nothing is recorded here, and
     * the constraint name is not used.
     */
    public void addLayoutComponent(String name, Component component)								{}

    public void removeLayoutComponent(Component component)											{}

    public String toString() {
        return getClass().getName() + "[name=" + name + ",partitions=" + partitions + "]";
    }

    /**
     * Codes are matched by component index, invisible components included. Any code but 'R', and
     * any component past the end of the string, gets its preferred length.
     */
    private boolean isRest(int index) {
        return index < partitions.length() && partitions.charAt(index) == 'R';
    }

    private int along(Dimension d) {
        return vertical ? d.height : d.width;
    }

    /**
     * Length is every visible component's minimum or preferred length plus the gaps. Breadth is
     * the largest cross size. Both margins and the insets are then added on each axis.
     */
    private Dimension getLayoutSize(Container container, boolean useMinimum) {
        Insets insets = container.getInsets();
        int numComponents = container.getComponentCount();
        int length = 0;
        int breadth = 0;
        int numShown = 0;
        for (int i = 0; i < numComponents; i++) {
            Component component = container.getComponent(i);
            if (component.isVisible()) {
                Dimension d = useMinimum ? component.getMinimumSize() : component.getPreferredSize();
                length += along(d);
                breadth = Math.max(breadth, vertical ? d.width : d.height);
                numShown++;
            }
        }
        length += gap * Math.max(0, numShown - 1);
        return vertical
            ? new Dimension(breadth + 2 * marginX + insets.left + insets.right,
                            length + 2 * marginY + insets.top + insets.bottom)
            : new Dimension(length + 2 * marginX + insets.left + insets.right,
                            breadth + 2 * marginY + insets.top + insets.bottom);
    }
}
