package app.ekyc3;

/**
 * Each holder creates its own buffer pool.
 */
public final class BufferHolder {

    public final BufferPool buffer;

    public BufferHolder() {
        buffer = new BufferPool();
    }


}
