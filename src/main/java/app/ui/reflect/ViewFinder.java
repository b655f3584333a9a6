/*
 * Depth-first search of a view tree that only descends through views present in listenedViews,
 * trying children from last to first before the view itself and then checking the list stored
 * under tag 2131034190.
 */
package app.ui.reflect;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public final class ViewFinder {
    public static final ArrayList tagCache = new ArrayList<>();

    public SparseArray tagValues;
    public WeakReference hostRef;
    public WeakHashMap listenedViews;

    public final View findChildWithTag(View view) {
        // A null map or an unlisted view ends the search in that branch and yields null.
        if (listenedViews == null || !listenedViews.containsKey(view)) return null;
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = g.getChildCount() - 1; i >= 0; --i) {
                View rval = findChildWithTag(g.getChildAt(i));
                if (rval != null) return rval;
            }
        }
        ArrayList t = (ArrayList) view.getTag(2131034190);
        if (t != null) {
            int i = t.size() - 1;
            if (i >= 0) {
                // a registered entry cannot be cast to the listener type
                t.get(i).getClass();
                throw new ClassCastException();
            }
        }
        return null;
    }
}
