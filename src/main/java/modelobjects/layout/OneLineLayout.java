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
import javax.swing.SwingConstants;

/**
 * This is a simple layout manager that lays out whatever components you add
 * in one continuous row.  If there's enough space, successive components are
 * laid out at their preferred size.  If not, the components are squashed
 * to fit the available width.
 */
public class OneLineLayout implements LayoutManager, Serializable {
    private int alignment;		/* SwingConstants.LEFT, CENTER or RIGHT */
    private int gap;			/* Single gap size to leave between components */

    public OneLineLayout() {
        // By default components are left-aligned with a 5-pixel gap.
        this(SwingConstants.LEFT, 5);
    }

    /**
     * Creates a one-line layout manager with the specified alignment and gap.
     * @param alignment SwingConstants.CENTER or RIGHT; any other value aligns at the left.
     * @param gap the number of pixels beyond the insets to leave between components.
     */
    public OneLineLayout(int alignment, int gap) {
        this.alignment = alignment;
        this.gap = gap;
    }

    /**
     * Computes and returns the minimum layout size for the specified container.
     * @return the minimum size of the container
     */
    public Dimension minimumLayoutSize(Container container) {
        return getLayoutSize(container, true);
    }

    /**
     * Computes and returns the preferred layout size for the specified container.
     * @return the preferred size of the container
     */
    public Dimension preferredLayoutSize(Container container) {
        return getLayoutSize(container, false);
    }

    /**
     * Lays out the specified container.
     * @param container the container to be laid out
     */
    public void layoutContainer(Container container) {
        boolean useMinimum = false;
        Dimension actualSize = container.getSize();
        Dimension layoutSize = getLayoutSize(container, false);

        // Any overflow switches to minimum sizes, even if only the height is too small.
        if (layoutSize.width > actualSize.width || layoutSize.height > actualSize.height) {
            layoutSize = getLayoutSize(container, true);
            useMinimum = true;
        }
        // Squashing happens only when the width still overflows; a tall component is clipped by
        // the height cap instead.
        if (layoutSize.width <= actualSize.width) {
            layoutNoSquash(container, actualSize, layoutSize, useMinimum);
        } else {
            layoutSquash(container, actualSize, layoutSize, useMinimum);
        }
    }

    /**
     * Adds the specified component with the specified name to the layout.
     * @param string the name of the component.
     * @param component the component to be added.
     */
    public void addLayoutComponent(String string, Component component)								{}

    /**
     * Removes the specified component from the layout.
     * @param component the component to be removed.
     */
    public void removeLayoutComponent(Component component)											{}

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
                width += d.width;
                height = Math.max(height, d.height);
                numShown++;
            }
        }
        // For example, widths 50, 60 and 70 with gap 5 and no insets give 180 + 2 * 5 = 190.
        width += insets.left + insets.right + (gap * Math.max(0, numShown - 1));
        height += insets.top + insets.bottom;
        return new Dimension(width, height);
    }

    private void layoutNoSquash(Container container, Dimension actualSize, Dimension layoutSize, boolean useMinimum) {
        Insets insets = container.getInsets();
        // Replaced in every branch of the switch below.
        int x = 0;
        int y = insets.top;
        int numComponents = container.getComponentCount();
        int actualHeight = actualSize.height - insets.top - insets.bottom;

        switch (alignment) {
            case SwingConstants.CENTER:
                // layoutSize includes both insets. For example, width 300, layout 190 and left
                // inset 16 give x = 71.
                x = (actualSize.width - layoutSize.width) / 2 + insets.left;
                break;
            case SwingConstants.RIGHT:
                x = actualSize.width - layoutSize.width + insets.left;
                break;
            case SwingConstants.LEFT:
            default:
                x = insets.left;
                break;
        }

        for (int i = 0; i < numComponents; i++) {
            Component component = container.getComponent(i);
            if (component.isVisible()) {
                Dimension size = useMinimum ? component.getMinimumSize() : component.getPreferredSize();
                // Only the height is capped; widths are used as they are, since the total already
                // fits.
                component.setBounds(x, y, size.width, Math.min(actualHeight, size.height));
                x += size.width + gap;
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
        int[] widths = new int[numComponents];

        for (i = 0; i < numComponents; i++) {
            Component component = container.getComponent(i);
            if (component.isVisible()) {
                sizes[numComponentsToLayout] = useMinimum ? component.getMinimumSize() : component.getPreferredSize();
                widths[numComponentsToLayout] = sizes[numComponentsToLayout].width;
                numComponentsToLayout++;
            }
        }
        actualWidth -= gap * Math.max(0, numComponentsToLayout - 1);

        // Only this copy is sorted; sizes stays in child order for the placement loop.
        Arrays.sort(widths, 0, numComponentsToLayout); // Sort the widths of the visible components
        // Components up to 'level' keep their width; the rest share the remaining space
        int numBelowLevel = 0;
        int sum = 0;
        int level = 0;
        for (i = 0; i < numComponentsToLayout; i++) {
            // Narrowest widths keep their size while the rest could each still get at least as
            // much. For widths 30, 40, 100 in 150: 90 < 150 keeps 30; 30 + 80 < 150 keeps 40; 70 +
            // 100 fails.
            if (sum + (numComponentsToLayout - i) * widths[i] < actualWidth) {
                level = widths[i];
                sum += level;
                numBelowLevel++;
            } else {
                break;
            }
        }

        j = 0;
        // The remaining width is split evenly among the wider components; integer division drops
        // any remainder.
        int v = actualWidth - sum;
        for (i = 0; i < numComponents; i++) {
            Component component = container.getComponent(i);
            if (component.isVisible()) {
                Dimension size = sizes[j++];
                // Every width at or below level was counted in numBelowLevel, so the divisor is
                // nonzero whenever this branch runs.
                int w = (size.width <= level) ? size.width : (v / (numComponentsToLayout - numBelowLevel));
                component.setBounds(x, y, w, Math.min(actualHeight, size.height));
                x += w + gap;
            }
        }
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame("OneLineLayout Test");
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        JPanel p = new JPanel(new OneLineLayout(SwingConstants.CENTER, 24));
        p.setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));

        for (int i = 0; i < args.length; i++) {
            JButton button = new JButton(args[i]);
            p.add(button);
        }

        frame.getContentPane().add(p, BorderLayout.CENTER);
        frame.setBounds(200, 200, 200, 200);
        frame.addNotify();
        // Creating the peer first lets preferred sizes be measured before the frame is sized.
        frame.setSize(frame.getPreferredSize());
        frame.setVisible(true);
    }
}
