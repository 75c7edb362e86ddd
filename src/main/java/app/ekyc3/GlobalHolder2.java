/*
 * Static, mutable slot for one shared BufferHolder, null until assigned.
 */
package app.ekyc3;

public abstract class GlobalHolder2 
{
    public static BufferHolder instance;
}
