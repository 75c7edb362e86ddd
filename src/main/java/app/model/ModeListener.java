/*
 * Single-method callback that receives a ResultInfo; usable as a lambda target.
 */
package app.model;

import app.result.ResultInfo;

public interface ModeListener {
  void accept(ResultInfo mode);
}
