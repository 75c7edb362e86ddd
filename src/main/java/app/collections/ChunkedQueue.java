/*
 * Append-only list kept as a chain of arrays, each holding blockSize values plus a last slot
 * linking to the next array; forEachUntil walks the chain until the predicate returns true.
 */
package app.collections;

public class ChunkedQueue<T> {
  final Object[] head;

  Object[] tail;

  int blockIndex;

  final int blockSize;

  public ChunkedQueue(int capacityHint) {
    this.blockSize = capacityHint;
    this.head = new Object[capacityHint  + 1 ];
    this.tail = head;
  }

  public void add(T value) {
    int idx = blockIndex;
    int sz = blockSize;
    // With blockSize 4, the fifth add finds idx 4, links a new 5-slot array into slot 4 and stores
    // the value at index 0.
    if (idx == sz) {
      Object[] next = new Object[sz + 1];
      tail[sz] = next;
      tail = next;
      idx = 0;
    }
    tail[idx] = value;
    blockIndex = idx + 1;
  }


  public void forEachUntil(Predicate<? super T> predicate) {
    Object[] b = head;
    int sz = blockSize;
    while (b != null) {
      for (int i = 0; i < sz; i++) {
        Object v = b[i];
        // A null slot ends the scan of this block, and the walk then follows the link slot.
        if (v == null) {
          break;
        }
        if (predicate.test((T)v)) {
          return;
        }
      }
      b = (Object[])b[sz];
    }
  }

  public interface Predicate<T> extends io.reactivex.functions.Predicate<T> {
    @Override
    boolean test(T t);
  }
}
