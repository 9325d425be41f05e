/*
 * Tests ModelTable and its ModelListTableModel over a plain List of Person rows shown through two
 * column adapters. The table edits that list directly, so header-click sorts, sorted inserts and
 * rechecks are all checked by comparing the list itself, and the test also checks that a selected
 * row stays selected when it moves. Each test instance starts a new list in the order bob, cid,
 * ann. Further tests cover editing through the adapters, selection listeners, selecting a row for
 * a popup, and tooltips for cut-off cells.
 */
package modelobjects.util.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.JTableHeader;

import org.junit.Test;

public class ModelTableTest {

  static class Person {
    String name;
    int age;

    Person(String name, int age) {
      this.name = name;
      this.age = age;
    }
  }

  /**
   * The Name column is editable; the header clicks at x = 10 and x = 120, and the cut-off text in
   * the tooltip test, rely on it ending up 100 pixels wide.
   */
  static final TableColumnAdapter NAME = new TableColumnAdapter("Name", true, String.class, 20, 100, 400) {
    public Object getColumnValue(Object row, int columnIndex) {
      return ((Person) row).name;
    }

    public void setColumnValue(Object row, Object value) {
      ((Person) row).name = (String) value;
    }
  };

  /**
   * A factory, so that a test can change its own Age column, for example by making it unsortable,
   * without affecting other tests.
   */
  static TableColumnAdapter age() {
    return new TableColumnAdapter("Age", false, Integer.class, 20, 50, 400) {
      public Object getColumnValue(Object row, int columnIndex) {
        return Integer.valueOf(((Person) row).age);
      }

      public void setColumnValue(Object row, Object value) {
      }
    };
  }

  private final Person ann = new Person("ann", 30);
  private final Person bob = new Person("bob", 10);
  private final Person cid = new Person("cid", 20);
  /**
   * A mutable copy, because the table sorts this list in place.
   */
  private final List people = new ArrayList(Arrays.asList(new Object[] {bob, cid, ann}));

  private ModelTable table(TableColumnAdapter ageColumn) {
    return new ModelTable(Person.class, new TableColumnAdapter[] {NAME, ageColumn}, people);
  }

