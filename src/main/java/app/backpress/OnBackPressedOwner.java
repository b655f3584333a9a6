/*
 * Combines a lifecycle owner with access to its back-press dispatcher.
 */
package app.backpress;

import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.LifecycleOwner;

public interface OnBackPressedOwner extends LifecycleOwner {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
