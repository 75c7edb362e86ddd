/*
 * Holds a BitmapTransformer source and a mutable ScanResult cache, created fresh for each
 * instance.
 */
package app.ekyc3;

public final class Repository 
{
    public final BitmapTransformer source;
    public ScanResult cache;

    public Repository(BitmapTransformer source) 
    {
        cache = new ScanResult();
        this.source = source;
    }
}
