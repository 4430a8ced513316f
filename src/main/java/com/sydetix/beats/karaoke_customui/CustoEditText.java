package com.sydetix.beats.karaoke_customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/// C  U  S  T  O-- E  D  I  T-- T  E  X  T    --  *    * -- C  L  A  S  S
// Custom EditText that forwards key events to a listener before the IME handles them


public class CustoEditText extends EditText{

    /**
     * Null until set; with no listener, key events pass through untouched.
     */
    private KeyImeChange keyImeChangeListener;


    public CustoEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set the key listener for the view. It is called with every key event
     * before the input method gets it.
     * @param listener KeyImeChange listener that will get fired with
     * onKeyIme method; the event is never consumed here.
     */
    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // If key listener is set, send the key event to it
        if (null != keyImeChangeListener) {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }
        // Returning false leaves the event unconsumed, so the input method and the view still
        // handle it after the listener has seen it.
        return false;
    }

    public interface KeyImeChange {

        void onKeyIme(int keyCode, KeyEvent event);
    }
}
