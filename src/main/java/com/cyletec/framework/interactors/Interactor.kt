package com.cyletec.framework.interactors

/**
 * A unit of work run by a ThreadExecutor.
 */
interface Interactor : Runnable
