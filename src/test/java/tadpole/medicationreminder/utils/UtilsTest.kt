package tadpole.medicationreminder.utils

import tadpole.medicationreminder.saveBundledAdParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    private val context = RuntimeEnvironment.getApplication()

    /** The taken-dose count starts at the interstitial constant (so the first save shows one) and grows by one. */
    @Test
    fun medicationTakenCountStartsAtTheConstant() {
        saveBundledAdParams()
        assertEquals(3, InterstitialsUtils.getMedicationTakenInterstitialCount(context))
        InterstitialsUtils.incrementMedicationTakenInterstitialCount(context)
        InterstitialsUtils.incrementMedicationTakenInterstitialCount(context)
        assertEquals(5, InterstitialsUtils.getMedicationTakenInterstitialCount(context))
    }

    /** Only the first call reports a first launch. */
    @Test
    fun firstLaunchOnlyOnce() {
        assertTrue(FirstTimeUtils.isFirstLaunch(context))
        assertFalse(FirstTimeUtils.isFirstLaunch(context))
        assertFalse(FirstTimeUtils.isFirstLaunch(context))
    }
}
