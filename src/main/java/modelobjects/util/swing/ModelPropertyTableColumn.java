/*
 * Builds the TableColumn for one model index, taking its preferred width, renderer, editor, header
 * and width limits from the adapter; the limits are set after construction.
 */
package modelobjects.util.swing;

import javax.swing.table.TableColumn;

/**
 * TableColumn for one model column, with the header, widths, renderer and editor of its adapter.
 */
public class ModelPropertyTableColumn extends TableColumn {

  public ModelPropertyTableColumn(int modelIndex, TableColumnAdapter adapter) {
    super(modelIndex, adapter.getPreferredWidth(), adapter.getCellRenderer(), adapter.getCellEditor());
    setHeaderValue(adapter.getHeaderLabel());
    setMinWidth(adapter.getMinimumWidth());
    setMaxWidth(adapter.getMaximumWidth());
  }
}
