package app.ekyc3;

import core.StateHandler2;

/**
 * Each holder creates its own buffer pool.
 */
public final class BufferHolder {

    public final LruCache buffer;

    /** The My Number read outcome; null until a read stores it. */
    public StateHandler2 state;

    public BufferHolder() {
        buffer = new LruCache();
    }


}
