/*
 * Button that sets the fonts/helvetica.ttf asset as its typeface in every constructor, so layouts
 * need no font style for it. Each constructor calls super first and then applyCustomFont, which
 * takes the Typeface from FontCache so all buttons share one loaded font.
 */
package com.sydetix.beats.karaoke_customui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

//----------------------  C L A S S  ---------------------- //
// Custom Button With Custom Font Updation The Word Over the styles.xml Not Required//
//-----------------------   Starts --------------------------//

public class CustomButton extends Button {

    public CustomButton(final Context context) {
        super(context);
        applyCustomFont(context);
    }

    public CustomButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public CustomButton(final Context context, final AttributeSet attrs,
                        final int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    private void applyCustomFont(final Context context) {
        // If the asset cannot be loaded, FontCache returns null and that null is passed on to
        // setTypeface.
        final Typeface customFont = FontCache.getTypeface(
                "fonts/helvetica.ttf", context);
        setTypeface(customFont);
    }
}
