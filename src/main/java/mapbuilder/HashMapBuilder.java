/*
 * checkIsMutable throws UnsupportedOperationException once isReadOnly is set. removeEntryAt marks
 * a slot -1 and raises modCount, leaving length unchanged, so code comparing modCount sees the
 * change. presenceArray starts empty, so any index fails until it grows.
 */
package mapbuilder;

/**
 * Array-backed hash map being built. Slots 0 until length are in use; a negative presenceArray
 * entry marks a removed slot. modCount grows on every structural change.
 */
public class HashMapBuilder {
    public int modCount;
    public int length;
    public int[] presenceArray = new int[0];
    public boolean isReadOnly;

    public void checkIsMutable() {
        if (isReadOnly) {
            throw new UnsupportedOperationException();
        }
    }

    public void removeEntryAt(int index) {
        presenceArray[index] = -1;
        modCount++;
    }
}
