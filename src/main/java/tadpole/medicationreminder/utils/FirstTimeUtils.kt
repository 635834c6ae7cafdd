package tadpole.medicationreminder.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Utilities to manage first time the app is launched.
 */
class FirstTimeUtils {

    companion object {

        const val PREFS_FILENAME = "tadpole.medicationreminder.prefs"
        const val FIRST_LAUNCH_KEY = "first_launch_key"

        /**
         * Get if app was launched the first time and save it right now.
         * @param context Context to open the SharedPreferences.
         */
        fun isFirstLaunch(context: Context): Boolean {
            val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
            // The value is read before false is written, so only the first call after the
            // preference file is created returns true. Later calls return false.
            val isFirstLaunch = prefs.getBoolean(FIRST_LAUNCH_KEY, true)
            val editor = prefs.edit()
            editor.putBoolean(FIRST_LAUNCH_KEY, false)
            editor.apply()
            return isFirstLaunch
        }
    }
}
