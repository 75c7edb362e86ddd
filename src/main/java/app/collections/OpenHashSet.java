/*
 * Hash set using open addressing with linear probing over a power-of-two array. mask picks the
 * slot, and threshold (capacity times loadFactor) decides when add doubles the table. remove
 * closes the gap it leaves by shifting later entries back, so the probes in add and remove, which
 * stop at the first empty slot, still reach every entry. getTable returns the raw array, nulls
 * included.
 */
package app.collections;

public final class OpenHashSet<T> {
    int size;
    final float loadFactor;
    int mask;
    int threshold;
    T[] table;
    public OpenHashSet() {
        this(16, 0.75f);
    }
    /**
     * Multiplies by a fixed odd constant and folds the high 16 bits into the low ones, so the low
     * bits kept by the mask depend on the whole hash.
     */
    static int hash(int h) {
        return ((h * 0x9E3779B9) >>> 16) ^ (h * 0x9E3779B9);
    }
    public boolean add(T t) {
        T[] a = table;
        int m = mask;
        int idx = hash(t.hashCode()) & m;
        T o = a[idx];
        if (o != null) {
            if (o.equals(t)) {
                return false;
            }
            for (;;) {
                idx = (idx + 1) & m;
                o = a[idx];
                if (o == null) {
                    break;
                }
                if (o.equals(t)) {
                    return false;
                }
            }
        }
        a[idx] = t;
        // With the default 16 slots and a threshold of 12, the twelfth insert doubles the table to
        // 32.
        if (++size >= threshold) {
            resize();
        }
        return true;
    }
    public Object[] getTable() {
        return table;
    }
    void resize() {
        T[] a = table;
        int n = a.length;
        int newCapacity = n << 1;
        int m = newCapacity - 1;

        Object[] b = new Object[newCapacity];

        // Walks the old array from its end, skipping nulls, and stops after moving exactly size
        // entries, each probed again into the doubled table.
        for (int j = size; j-- != 0;) {
            while (a[--n] == null) ;  // skip null entries
            int h = hash(a[n].hashCode()) & m;
            if (b[h] != null) {
                while (b[h = (h + 1) & m] != null) ;
            }
            b[h] = a[n];
        }

        mask = m;
        threshold = (int)(newCapacity * loadFactor);
        table = (T[])b;
    }
    public boolean remove(T t) {
        T[] a = table;
        int m = mask;
        int idx = hash(t.hashCode()) & m;

        T o = a[idx];
        if (o == null) {
            return false;
        }
        if (o.equals(t)) {
            return backshiftDelete(idx, a, m);
        }
        for (;;) {
            idx = (idx + 1) & m;
            o = a[idx];
            if (o == null) {
                return false;
            }
            if (o.equals(t)) {
                return backshiftDelete(idx, a, m);
            }
        }
    }
    boolean backshiftDelete(int i, T[] a, int m) {
        --size;

        for (;;) {
            int j = i + 1;
            for (;;) {
                j &= m;
                T o = a[j];
                if (o == null) {
                    a[i] = null;
                    return true;
                }

                // k is the home slot of the entry at j. That entry moves back into the hole at i
                // only if k does not lie cyclically in (i, j]; otherwise the hole does not break
                // its probe chain.
                int k = hash(o.hashCode()) & m;

                if (i <= j) {
                    if (i >= k || k > j) {
                        a[i] = o;
                        i = j;
                        break;
                    }
                } else
                    if (i >= k && k > j) {
                        a[i] = o;
                        i = j;
                        break;
                    }
                j++;
            }
        }
    }

    public OpenHashSet(int expectedCapacity) {
        this(expectedCapacity, 0.75f);
    }

    public OpenHashSet(int expectedCapacity, float loadFactor) {
        this.loadFactor = loadFactor;
        // expectedCapacity 10 gives a 16-slot table, mask 15 and threshold 12 at load factor 0.75.
        int m = HashCapacity.tableSizeFor(expectedCapacity);
        this.mask = m - 1;
        threshold = (int)(m * loadFactor);
        this.table = (T[])new Object[m];
    }
}