  /**
   * Sends the click only to the TableSorter listener; y = 5 is inside the header, and x chooses
   * the column.
   */
  private static void clickHeader(ModelTable table, int x) {
    JTableHeader header = table.getTableHeader();
    MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false);
    MouseListener[] listeners = header.getMouseListeners();
    for (int i = 0; i < listeners.length; i++) {
      if (listeners[i] instanceof TableSorter) {
        listeners[i].mouseClicked(click);
      }
    }
  }

  @Test
  public void headerClickSortsReversesAndKeepsSelection() {
    ModelTable table = table(age());
    table.setRowSelectionInterval(1, 1);   // cid

    clickHeader(table, 10);                 // Name
    // Ascending by name is ann, bob, cid, and the selection follows cid to row 2.
    assertEquals(Arrays.asList(new Object[] {ann, bob, cid}), people);
    assertEquals(2, table.getSelectedRow());
    // A second click on the same column reverses the order.
    clickHeader(table, 10);
    assertEquals(Arrays.asList(new Object[] {cid, bob, ann}), people);
    assertEquals(0, table.getSelectedRow());
    assertEquals("cid", table.getValueAt(0, 0));

    clickHeader(table, 120);                // Age
    // Clicking a different column sorts ascending by age, 10, 20, 30, even though the previous
    // sort was descending.
    assertEquals(Arrays.asList(new Object[] {bob, cid, ann}), people);
    assertEquals(1, table.getSelectedRow());
  }

  @Test
  public void unsortableColumnIgnoresHeaderClick() {
    TableColumnAdapter ageColumn = age();
    ageColumn.setColumnSortable(false);
    ModelTable table = table(ageColumn);
    clickHeader(table, 120);
    assertEquals(Arrays.asList(new Object[] {bob, cid, ann}), people);
    // No comparator was set at all, not just a list left in its old order.
    assertNull(table.getModelListTableModel().getSortComparator());
  }

  @Test
  public void editsWriteThroughTheAdapter() {
    ModelTable table = table(age());
    assertTrue(table.isCellEditable(0, 0));
    assertFalse(table.isCellEditable(0, 1));
    // Row 0 is bob, and the value is written through the Name adapter's setter.
    table.setValueAt("ben", 0, 0);
    assertEquals("ben", bob.name);

    assertTrue(table.editCellAt(1, 0));
    ((JTextField) table.getEditorComponent()).setText("cy");
    // Committing the edit returns true, ends editing, and writes the typed text into the row.
    assertTrue(table.finishCellEdit());
    assertFalse(table.isEditing());
    assertEquals("cy", cid.name);
  }

  @Test
  public void generalSelectionListenerFiresUntilRemoved() {
    ModelTable table = table(age());
    final int[] calls = new int[1];
    ChangeListener counter = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        calls[0]++;
      }
    };
    // This listener removes itself during its first notification, and the counter added after it
    // must still be called.
    final ChangeListener[] once = new ChangeListener[1];
    final ModelTable target = table;
    once[0] = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        target.removeGeneralSelectionListener(once[0]);
      }
    };
    table.addGeneralSelectionListener(once[0]);
    table.addGeneralSelectionListener(counter);
    table.setRowSelectionInterval(0, 0);
    int afterFirst = calls[0];
    assertTrue(afterFirst > 0);

    table.removeGeneralSelectionListener(counter);
    table.setRowSelectionInterval(2, 2);
    // With both listeners removed, a further selection change adds no calls.
    assertEquals(afterFirst, calls[0]);
  }

  @Test
  public void popupSelectsTheRowUnderThePoint() {
    ModelTable table = table(age());
    int rowHeight = table.getRowHeight();
    // y = 2 * rowHeight + 1 lands inside row 2; no popup menu is returned, but that row becomes
    // selected.
    assertNull(table.getPopupMenuForPoint(new Point(10, 2 * rowHeight + 1)));
    assertEquals(2, table.getSelectedRow());

    // Below the last row nothing changes; a multi-row selection is kept.
    table.getPopupMenuForPoint(new Point(10, 5 * rowHeight));
    assertEquals(2, table.getSelectedRow());
    table.setRowSelectionInterval(0, 1);
    // The selection covers rows 0 and 1, and pointing at row 2 leaves it as it is.
    table.setPopupSelection(new Point(10, 2 * rowHeight + 1));
    assertEquals(2, table.getSelectedRowCount());
  }

  @Test
  public void modelInsertsAndRechecksInSortedOrder() {
    ModelListTableModel model = table(age()).getModelListTableModel();
    Person dan = new Person("dan", 15);
    // There is no sort comparator yet, so the new row is simply added at the end.
    model.insertRowMaintainSort(dan);
    assertEquals(Arrays.asList(new Object[] {bob, cid, ann, dan}), people);

    model.sortByColumn(1, true);
    // Ascending by age: 10, 15, 20, 30.
    assertEquals(Arrays.asList(new Object[] {bob, dan, cid, ann}), people);
    dan.age = 40;
    // Once dan's age becomes 40, row 1 is out of place; the recheck moves it to the end and
    // returns true.
    assertTrue(model.recheckSortedOrder(1));
    assertEquals(Arrays.asList(new Object[] {bob, cid, ann, dan}), people);
    assertEquals(3, model.getIndexOf(dan));
    // Person does not override equals, so a different object with cid's age is not found.
    assertEquals(-1, model.getIndexOf(new Person("eve", 20)));
  }

  @Test
  public void tooltipGivesTheTextOfACutOffCell() {
    // This becomes row 3, and its name is far wider than the 100-pixel Name column.
    people.add(new Person("a name much too long for a column a hundred pixels wide", 5));
    ModelTableWithTooltips table = new ModelTableWithTooltips(Person.class,
        new TableColumnAdapter[] {NAME, age()}, people);
    int rowHeight = table.getRowHeight();

    MouseEvent overLong = new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, 10, 3 * rowHeight + 1, 0, false);
    assertEquals("a name much too long for a column a hundred pixels wide", table.getToolTipText(overLong));
    MouseEvent overShort = new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, 10, 1, 0, false);
    // A cell whose text fits gives an empty string, not null.
    assertEquals("", table.getToolTipText(overShort));
  }
}
