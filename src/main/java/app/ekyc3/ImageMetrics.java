/*
 * Computes brightness and sharpness measures from a luma plane read through ByteArrayAccessor. Its
 * first and second give width and height, and getUnsignedByte reads 0..255 at row-major index
 * y*first+x. Each static method scans the whole plane independently.
 */
package app.ekyc3;

import android.util.Pair;

import java.util.Arrays;

/**
 * 画像の輝度に関する指標 ( 畳み込み応答の分散・高輝度画素の割合・平均輝度 ) を算出するユーティリティ。
 */
public abstract class ImageMetrics {

  public static final UnsignedByteComparator byteComparator = new UnsignedByteComparator();

  // 3x3 カーネルで畳み込み ( 端は折り返し ) 、応答の分散を求める
  public static double edgeVariance( ByteArrayAccessor yData ) {
    short[][] kernel = LaplacianKernel.kernel;
    int width = yData.first;
    int height = yData.second;
    int frame = width * height;

    Short output[] = new Short[ frame ];
    for( int y = 0; y < height; ++y ) {
      for( int x = 0; x < width; ++x ) {
        short result = 0;
        for( int ky = 0; ky < 3; ++ky ) {
          for( int kx = 0; kx < 3; ++kx ) {
            // Borders mirror without repeating the edge pixel: with width 4, tx = -1 becomes 1 and
            // tx = 4 becomes 2. The index stays inside the image only when width and height are at
            // least 2.
            int tx = ( x + kx - 1 );
            int ty = ( y + ky - 1 );
            if( tx < 0 ) {
              tx *= -1;
            } else if( tx >= width ) {
              tx = width * 2 - tx - 2;
            }
            if( ty < 0 ) {
              ty *= -1;
            } else if( ty >= height ) {
              ty = height * 2 - ty - 2;
            }
            int n = yData.getUnsignedByte( yData.first * ty + tx );
            result = (short) ( kernel[ ky ][ kx ] * n + result );
          }
        }
        output[ y * width + x ] = result;
      }
    }
    Long sumPSquared = 0l;
    Long sumP = 0l;
    for( int y = 0; y < height; ++y ) {
      for( int x = 0; x < width; ++x ) {
        short p = output[ y * width + x ];
        sumPSquared += p * p;
        sumP += p;
      }
    }
    // Variance is the mean of squares minus the square of the mean, and an empty frame gives NaN
    // from 0 / 0.
    return sumPSquared / (double) frame - ( ( (double) sumP ) / frame ) * ( ( (double) sumP ) / frame );
  }

  /** 上位 10% の輝度から閾値を求め、閾値以上の画素の割合を返す */
  public static double computeDarkRatio( ByteArrayAccessor yData ) {
    // Sorting a clone leaves the accessor's own array order untouched, and values must hold a
    // Byte[].
    Byte sorted[] = ((Byte[]) yData.values).clone();
    Arrays.sort( sorted, byteComparator );
    // percentile90 is the 90th-percentile value (1000 pixels gives index 900). With percentile90
    // = 200 and maximum = 250, threshold = 200 + 0.86 * 50 = 243, clamped to 0..255.
    int percentile90 = sorted[ (int) ( ( sorted.length * 0.90 ) ) ] & 0xff;
    int maximum = sorted[ sorted.length - 1 ] & 0xff;
    double margin = ( ( maximum - percentile90 ) * 0.86 );
    int threshold = (int) Math.min( Math.max( ( percentile90 + margin ), 0 ), 255 );
    // The search must use the same unsigned order as the sort.
    int i = lowerBound( sorted, threshold );
    double ratio = (float) ( sorted.length - i ) / sorted.length;

    // 輝度 225 以上の画素が 4 割を超える場合は割合を大きく下げる
    i = lowerBound( sorted, 0xe1 );
    double brightRatio = (float) ( sorted.length - i ) / sorted.length;
    // Example: a ratio of 0.03 with half the pixels at 225 or more drops to 0.0003.
    if( brightRatio > 0.4 ) {
      ratio *= 0.01;
    }
    return ratio;
  }

  // 符号なしで value 以上となる最初の添字 ( 無ければ length ) を返す
  private static int lowerBound( Byte[] sorted, int value ) {
    int lo = 0;
    int hi = sorted.length;
    while( lo < hi ) {
      // Example: for unsigned [10, 200, 200, 250], value 200 returns 1 and value 251 returns 4.
      int mid = ( lo + hi ) >>> 1;
      if( ( sorted[ mid ] & 0xff ) < value ) {
        lo = mid + 1;
      } else {
        hi = mid;
      }
    }
    return lo;
  }

  public static Pair<Double, Double> countSaturatedPixels( ByteArrayAccessor yData ) {
    int width = yData.first;
    int height = yData.second;
    int white = 0;
    int total = 0;
    for( int y = 0; y < height; ++y ) {
      for( int x = 0; x < width; ++x ) {
        int n = yData.getUnsignedByte( yData.first * y + x );
        if( n >= 252 ) {
          ++white;
        } else if( n >= 248 ) {
          ++total;
        }
      }
    }
    double iw = white;
    // r1 is the share of pixels at 252 or more. r2 divides that count by the count in 248..251,
    // with the divisor floored at 1 to avoid division by zero. Example: 10000 pixels with 50 at
    // 252+ and 25 in 248..251 give r1 0.005 and r2 2.0.
    double r1 = 1.0 / ( width * height ) * iw;
    double r2 = iw / ( total > 0 ? total : 1 );
    return new Pair<>( r1, r2 );
  }

  public static double meanBrightness( ByteArrayAccessor yData ) {
    int width = yData.first;
    int height = yData.second;
    long sum = 0;
    for( int y = 0; y < height; ++y ) {
      for( int x = 0; x < width; ++x ) {
        sum += yData.getUnsignedByte( width * y + x );
      }
    }
    // The result is normalised to 0..1: a plane of all 128 gives about 0.502, and an empty plane
    // gives NaN.
    return (double) sum / ( width * height ) / 255.0;
  }

}
