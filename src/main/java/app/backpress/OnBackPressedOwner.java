package app.backpress;

import androidx.lifecycle.t_2;

/**
 * Owners of this type also expose their back-press dispatcher.
 */
public interface OnBackPressedOwner extends t_2 {
    BackDispatcher getOnBackPressedDispatcher();
}
