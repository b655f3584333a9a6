/*
 * Passes the stylus handwriting on or off switch straight to the given EditorInfo and does nothing
 * else.
 */
package app.input;

import android.view.inputmethod.EditorInfo;

public abstract class StylusHandwriting {
    public static void setStylusHandwritingEnabled(EditorInfo editorInfo, boolean enabled) {
        editorInfo.setStylusHandwritingEnabled(enabled);
    }
}
