/*
 * Single-method callback that receives a Record; usable as a lambda target.
 */
package app.model;

import app.result.Record;

public interface RecordListener {
  void accept(Record record);
}
