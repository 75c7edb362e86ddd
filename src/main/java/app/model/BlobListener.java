/*
 * Single-method callback that receives a Blob; usable as a lambda target.
 */
package app.model;

import app.result.Blob;

public interface BlobListener {
  void accept(Blob blob);
}
