/*
 * A TextView that sets its typeface to fonts/helvetica.ttf, obtained from FontCache, in each of
 * its three constructors, so views built in code and views inflated from layout XML, with or
 * without a default style, all show the same font.
 */
package com.sydetix.beats.karaoke_customui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

//----------------------  C L A S S  ---------------------- //
// Custom TextView With Custom Font, like CustomButton //
//-----------------------   Starts --------------------------//

public class CustomTextView extends TextView {

    public CustomTextView(final Context context) {
        super(context);
        applyCustomFont(context);
    }

    public CustomTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public CustomTextView(final Context context, final AttributeSet attrs,
                          final int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    private void applyCustomFont(final Context context) {
        final Typeface customFont = FontCache.getTypeface(
                "fonts/helvetica.ttf", context);
        // Runs after the superclass constructor, so it replaces any typeface that the XML
        // attributes or style had set.
        setTypeface(customFont);
    }
}
