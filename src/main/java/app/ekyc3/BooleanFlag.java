/*
 * Immutable boolean wrapper; the boxed constructor maps a null Boolean to false.
 */
package app.ekyc3;

public final class BooleanFlag 
{
    public final boolean value;

    public BooleanFlag(boolean value) 
    {
        this.value = value;
    }

    public BooleanFlag(Boolean value) 
    {
        this(value != null ? value.booleanValue() : false);
    }
}
