/*
 * A runnable interactor whose execute hands AdParams to onComplete, or reports failure through the
 * inherited onError.
 */
package com.cyletec.framework.interactors.interfaces

import com.cyletec.framework.ads.models.AdParams
import com.cyletec.framework.interactors.Interactor

interface GetAdmobParamsInteractor : Interactor {
    interface Callbacks : BaseCallbacks {
        fun onComplete(adParams: AdParams)
    }

    /**
     * The params come back through the callbacks.
     */
    fun execute(callbacks: Callbacks)
}
