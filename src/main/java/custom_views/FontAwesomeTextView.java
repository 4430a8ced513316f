package custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydetix.beats.karaoke_customui.FontCache;

/**
 * A TextView for the icon-like buttons. There is no icon font here, so it shows its text in the
 * asset font fonts/helvetica.ttf.
 */
public class FontAwesomeTextView extends TextView {

    public FontAwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontCache.getTypeface("fonts/helvetica.ttf", context));
    }
}
