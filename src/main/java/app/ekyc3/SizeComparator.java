/*
 * Orders android.util.Size by height, then width, ascending, so 1280x720 sorts before 640x1080.
 * Arguments that are not Size throw ClassCastException.
 */
package app.ekyc3;

import android.util.Size;

import java.util.Comparator;

public final class SizeComparator implements Comparator {
    @Override
    public final int compare( Object object, Object object2 ) {
        Size size = (Size)object;
        Size size2 = (Size)object2;
        int h = size.getHeight();
        if( h != size2.getHeight() ) {
            return h - size2.getHeight();
        }
        return size.getWidth() - size2.getWidth();
    }
}
