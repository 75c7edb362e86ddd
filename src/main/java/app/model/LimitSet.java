/*
 * Serializable set of six optional integer limits, held as boxed Integer so any of them may be
 * null. Getters return the boxed value, and unboxing a null one into an int throws
 * NullPointerException.
 */
package app.model;

import java.io.Serializable;

public final class LimitSet implements Serializable {
  private final Integer limitA;

  private final Integer limitB;

  private final Integer limitC;

  private final Integer limitD;

  private final Integer limitE;

  private final Integer limitF;

  /**
   * Arguments bind by position to limitA through limitF in that order; swapping two arguments of
   * the same type compiles silently.
   */
  public LimitSet(final Integer limitA, final Integer limitB, final Integer limitC,
      final Integer limitD, final Integer limitE, final Integer limitF) {
    this.limitA = limitA;

    this.limitB = limitB;

    this.limitC = limitC;

    this.limitD = limitD;

    this.limitE = limitE;

    this.limitF = limitF;
  }

  public Integer getLimitE() {
    return this.limitE;
  }

  public Integer getLimitF() {
    return this.limitF;
  }

  public Integer getLimitD() {
    return this.limitD;
  }

  public Integer getLimitA() {
    return this.limitA;
  }

  public Integer getLimitC() {
    return this.limitC;
  }

  public Integer getLimitB() {
    return this.limitB;
  }
}
