/*
 * InsetsCallback owns one of these per instance; processor overwrites the insets field in place,
 * so whoever holds that same object sees each newer step.
 */
package windowinsets;

import androidx.core.view.WindowInsetsCompat;

/**
 * Where a callback's animation progress goes: the latest insets, and whether the callback consumed
 * them (then its descendants get none).
 */
public final class DispatchState {
    public WindowInsetsCompat insets;
    public boolean consumed;

    // Records the insets of one progress step; consumed stays as the callback set it.
    public static void processor(DispatchState state, WindowInsetsCompat insets) {
        state.insets = insets;
    }
}
