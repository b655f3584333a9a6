package androidx.lifecycle;

import extras.ViewModelExtras;

public final class H_2 implements O_2 {
    @Override
    public final M_2 b(Class modelClass, ViewModelExtras extras) {
        // Ignores the class and extras and always returns a new SavedStateHandlesVM.
        return new SavedStateHandlesVM();
    }
}
