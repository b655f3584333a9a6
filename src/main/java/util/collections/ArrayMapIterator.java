/*
 * Base for iterators over a HashMapBuilder held in map. index walks the slot arrays, and
 * advanceToValid skips slots whose presence value is negative. remove checks modCount, then
 * deletes the entry at lastReturned. It then records the builder's new modCount, so the iterator's
 * own deletion does not trip later checks.
 */
package util.collections;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

import global.Singleton;

import mapbuilder.HashMapBuilder;

public abstract class ArrayMapIterator {
    public int expectedModCount;
    public int index;
    public Object map;
    public int lastReturned;

    public ArrayMapIterator() {
        // Only the no-argument constructor creates the shared Singleton, and only when none exists
        // yet; the int constructor leaves it untouched.
        if (Singleton.instance == null) {
            Singleton.instance = new Singleton(11);
        }
    }

    // Reads a 16-bit value from the buffer when the offset is within bounds
    public int readShortAt(int offset) {
        // map is read here as a ByteBuffer, with lastReturned as the base and expectedModCount as
        // the limit. For example, offset 4 with limit 10 and base 8 reads bytes 12 and 13, and
        // offset 10 returns 0.
        return offset < this.expectedModCount ?
                ((ByteBuffer) this.map).getShort(offset + this.lastReturned) : 0;
    }

    public void checkForComodification() {
        if (((HashMapBuilder) this.map).modCount != expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    // Skips removed slots
    public void advanceToValid() {
        while (index < ((HashMapBuilder) map).length &&
                ((HashMapBuilder) map).presenceArray[index] < 0) {
            ++index;
        }
    }

    public boolean hasNext() {
        return index < ((HashMapBuilder) map).length;
    }

    public void remove() {
        checkForComodification();
        // lastReturned is -1 after each remove, so a second remove in a row throws until next() is
        // called.
        if (lastReturned
                == -1) {
            throw new IllegalStateException(
                    "Call next() before removing element from the iterator.");
        }
        HashMapBuilder builder = (HashMapBuilder) this.map;
        builder.checkIsMutable();
        builder.removeEntryAt(this.lastReturned);
        this.lastReturned
                = -1;
        this.expectedModCount = builder.modCount;
    }

    public ArrayMapIterator(int flag) {
    }
}
