package app.ui.reflect;

import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import androidx.core.view.WindowInsetsCompat;

import java.util.List;

import windowinsets.InsetsCallback;

/**
 * Platform inset animation callback (API 30 and up) that hands each progress step to an
 * InsetsCallback, with the same dispatch mode.
 */
public final class InsetsAnimationCallback extends WindowInsetsAnimation.Callback {
    public final InsetsCallback callback;

    public InsetsAnimationCallback(InsetsCallback callback) {
        super(callback.dispatchMode);
        this.callback = callback;
    }

    @Override
    public final WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> animations) {
        windowinsets.DispatchState.processor(callback.dispatcher, WindowInsetsCompat.toWindowInsetsCompat(insets));
        return insets;
    }
}
