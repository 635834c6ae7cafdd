/*
 * Declares a view contract that adds one no-argument callback to BaseView.
 */
package tadpole.medicationreminder.views

import com.cyletec.framework.ui.views.BaseView

interface SplashView : BaseView {
    fun admobParamsLoaded()
}
