package com.cyletec.framework.ads

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.cyletec.framework.R
import com.cyletec.framework.ads.models.NativeAdModel
import com.cyletec.framework.ads.nativead.NativeAdGenerator
import com.cyletec.framework.ads.nativead.list.NativeAdsLoader
import com.cyletec.framework.ads.nativead.list.NativeAdsOneByOneLoader
import com.cyletec.framework.ui.fragments.InterstitialBaseFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import tadpole.medicationreminder.models.Medication
import tadpole.medicationreminder.models.MedicationEvent
import tadpole.medicationreminder.ui.FirstMedicationActivity
import tadpole.medicationreminder.saveBundledAdParams
import tadpole.medicationreminder.ui.MedicationTakenActivity

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun firstScreen() = Robolectric.buildActivity(FirstMedicationActivity::class.java).setup().get()

    /** Banner chain: AdMob, then Facebook fail, and the first screen's banner placeholder is hidden. */
    @Test
    fun bannerHiddenAfterEveryNetworkFailed() {
        saveBundledAdParams()
        val placeholder = firstScreen().findViewById<FrameLayout>(R.id.adPlaceholder)
        assertTrue(placeholder.getChildAt(0) is com.facebook.ads.AdView)
        assertEquals(View.GONE, placeholder.visibility)
    }

    /** Interstitial chain: Save tapped before the networks answer shows a spinner, then the screen closes OK. */
    @Test
    fun interstitialChainEndsInNextScreen() {
        saveBundledAdParams()
        val event = MedicationEvent(1, "Aspirin", System.currentTimeMillis(), false, Medication())
        val activity = Robolectric.buildActivity(MedicationTakenActivity::class.java,
            MedicationTakenActivity.getCallingIntent(context, event)).create().get()
        activity.findViewById<View>(tadpole.medicationreminder.R.id.saveBt).performClick()
        val spinner = ShadowDialog.getLatestDialog()
        assertTrue(spinner.isShowing)
        assertFalse(activity.isFinishing)
        ShadowLooper.idleMainLooper()
        assertFalse(spinner.isShowing)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    class ChainFragment : InterstitialBaseFragment() {
        var nextShown = false
        override val interstitialUnitId = arrayOf("admob-id", "facebook-id")
        override val isInterstitialActivated = true
        override fun showNextScreen() { nextShown = true }
        fun show() = showInterstitial()
    }

    /** The fragment's chain: a show asked for while loading waits with a spinner until every network failed. */
    @Test
    fun fragmentInterstitialChainEndsInNextScreen() {
        saveBundledAdParams()
        val fragment = ChainFragment()
        firstScreen().supportFragmentManager.beginTransaction().add(fragment, "ads").commitNow()
        fragment.show()
        val spinner = ShadowDialog.getLatestDialog()
        assertTrue(spinner.isShowing)
        assertFalse(fragment.nextShown)
        ShadowLooper.idleMainLooper()
        assertFalse(spinner.isShowing)
        assertTrue(fragment.nextShown)
    }

    /** NativeAdGenerator hides its frame once AdMob and Facebook (with its retries) failed. */
    @Test
    fun nativeAdFrameHiddenAfterEveryNetworkFailed() {
        saveBundledAdParams()
        val frame = FrameLayout(context)
        NativeAdGenerator(context, arrayOf("admob-native", "facebook-native"), frame,
            android.view.LayoutInflater.from(context), tadpole.medicationreminder.R.layout.medication_renderer_row).loadAd()
        assertEquals(View.VISIBLE, frame.visibility)
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, frame.visibility)
    }

    /** NativeAdsLoader with Facebook first delivers the asked number of (request-free) Facebook ads at once;
     * NativeAdsOneByOneLoader gets them one by one, past AdMob's failures. */
    @Test
    fun nativeAdsLoadersDeliverFacebookAds() {
        var ads: ArrayList<NativeAdModel>? = null
        saveBundledAdParams(intArrayOf(2, 1))
        NativeAdsLoader(context, arrayOf("facebook-native", "admob-native")) { ads = it }.loadAds(3)
        assertEquals(3, ads!!.size)
        ads = null
        saveBundledAdParams()
        NativeAdsOneByOneLoader(context, arrayOf("admob-native", "facebook-native")) { ads = it }.loadAds(2)
        assertEquals(null, ads)
        ShadowLooper.idleMainLooper()
        assertEquals(2, ads!!.size)
    }

    /** The native loaders move on past AdMob's failure, and hand over what they have once the last network failed
     * or came up short. */
    @Test
    fun nativeAdsLoadersStopAfterLastNetwork() {
        var ads: ArrayList<NativeAdModel>? = null
        saveBundledAdParams()
        NativeAdsLoader(context, arrayOf("admob-native", "facebook-native")) { ads = it }.loadAds(2)
        ShadowLooper.idleMainLooper()
        assertEquals(2, ads!!.size)
        NativeAdsLoader(context, arrayOf("", "")) { ads = it }.loadAds(2)
        assertEquals(listOf<NativeAdModel>(), ads)
        ads = null
        NativeAdsOneByOneLoader(context, arrayOf("", "")) { ads = it }.loadAds(2)
        assertEquals(listOf<NativeAdModel>(), ads)
        saveBundledAdParams(intArrayOf(1))
        val batch = arrayListOf(NativeAdModel(true, "admob-native"))
        NativeAdsLoader(context, arrayOf("admob-native")) { ads = it }.apply { loadAds(3) }.onNativeAdsLoaded(batch)
        assertEquals(batch, ads)
    }

    /** Unit ids follow adsNetwork's order: admob for 1, facebook for 2, "" for an unknown code or key. */
    @Test
    fun adUnitIdsByNetworkOrder() {
        assertEquals(0, AdsHelper.getAdUnitId(context, "mainBannerId", false).size)
        saveBundledAdParams(intArrayOf(2, 1, 7))
        assertArrayEquals(arrayOf("facebook-main-banner", "admob-main-banner", ""),
            AdsHelper.getAdUnitId(context, "mainBannerId", false))
        assertArrayEquals(arrayOf("", "admob-app-id", ""), AdsHelper.getAdUnitId(context, "appId", false))
    }
}
