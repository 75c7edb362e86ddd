/*
 * Wraps a token string and resolves one from a DocumentType and a ComplyStep, returning null when
 * no handler key applies.
 */
package app.ekyc3;

public final class TokenHolder 
{
    public final String value;

    public TokenHolder(String value) 
    {
        this.value = value;
    }

    public static TokenHolder resolve(DocumentType docType, ComplyStep step) 
    {
        // only the document types at positions 0, 1 and 3 carry a token
        int ordinal = docType.ordinal();
        if (ordinal != 0 && ordinal != 1 && ordinal != 3)
        {
            return null;
        }
        DocumentType2 side = DocumentType2.fromCardType(step, 1);
        KeyedValue holder = null;
        try
        {
            // An IllegalArgumentException from the lookup is swallowed and treated like a missing
            // handler, which gives null.
            holder = HandlerLookup.find(side, docType);
        }
        catch (IllegalArgumentException e)
        {
        }
        return holder != null ? new TokenHolder(holder.key) : null;
    }
}
