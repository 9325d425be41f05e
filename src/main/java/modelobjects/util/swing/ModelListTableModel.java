/*
 * Adapts a List of row objects to a JTable. Each column's header, class, value, editability and
 * cell writes go to its TableColumnAdapter along with the row object. Sorting reorders the list in
 * place by a column's row comparator and keeps that comparator. From then on, getIndexOf,
 * insertRowMaintainSort and recheckSortedOrder use binary search to find rows and keep them in
 * that order. Each change fires the matching table event.
 */
package modelobjects.util.swing;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;

/**
 * Table model over a list of row objects, one column per TableColumnAdapter. The list given is
 * the one kept, sorted and changed; a SortedArrayList passes itself, so only add(int, Object),
 * get, set, remove(int) and sorting are used on it.
 */
public class ModelListTableModel extends AbstractTableModel {
  private TableColumnAdapter[] adapters;
  private List data;
  private TableColumnModel columnModel;
  /**
   * Null means unsorted; only sortByColumn sets it, together with sortColumn and sortAscending.
   */
  private Comparator sortComparator;
  /**
   * -1 until the first sort, so the first sort of any column is ascending.
   */
  private int sortColumn = -1;
  private boolean sortAscending;

  /**
   * @param rowClass the class of the row objects
   */
  public ModelListTableModel(Class rowClass, TableColumnAdapter[] adapters, List data) {
    this.adapters = adapters;
    this.data = data;
  }

  public int getRowCount() {
    return data.size();
  }

  public int getColumnCount() {
    return adapters.length;
  }

  public String getColumnName(int col) {
    return adapters[col].getHeaderLabel();
  }

  public Class getColumnClass(int col) {
    return adapters[col].getColumnClass();
  }

  public boolean isCellEditable(int row, int col) {
    return adapters[col].isColumnEditable(data.get(row));
  }

  public Object getValueAt(int row, int col) {
    // The column index is passed to the adapter as well.
    return adapters[col].getColumnValue(data.get(row), col);
  }

  public void setValueAt(Object value, int row, int col) {
    adapters[col].setColumnValue(data.get(row), value);
    // No re-sort happens here; when an edit changes a sort key, recheckSortedOrder puts the row
    // back in its place.
    fireTableCellUpdated(row, col);
  }

  /**
   * Made once, from the adapters' columns.
   */
  public TableColumnModel getTableColumnModel() {
    // Built on first use and then reused, so it reflects the adapters as they were at that time.
    if (columnModel == null) {
      columnModel = new DefaultTableColumnModel();
      for (int i = 0; i < adapters.length; i++) {
        columnModel.addColumn(adapters[i].makeModelPropertyTableColumn(i));
      }
    }
    return columnModel;
  }

  public Object getRowModel(int row) {
    return data.get(row);
  }

  /**
   * Sorts descending when the column is already sorted ascending, otherwise ascending.
   */
  public void sortByColumn(int col) {
    // Example: with column 2 sorted ascending, sorting 2 again gives descending, and once more
    // gives ascending; any other column starts ascending.
    sortByColumn(col, !(col == sortColumn && sortAscending));
  }

  /**
   * Does nothing when the column is not sortable.
   */
  public void sortByColumn(int col, boolean ascending) {
    TableColumnAdapter adapter = adapters[col];
    if (adapter.isColumnSortable()) {
      // getRowComparator comes first: it makes the reverse comparator when none is set yet.
      Comparator c = adapter.getRowComparator();
      sortComparator = ascending ? c : adapter.getReverseRowComparator();
      sortColumn = col;
      sortAscending = ascending;
      // Collections.sort is stable, so rows equal under this column keep their order from the
      // previous sort.
      Collections.sort(data, sortComparator);
      fireTableDataChanged();
    }
  }

  /**
   * The comparator the rows are sorted by, or null while unsorted.
   */
  public Comparator getSortComparator() {
    return sortComparator;
  }

  /**
   * Returns -1 when the row is absent.
   */
  public int getIndexOf(Object row) {
    // The scan starts at the first row that does not sort before the given one and stops at the
    // first row that compares unequal, so equals is tried only on the run of rows that sort equal
    // to it.
    int i = (sortComparator == null) ? 0 : searchPosition(row, false);
    for (; i < data.size(); i++) {
      Object elem = data.get(i);
      if (row == null ? elem == null : row.equals(elem)) {
        return i;
      }
      // Sorted, the row can only be among those that compare equal to it.
      if (sortComparator != null && sortComparator.compare(elem, row) != 0) {
        break;
      }
    }
    return -1;
  }

  /**
   * Inserts after the rows that sort equal to it, or at the end while unsorted.
   */
  public void insertRowMaintainSort(Object row) {
    // Example: with sorted rows 1, 2, 2, 3, a new 2 goes in at index 3, after both existing 2s.
    int i = (sortComparator == null) ? data.size() : searchPosition(row, true);
    data.add(i, row);
    fireTableRowsInserted(i, i);
  }

  public void rowChanged(int row) {
    fireTableRowsUpdated(row, row);
  }

  /**
   * Moves the row to its sorted place if it is out of order with its neighbours.
   *
   * @return true if the row was moved
   */
  public boolean recheckSortedOrder(int row) {
    Object obj = data.get(row);
    // && binds tighter than ||. No move is needed when the rows are unsorted or the row is in
    // order with both neighbours; the first and last rows have only one neighbour to check.
    if (sortComparator == null
        || (row == 0 || sortComparator.compare(data.get(row - 1), obj) <= 0)
        && (row == data.size() - 1 || sortComparator.compare(obj, data.get(row + 1)) <= 0)) {
      return false;
    }
    // The row is removed before the search, so it is not compared with itself and the found index
    // fits the list without it. The delete event precedes the insert, keeping a listening table in
    // step.
    data.remove(row);
    fireTableRowsDeleted(row, row);
    int i = searchPosition(obj, true);
    data.add(i, obj);
    fireTableRowsInserted(i, i);
    return true;
  }

  /**
   * Binary search in the sorted rows: the first index whose row sorts after the given one
   * (after), or not before it (!after).
   */
  private int searchPosition(Object row, boolean after) {
    int low = 0;
    int high = data.size();
    while (low < high) {
      // The unsigned shift halves the sum correctly even if the addition overflows int.
      int mid = (low + high) >>> 1;
      int cmp = sortComparator.compare(data.get(mid), row);
      // For rows 1, 2, 2, 3 and key 2, after=false returns 1 and after=true returns 3.
      if (cmp < 0 || after && cmp == 0) {
        low = mid + 1;
      }
      else {
        high = mid;
      }
    }
    return low;
  }
}
