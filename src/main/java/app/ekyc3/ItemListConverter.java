/*
 * Maps a raw list of ChipDataFields to ChipDataItem objects, one per entry in the same order, and
 * wraps the result in a LogSerializer.
 */
package app.ekyc3;

import java.util.ArrayList;
import java.util.Locale;

public abstract class ItemListConverter {
    /**
     * ChipDataFields のリストを ChipDataItem のリストへ変換し、LogSerializer にまとめる。
     * countName は小文字化して格納する。
     */
    public static LogSerializer convert(ArrayList list) {
        ArrayList result = new ArrayList(list.size());
        // The unchecked cast means any element that is not a ChipDataFields throws
        // ClassCastException here. Locale.ENGLISH keeps the lowercasing independent of the device
        // locale.
        for (ChipDataFields fields : (ArrayList<ChipDataFields>) list) {
            result.add(new ChipDataItem(
                    fields.fieldId,
                    CountNameMapper.toName(fields.countName).toLowerCase(Locale.ENGLISH),
                    fields.value,
                    fields.status,
                    fields.message,
                    fields.details
            ));
        }
        return new LogSerializer(result);
    }
}
