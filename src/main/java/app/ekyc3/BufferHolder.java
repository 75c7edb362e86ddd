package app.ekyc3;

import core.MyNumberReadOutcome;

/**
 * Each holder creates its own buffer pool.
 */
public final class BufferHolder {

    public final LruCache buffer;

    /** The My Number read outcome; null until a read stores it. */
    public MyNumberReadOutcome state;

    public BufferHolder() {
        buffer = new LruCache();
    }


}
