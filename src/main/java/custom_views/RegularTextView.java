/*
 * Only the XML-inflation constructor exists. The FontCache typeface is set after super applies the
 * layout attributes, so it replaces any typeface given there.
 */
package custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydetix.beats.karaoke_customui.FontCache;

/**
 * A TextView in the asset font fonts/helvetica.ttf.
 */
public class RegularTextView extends TextView {

    public RegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontCache.getTypeface("fonts/helvetica.ttf", context));
    }
}
