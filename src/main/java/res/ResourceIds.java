package res;

import jp.co.minetro.epossupportapp.R;

/**
 * Resource ids of the identity-verification screens, by the names their callers use.
 */
public final class ResourceIds {
    public static final int StyleableIds = R.string.ekyc_styleable_ids;
    public static final int cardTypeLabel = R.string.ekyc_card_type_label;
    public static final int cardTypeLayout = R.string.ekyc_card_type_layout;
}
