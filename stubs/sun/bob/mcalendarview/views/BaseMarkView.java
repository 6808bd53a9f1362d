// Stand-in for mCalendarView's BaseMarkView (sun.bob.mcalendarview, not served by any registry):
// the base of day cells that draw their own marks.
package sun.bob.mcalendarview.views;

import android.content.Context;
import android.util.AttributeSet;

public abstract class BaseMarkView extends BaseCellView {
    public BaseMarkView(Context context) {
        super(context);
    }

    public BaseMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
