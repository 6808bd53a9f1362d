// Stand-in for mCalendarView's MarkStyleExp (sun.bob.mcalendarview, not served by any registry):
// the backgrounds of today's cell and of a chosen cell, two solid circles under white text.
package sun.bob.mcalendarview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class MarkStyleExp {
    public static Drawable today = circle(Color.rgb(33, 150, 243));
    public static Drawable choose = circle(Color.rgb(255, 152, 0));

    private static Drawable circle(int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        return drawable;
    }
}
