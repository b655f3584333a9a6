/*
 * ViewModelProvider factory for SavedStateHandlesVM. It keeps no state, so one instance can serve
 * any number of providers.
 */
package androidx.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class SavedStateHandlesVMFactory implements ViewModelProvider.Factory {
    @Override
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        // Ignores the class and extras and always returns a new SavedStateHandlesVM.
        return new SavedStateHandlesVM();
    }
}
