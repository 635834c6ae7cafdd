/*
 * Base activity that sets the layout a subclass names in onCreate and turns on the toolbar's up
 * arrow when hasBackToolbarButton is true. That arrow is handled as a back press. On every resume
 * it reports getScreenName to Firebase Analytics as the current screen. It also keeps a counter in
 * shared preferences that drives a one-time rate prompt.
 */
package com.cyletec.framework.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cyletec.framework.R
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sets the subclass's layout, shows the back arrow when asked and logs the screen name.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getActivityLayoutResourceId())
        if (hasBackToolbarButton()) {
            // With no action bar, the null check skips this.
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, getScreenName(), null)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        // Returning true marks the up navigation as handled.
        return true
    }

    /**
     * Counts the calls and asks for a rating on the third one only.
     */
    fun showRateDialogIfNeeded() {
        val prefs = getSharedPreferences(RATE_PREFERENCE_FILE, Context.MODE_PRIVATE)
        // The count lives in preferences, so it carries over between activities and launches:
        // calls 1 and 2 store 1 and 2 and show nothing, call 3 stores 3.
        val count = prefs.getInt(RATE_DIALOG_COUNT, 0) + 1
        prefs.edit().putInt(RATE_DIALOG_COUNT, count).apply()
        // Only 3 matches, and the stored count only grows, so later calls store 4, 5 and so on
        // without showing the prompt again.
        if (count == 3) {
            AlertDialog.Builder(this)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_rate) { _, _ ->
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                }
                .setNegativeButton(R.string.rate_dialog_later, null)
                .show()
        }
    }

    abstract fun getActivityLayoutResourceId(): Int

    abstract fun getScreenName(): String

    abstract fun hasBackToolbarButton(): Boolean

    companion object {
        const val RATE_PREFERENCE_FILE = "rate_preference"
        const val RATE_DIALOG_COUNT = "rate_dialog_count"
    }
}
