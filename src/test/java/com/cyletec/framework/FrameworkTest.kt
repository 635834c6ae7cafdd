/*
 * Robolectric tests of two prompts driven through FirstMedicationActivity: CookiesDialogHelper's
 * privacy-policy consent dialog and BaseActivity's rate prompt. Both prompts store their state in
 * shared preferences. Each test builds real activities, gets the dialog from ShadowDialog, and
 * clicks its buttons. It idles the main looper before asserting, so click handling and dismissals
 * have finished. Both tests count on starting with empty preferences.
 */
package com.cyletec.framework

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.cyletec.framework.utils.CookiesDialogHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import tadpole.medicationreminder.ui.FirstMedicationActivity

@RunWith(RobolectricTestRunner::class)
class FrameworkTest {

    private fun firstScreen() = Robolectric.buildActivity(FirstMedicationActivity::class.java).setup().get()

    /**
     * Depth-first search of the view tree for the first WebView, used to reach the one
     * CookiesDialogHelper sets as the dialog's view.
     */
    private fun findWebView(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findWebView(g.getChildAt(it)) } }

    /** Consent: the first call shows the policy page, Accept calls back; a later call calls back at once, no dialog. */
    @Test
    fun consentAskedOnlyOnce() {
        val activity = firstScreen()
        var accepted = 0
        val callback = object : CookiesDialogHelper.GDPRDialogCallback {
            override fun onPrivacyPolicyAccepted() { accepted++ }
        }
        CookiesDialogHelper.showGDPRDialog(activity, "https://policy.example/1", "https://policy.example/2", callback)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val webView = findWebView(dialog.window!!.decorView)!!
        assertEquals("https://policy.example/1", shadowOf(webView).lastLoadedUrl)
        assertFalse(shadowOf(dialog).isCancelable)
        // The neutral listener was replaced after show, so this click loads the second page and
        // the dialog stays open.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        assertEquals("https://policy.example/2", shadowOf(webView).lastLoadedUrl)
        assertTrue(dialog.isShowing)
        assertEquals(0, accepted)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the positive button's handling and the dismissal finish before the checks.
        ShadowLooper.idleMainLooper()
        assertEquals(1, accepted)
        assertFalse(dialog.isShowing)
        // A fresh activity shares the app's preferences, so the stored acceptance calls back at
        // once and no new dialog appears.
        CookiesDialogHelper.showGDPRDialog(firstScreen(), "https://policy.example/1", "https://policy.example/2", callback)
        assertEquals(2, accepted)
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    /** Rate prompt: only the third call shows it (Rate opens the store page), later calls never again. */
    @Test
    fun rateDialogOnTheThirdCallOnly() {
        val activity = firstScreen()
        // Calls one and two only raise the stored count to 1 and 2.
        repeat(2) { activity.showRateDialogIfNeeded() }
        assertNull(ShadowDialog.getLatestDialog())
        activity.showRateDialogIfNeeded()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("market://details?id=" + activity.packageName), intent.data)
        // The count lives in preferences, not the activity, so this new activity's three calls
        // take it to 4, 5 and 6, and none of them shows a dialog.
        val again = firstScreen()
        repeat(3) { again.showRateDialogIfNeeded() }
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }
}
