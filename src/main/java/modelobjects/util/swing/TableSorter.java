package modelobjects.util.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Header mouse listener that sorts by the clicked column and keeps the same row objects selected
 * afterwards.
 */
public class TableSorter extends MouseAdapter {

  private JTable table;

  public TableSorter(JTable table) {
    this.table = table;
  }


  public void mouseClicked(MouseEvent e) {
    // Only single clicks sort, so the second click of a double-click does not sort again.
    if (e.getClickCount() != 1) return;

    // The table's model must be a ModelListTableModel, or the cast throws.
    ModelListTableModel mdl = (ModelListTableModel) table.getModel();

    int columnNum = mdl.getTableColumnModel().getColumnIndexAtX(e.getX());
    // A click past the last column gives -1, which the conversion passes through unchanged, so no
    // sort happens.
    columnNum = table.convertColumnIndexToModel(columnNum);

    Object[] objs;
    if (columnNum != -1) {
      // Selected rows are captured as objects before sorting because their row indices change.
      objs = getSelectedObjects(mdl);
      try {

        table.getSelectionModel().setValueIsAdjusting(true); // mark the selection as adjusting while re-sorting
        table.clearSelection();
        mdl.sortByColumn(columnNum);

        restoreObjectSelection(objs, mdl);
      }
      finally {
        // Reset in finally so listeners get a final non-adjusting event even if sorting throws.
        table.getSelectionModel().setValueIsAdjusting(false);
      }
    }

    table.getTableHeader().repaint();
  }

  /**
   * Helper method; keeps track of the selected objects in the table.
   *
   * @param mdl - the ModelListTableModel backing the table
   * @return Object[] - the array of row model objects that are currently selected
   */
  protected Object[] getSelectedObjects(ModelListTableModel mdl) {
    int[] rows = table.getSelectedRows();
    int rowCount = rows.length;
    Object[] result = new Object[rowCount];

    for (int i = 0; i < rowCount; ++i) {
      result[i] = mdl.getRowModel(rows[i]);
    }

    return result;
  }


  /**
   * Helper method; restores the selected rows of the table after a sort.
   *
   * @param selected - the row model objects that were selected prior to sorting
   * @param mdl - the ModelListTableModel backing the table
   */
  protected void restoreObjectSelection(Object[] selected, ModelListTableModel mdl) {
    int rowNum;

    for (Object obj : selected) {
      // Null entries, and objects the model no longer contains (index -1), are skipped.
      rowNum = (obj == null) ? -1 : mdl.getIndexOf(obj);
      if (rowNum >= 0) {
        // The selection stays marked as adjusting while rows are added, so listeners see one
        // change when mouseClicked resets it.
        table.getSelectionModel().setValueIsAdjusting(true);
        table.addRowSelectionInterval(rowNum, rowNum);
      }
    }
  }
}
