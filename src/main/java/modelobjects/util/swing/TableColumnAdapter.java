/*
 * Describes one table column and how to read and write its value on a row object. Subclasses
 * supply getColumnValue and setColumnValue. The adapter also holds the header label, editability,
 * column class, widths, and an optional renderer and editor, which makeModelPropertyTableColumn
 * hands to a ModelPropertyTableColumn. For sorting, the column comparator compares cell values and
 * falls back to DefaultComparator. The row comparator compares whole row objects and by default
 * applies the column comparator to each row's value. A reversed row comparator is kept in step
 * whenever the row comparator is assigned.
 */
package modelobjects.util.swing;

import java.util.Comparator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import modelobjects.util.DefaultComparator;
import modelobjects.util.ReverseComparator;

public abstract class TableColumnAdapter {

  private String headerLabel;
  private boolean editable;
  private Class columnClass;

  /**
   * Widths are stored as given; nothing here checks that min, preferred and max are in order.
   */
  private int minWidth, maxWidth, prefWidth;
  /**
   * Both comparators start null and are filled in lazily by their getters.
   */
  private Comparator columnComparator, rowComparator;
  private Comparator reverseRowComparator;
  private boolean columnIsSortable;
  private TableCellRenderer cellRenderer;
  private TableCellEditor cellEditor;

  protected TableColumnAdapter(String headerLabel, boolean editable, Class columnClass,
                               int minWidth, int prefWidth, int maxWidth) {
    this(headerLabel, editable, columnClass, minWidth, prefWidth, maxWidth, null, null);
  }

  protected TableColumnAdapter(String headerLabel, boolean editable, Class columnClass,
                               int minWidth, int prefWidth, int maxWidth,
                               TableCellRenderer cellRenderer, TableCellEditor cellEditor) {
    this.headerLabel = headerLabel;
    this.editable = editable;
    this.columnClass = columnClass;
    this.minWidth = minWidth;
    this.prefWidth = prefWidth;
    this.maxWidth = maxWidth;
    this.cellEditor = cellEditor;
    this.cellRenderer = cellRenderer;
    // Every column starts sortable until setColumnSortable(false) is called.
    columnIsSortable = true;
  }

  public abstract Object getColumnValue(Object obj, int columnIndex);

  public abstract void setColumnValue(Object obj, Object value);

  public String getHeaderLabel() {
    return headerLabel;
  }

  public void setHeaderLabel(String label) {
    headerLabel = label;
  }

  /**
   * @param obj the row object
   * @return boolean
   */
  public boolean isColumnEditable(Object obj) {
    // The row object is ignored here, so editability is per column. Subclasses can override this
    // to decide per row.
    return editable;
  }

  public void setColumnEditable(boolean mode) {
    editable = mode;
  }

  public Class getColumnClass() {
    return columnClass;
  }

  public int getMinimumWidth() {
    return minWidth;
  }

  public void setMinimumWidth(int width) {
    minWidth = width;
  }

  public int getMaximumWidth() {
    return maxWidth;
  }

  public void setMaximumWidth(int width) {
    maxWidth = width;
  }

  public int getPreferredWidth() {
    return prefWidth;
  }

  public void setPreferredWidth(int width) {
    prefWidth = width;
  }

  public TableCellRenderer getCellRenderer() {
    return cellRenderer;
  }

  public void setCellRenderer(TableCellRenderer ren) {
    cellRenderer = ren;
  }

  public TableCellEditor getCellEditor() {
    return cellEditor;
  }

  public void setCellEditor(TableCellEditor ed) {
    cellEditor = ed;
  }

  public ModelPropertyTableColumn makeModelPropertyTableColumn(int colNum) {
    return new ModelPropertyTableColumn(colNum,this);
  }

  public Comparator getColumnComparator() {
    if (columnComparator == null) {
      columnComparator = DefaultComparator.getInstance();
    }
    return columnComparator;
  }

  /**
   * The row comparator is rebuilt because DefaultRowComparator copies the column comparator when
   * it is constructed. This also discards any row comparator set earlier through setRowComparator.
   */
  public void setColumnComparator(Comparator comparator) {
    columnComparator = comparator;
    rowComparator = new DefaultRowComparator(this);
    reverseRowComparator = ReverseComparator.makeReverseComparator(rowComparator);
  }

  public Comparator getRowComparator() {
    if (rowComparator == null) {
      rowComparator = new DefaultRowComparator(this);
      reverseRowComparator = ReverseComparator.makeReverseComparator(rowComparator);
    }
    return rowComparator;
  }

  public void setRowComparator(Comparator comparator) {
    rowComparator = comparator;
    reverseRowComparator = ReverseComparator.makeReverseComparator(rowComparator);
  }

  /**
   * Stays null until getRowComparator, setRowComparator or setColumnComparator has run, since only
   * those assign it.
   */
  public Comparator getReverseRowComparator() {
    return reverseRowComparator;
  }

  public boolean isColumnSortable() {
    return columnIsSortable;
  }

  public void setColumnSortable(boolean flag) {
    columnIsSortable = flag;
  }

  public String toString() {
    return headerLabel;
  }

  /**
   * Default row comparator used when no row comparator has been set. Compares two rows by comparing
   * the value for this column in each row using the column comparator.
   */
  public static class DefaultRowComparator implements Comparator {

    private TableColumnAdapter columnAdapter;
    /**
     * Captured once from the owner at construction, so later changes to the owner's column
     * comparator are not seen by this instance.
     */
    private Comparator columnComparator;

    public DefaultRowComparator(TableColumnAdapter owner) {
      columnAdapter = owner;
      columnComparator = owner.getColumnComparator();
    }

    public int compare(Object o1, Object o2) {
      // Always passes 0 as the column index, so getColumnValue implementations used for sorting
      // must not rely on that argument.
      Object field1 = columnAdapter.getColumnValue(o1, 0);
      Object field2 = columnAdapter.getColumnValue(o2, 0);

      return columnComparator.compare(field1, field2);
    }

    /**
     * Two instances are equal only when they share the same adapter instance and their column
     * comparators are equal.
     */
    public boolean equals(Object obj) {
      if (obj instanceof DefaultRowComparator) {
        DefaultRowComparator comp = (DefaultRowComparator) obj;
        return columnAdapter == comp.columnAdapter && columnComparator.equals(comp.columnComparator);
      }
      else {
        return false;
      }
    }

  }
}
