/*
 * Loads ad parameters on a worker thread and returns them on the post-execution thread through the
 * stored callbacks. execute keeps the callbacks and schedules run, which first requests the
 * parameters from the remote endpoint service. If that fails for any reason, run falls back to the
 * params AdsHelper already holds when their adsNetwork is non-empty, and otherwise to the
 * android_ads.json asset. Each path logs one ads_params_loaded analytics event whose result, error
 * and solution fields record which source was used.
 */
package tadpole.medicationreminder.interactors

import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.cyletec.framework.ads.AdsHelper
import com.cyletec.framework.ads.models.AdParams
import com.cyletec.framework.executors.PostExecutionThread
import com.cyletec.framework.executors.ThreadExecutor
import com.cyletec.framework.interactors.interfaces.GetAdmobParamsInteractor

import java.io.IOException
import java.io.InputStream

import tadpole.medicationreminder.ApplicationConfig
import tadpole.medicationreminder.net.ApiClientEndpointsService

class GetAdmobParamsInteractorImpl(
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: PostExecutionThread

) : GetAdmobParamsInteractor {

    companion object {
        const val ADS_PARAMS_LOADED: String = "ads_params_loaded"
    }

    /**
     * Set by execute before the task is scheduled; run dereferences it with !!, so run must only
     * be reached through execute.
     */
    var callbacks: GetAdmobParamsInteractor.Callbacks? = null

    /**
     * Created on first use, which happens inside run on the worker thread.
     */
    val client: ApiClientEndpointsService by lazy {
        ApiClientEndpointsService.create()
    }

    override fun execute(callbacks: GetAdmobParamsInteractor.Callbacks){
        this.callbacks=callbacks

        threadExecutor.execute(this)
    }

    override fun run() {
        try {

            Thread.sleep(500)
            val response = client.getAdmobParams().execute()
            // An unsuccessful HTTP status is turned into an exception so it takes the same
            // fallback path as a network or parsing failure.
            if (!response.isSuccessful) {
                throw Exception(response.errorBody().toString())
            }
            val adParams = response.body()
            // Logged only after a successful response, with dashes in the error and solution
            // fields.
            val firebaseAnalytics=FirebaseAnalytics.getInstance(ApplicationConfig.applicationContextInstance)
            var bundle=Bundle()
            bundle.putString("result", "success")
            bundle.putString("error", "-")
            bundle.putString("solution", "-")
            firebaseAnalytics.logEvent(ADS_PARAMS_LOADED, bundle)

            postExecutionThread.post{
                callbacks!!.onComplete(adParams!!)
            }


        } catch (e: Exception) {
            val firebaseAnalytics=FirebaseAnalytics.getInstance(ApplicationConfig.applicationContextInstance)
            var bundle=Bundle()
            bundle.putString("result", "error")
            bundle.putString("error", e.message)

            // Fall back to the previously stored params, then to the bundled asset
            if (AdsHelper.getAdParams(ApplicationConfig.applicationContextInstance).adsNetwork.isNotEmpty()) {
                bundle.putString("solution", "previously saved json")
                firebaseAnalytics.logEvent(ADS_PARAMS_LOADED, bundle)
                val savedAdParams = AdsHelper.getAdParams(ApplicationConfig.applicationContextInstance)
                postExecutionThread.post{
                    callbacks!!.onComplete(savedAdParams)
                }

            } else {
                val jsonString = readDefaultJsonFile()
                // readDefaultJsonFile returns an empty string on IOException, so an empty result
                // means the asset could not be read; only then is onError reported.
                if (jsonString.isNotEmpty()) {
                    val adParams = Gson().fromJson(jsonString, AdParams::class.java)
                    bundle.putString("solution", "local json")
                    firebaseAnalytics.logEvent(ADS_PARAMS_LOADED, bundle)
                    postExecutionThread.post{
                        callbacks!!.onComplete(adParams!!)
                    }

                }else{
                    bundle.putString("solution", "error loading local json")
                    firebaseAnalytics.logEvent(ADS_PARAMS_LOADED, bundle)
                    postExecutionThread.post{
                        callbacks!!.onError()
                    }
                }
            }

        }
    }

    /**
     * Reads the android_ads.json asset as UTF-8 text and returns an empty string instead of
     * throwing on IOException.
     */
    private fun readDefaultJsonFile(): String {
        var json: String
        try {
            val inputStream: InputStream = ApplicationConfig.instance!!.assets.open("android_ads.json")
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, charset("UTF-8"))
        } catch (ex: IOException) {
            ex.printStackTrace()
            return ""
        }
        return json
    }

}
