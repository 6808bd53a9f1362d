// Stand-in for mCalendarView's CellConfig (sun.bob.mcalendarview, not served by any registry):
// the pixel size of one day cell, set by ExpCalendarView from its own width.
package sun.bob.mcalendarview;

public class CellConfig {
    public float cellWidth;
    public float cellHeight;
}
