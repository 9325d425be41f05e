/*
 * Defines string constants for five alignments, a fixed size and two fill modes; each value is the
 * constant's own name followed by a period.
 */
package modelobjects.layout;

public interface RowColConstants {
	public static final String ALIGN_CENTER = "ALIGN_CENTER.";
	public static final String ALIGN_SOUTH = "ALIGN_SOUTH.";
	public static final String ALIGN_NORTH = "ALIGN_NORTH.";
	public static final String ALIGN_EAST = "ALIGN_EAST.";
	public static final String ALIGN_WEST = "ALIGN_WEST.";
		
	public static final String FIXED_SIZE = "FIXED_SIZE.";
		
	public static final String FILL_COMPONENT = "FILL_COMPONENT.";
	public static final String FILL_SPACE = "FILL_SPACE.";
}
