package modelobjects.util;

import java.util.ArrayList;
import java.util.Comparator;

import modelobjects.util.swing.ModelListTableModel;
import modelobjects.util.swing.TableColumnAdapter;

/**
 * Sorted array list.
 * Backed by a table model, so you can have a swing view with visible row order following that in this list.
 * Only one sort comparator can be in effect at a time. If 'just a few' elements are replaced in a long list,
 * you can invoke recheckSortedOrder().
 */
public class SortedArrayList extends ArrayList {

    TableColumnAdapter tableColumnAdapter;
    ModelListTableModel tableModel;
    Comparator sortComparator;

    public SortedArrayList() {
        this(DefaultComparator.getInstance());
    }

    public SortedArrayList(Comparator c) {
        super();
        sortComparator = c;

        // The single column's value is the element itself, so the row comparator compares whole
        // elements.
        tableColumnAdapter = new WholeObjectTableColumnAdapter(c);
        TableColumnAdapter[] tca = {tableColumnAdapter};  // Single column
        // The model is handed this list.
        tableModel = new ModelListTableModel(Object.class, tca, this);
        // Sorts ascending by the single column right away.
        tableModel.sortByColumn(0, true);
    }

    public int indexOf(Object o) {
        int result;
        // With a sort comparator in the model the lookup goes through it; otherwise ArrayList's
        // linear search is used.
        if (tableModel.getSortComparator() != null) {
            result = tableModel.getIndexOf(o);
        }
        else
            result = super.indexOf(o);
        return result;
    }

    public Comparator getSortComparator() {
        return sortComparator;
    }

    public ModelListTableModel getModelListTableModel() {
        return tableModel;
    }

    public void setSortComparator(Comparator c) {
        // The comparator is set on the column adapter, then the list is resorted ascending.
        sortComparator = c;
        tableColumnAdapter.setRowComparator(c);
        tableModel.sortByColumn(0, true);
    }

// ****** overriden methods of List *******

    public boolean add(Object o) {
        // super.add is not called; the table model, which was given this list, does the insertion.
        // Always returns true.
        tableModel.insertRowMaintainSort(o);
        return true;
    }

    public void add(int row, Object o) {
        // Inserts at the given index whatever the sort order; recheckSortedOrder(row) can follow
        // such changes.
        super.add(row, o);
        tableModel.rowChanged(row);
    }

    public Object set(int row, Object newElem) {
        // Replaces in place without resorting.
        Object oldElem = super.set(row, newElem);
        tableModel.rowChanged(row);
        return oldElem;
    }
    public boolean isSorted() {
        return tableModel.getSortComparator() != null;
    }

    /**
     * Sort using the existing sort comparator.
     */
    public void sort(boolean ascending) {
        tableModel.sortByColumn(0, ascending);
    }

    /**
     * Asks the table model to recheck the sorted order around the given row.
     */
    public boolean recheckSortedOrder(int row) {
        return tableModel.recheckSortedOrder(row);
    }

    public static void main(String[] args) {
        SortedArrayList list = new SortedArrayList();

        for (int i = 0; i < args.length; i++) {
            list.add(args[i]);
        }
        System.out.println("isSorted = " + list.isSorted());
        System.out.println("list(1) = " + list);

        list.sort(false);
        System.out.println("list(2) = " + list);

        list.sort(true);
        System.out.println("list(3) = " + list);

        list.setSortComparator(
            ReverseComparator.makeReverseComparator(
                DefaultComparator.getInstance()));
        System.out.println("list(4) = " + list);
    }

    static class WholeObjectTableColumnAdapter extends TableColumnAdapter {

        public WholeObjectTableColumnAdapter(Comparator c) {
            super("", false, Object.class, 100, 100, 100);
            setRowComparator(c);
        }

        public Object getColumnValue(Object row, int columnIndex) {
            return row;
        }
        /**
         * The column is the element itself, so there is nothing to write back.
         */
        public void setColumnValue(Object row, Object value) {
            // Do nothing...
        }

    }
}
