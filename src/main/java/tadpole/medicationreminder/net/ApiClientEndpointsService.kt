/*
 * Builds a Retrofit client that fetches ad settings as JSON from a fixed host. create() pairs a
 * default OkHttp client with a Gson converter, and the proxy it returns serves the single GET
 * endpoint declared below.
 */
package tadpole.medicationreminder.net

import com.cyletec.framework.ads.models.AdParams
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

interface ApiClientEndpointsService {
    companion object {
        val API_URL: String = "https://appresources.net"

        fun create(): ApiClientEndpointsService {
            val okHttpClient = OkHttpClient().newBuilder()
            val retrofit = Retrofit.Builder()
                    .baseUrl(API_URL)
                    .client(okHttpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()

            return retrofit.create(ApiClientEndpointsService::class.java)
        }
    }

    /**
     * The leading slash makes this path resolve from the host root, replacing any path that the
     * base URL carries.
     */
    @GET("/apps/medicationreminder/android_ads.json")
    fun getAdmobParams(): Call<AdParams>

}
