/*
 * Maps a point on a component to a popup menu and to the selection that menu acts on.
 */
package modelobjects.util.swing;

import java.awt.Point;

import javax.swing.JPopupMenu;

/**
 * A component that gives a popup menu for a point on it, and selects what the popup is for.
 */
public interface IPopupMenuProvider {
  JPopupMenu getPopupMenuForPoint(Point p);

  void setPopupSelection(Point p);
}
