/*
 * Failure report extended by interactor callback interfaces such as GetAdmobParamsInteractor's.
 */
package com.cyletec.framework.interactors.interfaces

interface BaseCallbacks {
    fun onError()
}
