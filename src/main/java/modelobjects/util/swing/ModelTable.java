/*
 * Shows a list of row objects through a ModelListTableModel, using the column model that table
 * model supplies rather than columns built by JTable. Each constructor wires a TableSorter to
 * header clicks, so clicking a header re-sorts by that column while keeping the same row objects
 * selected. Focus changes only trigger a repaint. Right-click support selects the row under the
 * pointer unless several rows are already selected. General selection listeners get one shared
 * ChangeEvent for both row and column selection changes.
 */
package modelobjects.util.swing;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellEditor;

import modelobjects.util.ChangeEventSupport;

public class ModelTable extends JTable implements FocusListener, IPopupMenuProvider {
  private ModelListTableModel tableModel;
  private ChangeEventSupport changeEventSupport;
  private ChangeEvent changeEvent;

  /**
   * Leaves tableModel null, so getModelListTableModel returns null until setModelListTableModel is
   * called.
   */
  public ModelTable() {
    getTableHeader().addMouseListener(new TableSorter(this));
    addFocusListener(this);
  }

  public ModelTable(Class c, TableColumnAdapter[] adapters) {
    this(c, adapters, new ArrayList());
  }

  public ModelTable(Class c, TableColumnAdapter[] adapters, List data) {
    this(new ModelListTableModel(c, adapters, data));
  }

  public ModelTable(ModelListTableModel tableModel) {
    // Passing the model's own column model keeps the columns defined by its adapters instead of
    // columns generated from the data model.
    super(tableModel, tableModel.getTableColumnModel());
    this.tableModel = tableModel;
    getTableHeader().addMouseListener(new TableSorter(this));
    addFocusListener(this);
  }

  public void setPreferredVisibleRowCount(int numRows) {
    // Height is the row count times the current row height: for example, 10 rows at 16 pixels
    // gives 160. The width stays at the current preferred width.
    int height = numRows * getRowHeight();
    setPreferredScrollableViewportSize(new Dimension(getPreferredSize().width, height));
  }

  public ModelListTableModel getModelListTableModel() {
    return tableModel;
  }

  public void setModelListTableModel(ModelListTableModel mdl) {
    // Turning auto-creation off stops super.setModel from rebuilding default columns, which would
    // otherwise replace the adapter-driven column model installed on the next line.
    setAutoCreateColumnsFromModel(false);
    super.setModel(mdl);
    super.setColumnModel(mdl.getTableColumnModel());
    tableModel = mdl;
  }

  public void focusGained(FocusEvent e) {
    repaint();
  }

  public void focusLost(FocusEvent e) {
    repaint();
  }

  public JPopupMenu getPopupMenuForPoint(Point p) {
    JPopupMenu menu = null;
    int rowNum = rowAtPoint(p);
    if (rowNum >= 0) {
      // With two or more rows selected, the existing multi-row selection is kept so the menu
      // applies to all of them. Otherwise the clicked row becomes the only selection. A point
      // outside every row yields null.
      if (getSelectedRowCount() < 2) {
        setRowSelectionInterval(rowNum, rowNum);
      }
      menu = getPopupMenuForRow(rowNum);
    }
    return menu;
  }

  public void setPopupSelection(Point p) {
    if (getSelectedRowCount() < 2) {
      int rowNum = rowAtPoint(p);
      if (rowNum >= 0) {
        setRowSelectionInterval(rowNum, rowNum);
      }
    }
  }

  /**
   * Subclasses override this to supply a menu for a given row. Null means no menu.
   */
  public JPopupMenu getPopupMenuForRow(int rowNum) {
    return null;  // no row-specific menu by default
  }

  public void addGeneralSelectionListener(ChangeListener lsnr) {
    // The support object and the single reused event are created together on the first add.
    // Removing the last listener nulls both, which is why the selection callbacks check for null.
    if (changeEventSupport == null) {
      changeEventSupport = new ChangeEventSupport(this);
      changeEvent = new ChangeEvent(this);
    }
    changeEventSupport.addChangeListener(lsnr);
  }

  public void removeGeneralSelectionListener(ChangeListener lsnr) {
    if (changeEventSupport != null) {
      changeEventSupport.removeChangeListener(lsnr);
      if (!changeEventSupport.anyListeners()) {
        changeEventSupport = null;
        changeEvent = null;
      }
    }
  }

  @Override
  public void valueChanged(ListSelectionEvent evt) {
    super.valueChanged(evt);
    // Reads the field once so the null check and the fire call use the same reference.
    ChangeEventSupport cevs = changeEventSupport;

    if (cevs != null) {
      cevs.fireChangeEvent(changeEvent);
    }
  }

  @Override
  public void columnSelectionChanged(ListSelectionEvent evt) {
    super.columnSelectionChanged(evt);
    ChangeEventSupport cevs = changeEventSupport;

    if (cevs != null) {
      cevs.fireChangeEvent(changeEvent);
    }
  }

  public boolean finishCellEdit() {
    // Returns true when no edit is active or there is no editor. Returns false and leaves the edit
    // open when the editor refuses to stop, for example on a value it rejects.
    if (isEditing()) {
      final TableCellEditor editor = getCellEditor();
      if (editor != null) { // stop editing if you can
        if (!editor.stopCellEditing()) return false;
        removeEditor();
      }
    }
    return true;
  }

}
