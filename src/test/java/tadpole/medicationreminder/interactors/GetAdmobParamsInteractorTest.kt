/*
 * Drives the ad-settings interactor end to end on its real job executor and UI thread, with the
 * network shut off. load starts one run and pumps the main looper until the completion callback
 * has stored a result, because that callback is delivered on the main thread.
 */
package tadpole.medicationreminder.interactors

import com.cyletec.framework.ads.models.AdParams
import tadpole.medicationreminder.saveBundledAdParams
import com.cyletec.framework.executors.JobExecutor
import com.cyletec.framework.executors.UIThread
import com.cyletec.framework.interactors.interfaces.GetAdmobParamsInteractor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tadpole.medicationreminder.waitUntil
import tadpole.medicationreminder.withoutNetwork

@RunWith(RobolectricTestRunner::class)
class GetAdmobParamsInteractorTest {

    private fun load(): AdParams {
        var result: AdParams? = null
        GetAdmobParamsInteractorImpl(JobExecutor.getInstance(), UIThread.getInstance())
            .execute(object : GetAdmobParamsInteractor.Callbacks {
                override fun onComplete(adParams: AdParams) { result = adParams }
                // An error leaves result null, so the wait in load fails after 10 s rather than
                // hanging.
                override fun onError() {}
            })
        waitUntil { result != null }
        return result!!
    }

    /** With the server unreachable (every connection refused before it is tried): the bundled settings
     * when none are saved, else the saved ones. */
    @Test
    fun savedSettingsBeforeBundled() {
        withoutNetwork {
            val bundled = load()
            assertArrayEquals(intArrayOf(1, 2), bundled.adsNetwork)
            assertEquals("admob-main-banner", bundled.admob["mainBannerId"])
            // Saves the bundled settings with the networks cut down to 2 alone, so that array is
            // what tells the next load's result apart from the asset.
            saveBundledAdParams(intArrayOf(2))
            assertArrayEquals(intArrayOf(2), load().adsNetwork)
        }
    }
}
