/*
 * Scans a ChipEntryList's CursorState entries for a state flag and fails or completes the given
 * callback.
 */
package app.ekyc3;

import asia.liquidinc.ekyc.repackage.ErrorCauseException;

public final class ConnectionCheckAction implements ResultCallback8 
{
    public final ChipEntryList source;

    public ConnectionCheckAction(ChipEntryList source) 
    {
        this.source = source;
    }

    @Override
    public void onResult(CompletionCallbackWrapper wrapper2) {
        // Any entry that hasFlag reports for 0x0001 produces a connecting error; an empty list
        // always reaches onComplete.
        boolean hasFlag = false;
       for (CursorState cursorState : (java.util.List<CursorState>) source.entries)
       {
           if(StateUtils.hasState(cursorState.position, 0x0001))
           {
               // The loop keeps scanning after a match; the flag only records that at least one
               // entry matched.
               hasFlag = true;
           }

       }

       // Exactly one of onError and onComplete is called per onResult.
       if(hasFlag)
       {
           wrapper2.callback.onError(new ErrorCauseException("connecting error"));
       } else
       {
           wrapper2.callback.onComplete();
       }

    }
}
