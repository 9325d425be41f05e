package modelobjects.util.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.table.TableCellRenderer;

/**
 * Table that shows a cell's full text as a tooltip when that text does not fit in its column.
 */
public class ModelTableWithTooltips extends ModelTable {

  private JToolTip myTooltipInstance;
  private Color tooltipBackgroundColor = new Color(255, 255, 224);

  public ModelTableWithTooltips() {
    // A non-null tooltip text registers the table with ToolTipManager, which then asks
    // getToolTipText(MouseEvent). The other constructors do not call this.
    setToolTipText("");// enable tooltips
  }

  public ModelTableWithTooltips(Class c, TableColumnAdapter[] adapters) {
    super(c, adapters);
  }

  public ModelTableWithTooltips(Class c, TableColumnAdapter[] adapters, List data) {
    super(c, adapters, data);
  }

  public ModelTableWithTooltips(ModelListTableModel tableModel) {
    super(tableModel);
  }

  public Color getTooltipBackgroundColor() {
    return tooltipBackgroundColor;
  }

  /**
   * Only affects a tooltip created after this call. The shared instance keeps the color it was
   * built with.
   */
  public void setTooltipBackgroundColor(Color tooltipBackgroundColor) {
    this.tooltipBackgroundColor = tooltipBackgroundColor;
  }

  // Shared tooltip using the configured background color, vertically padded to line up with the row text
  public JToolTip createToolTip() {
    // The padding is computed on every call but only applied when the shared tooltip is first
    // built. Later font or row-height changes do not alter it.
    int fontHeight = getFontMetrics(getFont()).getHeight();
    int cellHeight = getRowHeight() - getRowMargin();
    // Example: row height 16 and margin 1 give 15, and font height 13 gives (15 - 13) / 2 = 1 px
    // top and bottom. The result never goes below 0.
    int tooltipVerticalMargin = Math.max(0, (cellHeight - fontHeight) / 2);
    if (myTooltipInstance == null) {
      myTooltipInstance = new JToolTip();
      myTooltipInstance.setOpaque(true);
      myTooltipInstance.setBackground(getTooltipBackgroundColor());
      myTooltipInstance.setBorder(BorderFactory.createEmptyBorder(tooltipVerticalMargin, 0, tooltipVerticalMargin, 4));
    }
    return myTooltipInstance;
  }

  /**
   * Returns the cell's renderer text if it's too long for the column, otherwise it returns the default implementation.
   * This approach assumes the cell is rendered by a JLabel.
   *
   * @param mouseEvent the mouse event
   * @return the tool tip text
   */
  public String getToolTipText(MouseEvent mouseEvent) {
    final Point point = mouseEvent.getPoint();
    int rowIndex = rowAtPoint(point);
    int columnIndex = columnAtPoint(point);
    // rowAtPoint and columnAtPoint return -1 outside any cell.
    if (rowIndex >= 0 && columnIndex >= 0) {
      final int modelColumn = convertColumnIndexToModel(columnIndex);
      final TableCellRenderer cellRenderer = getCellRenderer(rowIndex, columnIndex);
      final Object value = getModel().getValueAt(rowIndex, modelColumn);
      if (value != null) {
        // The cell is rendered unselected and unfocused only to measure its natural width.
        final Component renderedComponent = cellRenderer.getTableCellRendererComponent(this, value, false, false, rowIndex, columnIndex);
        if (renderedComponent instanceof JLabel) {
          final JLabel label = (JLabel) renderedComponent;
          final int columnWidth = getColumnModel().getColumn(columnIndex).getWidth();
          final int preferredWidth = renderedComponent.getPreferredSize().width;
          // A 4 px allowance. Example: a 100 px column with 97 px of text gives 97 > 96, so the
          // full text is shown.
          if (preferredWidth > columnWidth - 4) {
            return label.getText();
          }
        }
      }
    }

    String anyTooltip = super.getToolTipText(mouseEvent);
    // Never returns null.
    return anyTooltip != null ? anyTooltip : "";
  }

  /**
   * Forces the tooltip to be displayed directly on top of the cell text which makes it look more natural.
   * @param mouseEvent the mouse event
   * @return the tool tip location
   */
  public Point getToolTipLocation(MouseEvent mouseEvent) {
    Point point = mouseEvent.getPoint();
    int rowIndex = rowAtPoint(point);
    int columnIndex = columnAtPoint(point);
    if (rowIndex >= 0 && columnIndex >= 0) {
      // Anchoring at the cell's top-left, with the padding from createToolTip, puts the tooltip
      // text over the cell text.
      final Rectangle cellRect = getCellRect(rowIndex, columnIndex, true);
      return new Point(cellRect.x, cellRect.y);
    }
    return super.getToolTipLocation(mouseEvent);
  }

  public static void main(String[] args) {
    JFrame frame = new JFrame("ModelTableWithTooltips Test");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    // One row a system property; setValue on a property entry writes through to the properties.
    TableColumnAdapter nameColumn = new TableColumnAdapter("Name", false, String.class, 50, 150, 300) {
      public Object getColumnValue(Object row, int columnIndex) {
        return ((Map.Entry) row).getKey();
      }

      public void setColumnValue(Object row, Object value) {
      }
    };
    // Narrow enough that long values, such as the class path, are cut off.
    TableColumnAdapter valueColumn = new TableColumnAdapter("Value", true, String.class, 50, 250, 1000) {
      public Object getColumnValue(Object row, int columnIndex) {
        return ((Map.Entry) row).getValue();
      }

      public void setColumnValue(Object row, Object value) {
        ((Map.Entry) row).setValue(value);
      }
    };
    ModelTableWithTooltips table = new ModelTableWithTooltips(Map.Entry.class,
        new TableColumnAdapter[] {nameColumn, valueColumn}, new ArrayList(System.getProperties().entrySet()));

    frame.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
    frame.setBounds(200, 200, 450, 400);
    frame.setVisible(true);
  }
}
