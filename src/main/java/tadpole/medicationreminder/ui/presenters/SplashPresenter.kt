/*
 * Prepares the splash screen: getAdmobParams first creates next week's medication events, then
 * asks the interactor for ad parameters. On success the parameters are saved with the view's
 * context. Success and error both end in admobParamsLoaded, so the splash moves on whether or not
 * the parameters arrived.
 */
package tadpole.medicationreminder.ui.presenters

import com.cyletec.framework.ads.AdsHelper
import com.cyletec.framework.ads.models.AdParams
import com.cyletec.framework.interactors.interfaces.GetAdmobParamsInteractor
import com.cyletec.framework.ui.presenters.BasePresenter
import tadpole.medicationreminder.utils.MedicationEventUtils
import tadpole.medicationreminder.views.SplashView

class SplashPresenter(private val getAdmobParamsInteractor: GetAdmobParamsInteractor) : BasePresenter<SplashView>() {
    override fun onViewAttached() {
        view?.initUi()
    }

    fun getAdmobParams() {
        MedicationEventUtils.createNextWeekMedicationEvents(false)

        getAdmobParamsInteractor.execute(object : GetAdmobParamsInteractor.Callbacks {
            override fun onComplete(adParams: AdParams) {
                if (view != null) {
                    AdsHelper.saveAdsParams(view.viewContext, adParams)
                    view.admobParamsLoaded()
                }
            }

            // A failed fetch only skips saving the parameters.
            override fun onError() {
                if (view != null) {
                    view?.admobParamsLoaded()
                }
            }
        })
    }
}
