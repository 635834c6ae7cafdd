/*
 * Walks the splash screen with every connection refused: consent dialog, ad settings from the
 * bundled asset, then Enter, and checks which screen Enter opens. launchAndEnter holds the shared
 * steps and returns the started activity's class name, so each test differs only in what is stored
 * beforehand.
 */
package tadpole.medicationreminder.ui

import android.view.View
import androidx.appcompat.app.AlertDialog
import com.cyletec.framework.ads.AdsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import tadpole.medicationreminder.R
import tadpole.medicationreminder.ddbb.MedicationDBHelper
import tadpole.medicationreminder.ddbb.MedicationEventDBHelper
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.waitUntil
import tadpole.medicationreminder.withoutNetwork

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /** Consent → settings from the bundled asset → Enter; returns the started activity's class name. */
    private fun launchAndEnter(): String? = withoutNetwork {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val enter = splash.findViewById<View>(R.id.enterBt)
        val consent = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(consent.isShowing)
        // Enter stays hidden until consent is given and the settings are loaded.
        assertEquals(View.GONE, enter.visibility)
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The settings load on the background executor, so the looper is pumped until Enter
        // appears.
        waitUntil { enter.visibility == View.VISIBLE }
        assertEquals(listOf(1, 2), AdsHelper.getAdParams(splash).adsNetwork.toList())
        enter.performClick()
        // peek leaves the intent in place for the next line to take.
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        shadowOf(splash).nextStartedActivity.component?.className
    }

    /**
     * With no medication stored, Enter goes to the first-medication screen.
     */
    @Test
    fun enterOpensFirstMedicationWhenNoneStored() {
        assertEquals(FirstMedicationActivity::class.java.name, launchAndEnter())
    }

    /** With a medication stored, consent also makes its next week's doses, and Enter opens the week view. */
    @Test
    fun enterOpensMainWithAStoredMedication() {
        // It never ends and keeps the default start, so doses exist in the coming week.
        MedicationDBHelper.saveMedication(Medication(name = "Ibuprofen", durationType = Medication.DURATION_TYPE_NEVER))
        assertEquals(MainActivity::class.java.name, launchAndEnter())
        assertTrue(MedicationEventDBHelper.getNextWeekEvents().isNotEmpty())
    }
}
