/*
 * Implements ChipListener2 by holding a single Android Context, fixed at construction.
 */
package app.ekyc3;

import android.content.Context;

public final class ContextHolder implements ChipListener2 
{
    public final Context context;

    public ContextHolder(Context context) 
    {
        this.context = context;
    }
}
