package app.iam

import android.app.Activity

// Reset prevention flag kept in the activity Intent.
object ResetGuard {
    // Sets the prevent-reset flag on the activity's intent.
    fun markPreventReset(activity: Activity?) {
        // This literal must stay equal to INTENT_KEY or consumePreventReset never sees the flag.
        activity?.intent?.putExtra("krt_iam_prevent_reset", true)
    }

    // Reads and clears the prevent-reset flag of the activity's intent.
    fun consumePreventReset(activity: Activity): Boolean {
        val intent = activity.intent
        if (intent != null) {
            val shouldIgnore = intent.getBooleanExtra(INTENT_KEY, false)
            // Removed after reading so the flag takes effect once; a second read returns false.
            intent.removeExtra(INTENT_KEY)
            return shouldIgnore
        }
        return false
    }

    private const val INTENT_KEY = "krt_iam_prevent_reset"
}
