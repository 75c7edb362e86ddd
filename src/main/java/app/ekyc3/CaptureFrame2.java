/*
 * Mutable holder pairing a frame's width and height with a DocumentType value.
 */
package app.ekyc3;

public final class CaptureFrame2 {
    public int width;
    public int height;
    public DocumentType image;
}
