/*
 * The weights sum to zero, so a region of constant value gives zero response.
 */
package app.ekyc3;

// 3x3 のラプラシアンカーネル。

public abstract class LaplacianKernel {
    public static final short[][] kernel = new short[][]{
            {0, 1, 0},
            {1, -4, 1},
            {0, 1, 0}
    };
}
