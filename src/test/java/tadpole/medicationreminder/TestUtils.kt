package tadpole.medicationreminder

import android.os.Looper
import com.cyletec.framework.ads.AdsHelper
import com.cyletec.framework.ads.models.AdParams
import com.google.gson.Gson
import java.io.IOException
import java.io.InputStreamReader
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper while the app's background executor works, until [condition] holds
 * (fails after 10 s).
 */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not reached in 10 s" }
        Thread.sleep(20)
    }
}

/** Saves the bundled ad settings (AdMob first, then Facebook; or [networks]), as the splash does. */
fun saveBundledAdParams(networks: IntArray? = null) {
    val context = RuntimeEnvironment.getApplication()
    var params = Gson().fromJson(InputStreamReader(context.assets.open("android_ads.json")), AdParams::class.java)
    if (networks != null) params = params.copy(adsNetwork = networks)
    AdsHelper.saveAdsParams(context, params)
}

/** Runs [block] with every connection refused before it is tried, so the ad-settings server is never contacted. */
fun <T> withoutNetwork(block: () -> T): T {
    val proxies = ProxySelector.getDefault()
    ProxySelector.setDefault(object : ProxySelector() {
        override fun select(uri: URI?) = throw IllegalStateException("no network in tests")
        override fun connectFailed(uri: URI?, sa: SocketAddress?, e: IOException?) {}
    })
    try {
        return block()
    } finally {
        ProxySelector.setDefault(proxies)
    }
}
