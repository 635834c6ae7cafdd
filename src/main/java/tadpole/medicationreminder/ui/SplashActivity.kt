/*
 * Splash screen that stays in a loading state until ad parameters are fetched. On Android O and
 * later it first creates the default notification channel. It then waits for the privacy dialog.
 * Accepting it calls the presenter, whose admobParamsLoaded callback enables the enter button,
 * marks parameters as loaded and may prepare an interstitial. The enter button either shows that
 * interstitial or calls showNextScreen. showNextScreen opens the main list if any medication is
 * stored and the first-medication screen otherwise, then finishes the splash.
 */
package tadpole.medicationreminder.ui

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.cyletec.framework.ads.AdsHelper
import com.cyletec.framework.executors.JobExecutor
import com.cyletec.framework.executors.UIThread
import com.cyletec.framework.ui.InterstitialBannerActivity
import com.cyletec.framework.utils.CookiesDialogHelper
import com.cyletec.framework.utils.SnackbarHelper
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_splash.*
import tadpole.medicationreminder.Constants
import tadpole.medicationreminder.R
import tadpole.medicationreminder.ddbb.MedicationDBHelper
import tadpole.medicationreminder.interactors.GetAdmobParamsInteractorImpl
import tadpole.medicationreminder.ui.presenters.SplashPresenter
import tadpole.medicationreminder.views.SplashView

@SuppressLint("ParcelCreator")
class SplashActivity : InterstitialBannerActivity(), SplashView {

    private lateinit var presenter: SplashPresenter
    /**
     * Stays false until admobParamsLoaded, which keeps isInterstitialActivated from asking
     * AdsHelper before the parameters exist.
     */
    private var paramsLoaded = false

    override fun getActivityLayoutResourceId() = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showLoading()
        registerForFCM()

        Picasso.with(this).load(R.drawable.screen).into(splashImage)

        presenter = SplashPresenter(GetAdmobParamsInteractorImpl(JobExecutor.getInstance(), UIThread.getInstance()))
        presenter.attachView(this)

        enterBt.setOnClickListener {
            // When the splash interstitial setting applies, the interstitial is shown here instead
            // of navigating directly.
            if (AdsHelper.showInterstitial(this, Constants.SHOW_SPLASH_INTERSTITIAL))
                showInterstitial()
            else
                showNextScreen()
        }

        // Disabled, and already hidden by showLoading, so the user cannot leave before the ad
        // parameters arrive.
        enterBt.isEnabled = false

        CookiesDialogHelper.showGDPRDialog(
                this,
                "https://privacy.example/policy/app/getPrivacyDialogText.php",
                "https://privacy.example/policy/app/getPrivacyDialog2Text.php",
                object : CookiesDialogHelper.GDPRDialogCallback {
                    override fun onPrivacyPolicyAccepted() {
                        // Parameters are requested only after acceptance, so until then the button
                        // stays hidden and disabled.
                        presenter.getAdmobParams()
                    }
                }
        )
    }

    private fun showLoading() {
        enterBt.visibility = View.GONE
        loadingLayout.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        enterBt.visibility = View.VISIBLE
        loadingLayout.visibility = View.GONE
    }

    override fun getBannerUnitId(): Array<String> =  arrayOf("", "")

    override fun getInterstitialUnitId(): Array<String> = AdsHelper.getAdUnitId(this, Constants.SPLASH_INTERSTITIAL_ID, false)

    override fun isInterstitialActivated() : Boolean {
        // Before loading, this returns false regardless of the ad settings.
        return if (paramsLoaded)
            AdsHelper.showInterstitial(this, Constants.SHOW_SPLASH_INTERSTITIAL)
        else
            false
    }

    override fun initUi() {}

    override fun admobParamsLoaded() {
        enterBt.isEnabled = true
        // Must be set before the isInterstitialActivated check on the next line, which would
        // otherwise always return false.
        paramsLoaded = true
        if (isInterstitialActivated())
            initInterstitial()
        hideLoading()
    }

    override fun showError(errorResourceId: Int) {
        SnackbarHelper.showErrorMessage(this, errorResourceId)
    }

    override fun getViewContext(): Context = this

    override fun showNextScreen() {
        // The route depends on stored data: existing medications lead to the main screen, none to
        // the first-medication flow.
        if (MedicationDBHelper.hasMedications())
            startActivity(MainActivity.getCallingIntent(this))
        else
            startActivity(FirstMedicationActivity.getCallingIntent(this))

        // When ads and the splash interstitial both apply, finishing is delayed by 5000 ms.
        // Otherwise the splash finishes at once.
        if (AdsHelper.showAds(this) && AdsHelper.showInterstitial(this, Constants.SHOW_SPLASH_INTERSTITIAL))
            Handler().postDelayed({
                finish()
            }, 5000)
        else
            finish()
    }

    @SuppressLint("NewApi")
    private fun registerForFCM() {
        // Notification channels exist only from API 26 onward. This guard is why the NewApi lint
        // warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            val channelId  = getString(R.string.default_remote_notification_channel_id)
            val channelName = getString(R.string.default_remote_notification_channel_name)
            val notificationManager = getSystemService(NotificationManager::class.java)!!

            // Runs on every launch. Creating a channel again with the same id does not add a
            // second channel.
            notificationManager.createNotificationChannel(NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_DEFAULT))
        }
    }

    override fun getScreenName() = "SplashScreen"

    override fun hasBackToolbarButton() = false
}
