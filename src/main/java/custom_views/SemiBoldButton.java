/*
 * Built only from layout XML. The semibold FontCache typeface is applied after super reads the
 * attributes, overriding any typeface the layout sets.
 */
package custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.sydetix.beats.karaoke_customui.FontCache;

/**
 * A Button in the asset font fonts/semibold.ttf.
 */
public class SemiBoldButton extends Button {

    public SemiBoldButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontCache.getTypeface("fonts/semibold.ttf", context));
    }
}
