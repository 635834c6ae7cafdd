/*
 * Shows a long Snackbar on the activity's android.R.id.content view, taking a string resource for
 * errors or plain text for information.
 */
package com.cyletec.framework.utils

import android.app.Activity
import com.google.android.material.snackbar.Snackbar

/**
 * Snackbar messages on the activity's content view.
 */
object SnackbarHelper {

    fun showErrorMessage(activity: Activity, stringResId: Int) {
        Snackbar.make(activity.findViewById(android.R.id.content), stringResId, Snackbar.LENGTH_LONG).show()
    }

    fun showInfoMessage(activity: Activity, text: String) {
        Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show()
    }
}
