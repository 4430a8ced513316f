/*
 * A TextView inflated from XML whose typeface is replaced with the semibold FontCache one right
 * after the superclass applies the layout attributes.
 */
package custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydetix.beats.karaoke_customui.FontCache;

/**
 * A TextView in the asset font fonts/semibold.ttf.
 */
public class SemiBoldTextView extends TextView {

    public SemiBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontCache.getTypeface("fonts/semibold.ttf", context));
    }
}
