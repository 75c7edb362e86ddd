package analytics

import org.json.JSONException
import org.json.JSONObject

object EventValueParser {
    /** The event values of a push (a JSON object) as a map; missing or malformed JSON gives an empty map. */
    fun parse(json: String?): Map<String, Any> {
        if (json == null) return emptyMap()
        return try {
            val values = JSONObject(json)
            values.keys().asSequence().associateWith { values.get(it) }
        } catch (e: JSONException) {
            emptyMap()
        }
    }
}
