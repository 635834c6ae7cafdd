package com.cyletec.framework.utils

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.cyletec.framework.R

/**
 * Asks once for consent to the privacy policy; once it is given, later calls call back at once.
 */
object CookiesDialogHelper {

    const val COOKIES_PREFERENCE_FILE = "cookies_preference"
    const val PRIVACY_POLICY_ACCEPTED = "privacy_policy_accepted"

    /**
     * The dialog can't be cancelled; its neutral button shows secondTextUrl in place of the first
     * page and keeps the dialog open.
     */
    fun showGDPRDialog(activity: Activity, firstTextUrl: String, secondTextUrl: String, callback: GDPRDialogCallback) {
        val prefs = activity.getSharedPreferences(COOKIES_PREFERENCE_FILE, Context.MODE_PRIVATE)
        if (prefs.getBoolean(PRIVACY_POLICY_ACCEPTED, false)) {
            callback.onPrivacyPolicyAccepted()
            return
        }
        val webView = WebView(activity)
        webView.loadUrl(firstTextUrl)
        val dialog = AlertDialog.Builder(activity)
            .setView(webView)
            .setCancelable(false)
            .setNeutralButton(R.string.gdpr_more_info, null)
            .setPositiveButton(R.string.gdpr_accept) { _, _ ->
                prefs.edit().putBoolean(PRIVACY_POLICY_ACCEPTED, true).apply()
                callback.onPrivacyPolicyAccepted()
            }
            .show()
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
            webView.loadUrl(secondTextUrl)
        }
    }

    interface GDPRDialogCallback {
        fun onPrivacyPolicyAccepted()
    }
}
