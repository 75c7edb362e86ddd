/*
 * Mutable capture record that starts in state 1 and unfinished. source, buffer and output start
 * null.
 */
package app.ekyc3;

public final class CaptureSnapshot {
    public int state = 1;
    public NoticeHolder source;
    public FrameBuffer buffer;
    public TermsData output;
    public boolean finished = false;
}
