/*
 * Application subclass that, when the process starts, records itself in a companion field and then
 * sets up crash reporting, the Realm database and, when AdsHelper allows it, mobile ads.
 * Realm.init has to run here, before any Realm.getDefaultInstance call in the database helpers.
 */
package tadpole.medicationreminder

import android.app.Application
import android.content.Context

import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.MobileAds
import com.cyletec.framework.ads.AdsHelper

import io.fabric.sdk.android.Fabric
import io.realm.Realm

class ApplicationConfig : com.cyletec.framework.ApplicationConfig() {

    override fun onCreate() {
        super.onCreate()
        initialize()
    }

    fun initialize() {
        // Set first, so instance and applicationContextInstance are non-null once onCreate has
        // run.
        application = this

        Fabric.with(this, Crashlytics())

        Realm.init(this)

        // AdMob
        if (AdsHelper.showAds(this))
            // The AdMob app id is read from the ad params map under the APP_ID key; the cast
            // throws if that entry is missing or is not a String.
            MobileAds.initialize(this, AdsHelper.getAdParams(this).admob[Constants.APP_ID] as String)
    }

    companion object {
        var application: Application? = null

        val instance: Application? get() {
            return application
        }

        val applicationContextInstance: Context get() {
            // Throws if called before onCreate has set application.
            return application!!.applicationContext
        }
    }
}
