package com.cyletec.framework

import android.app.Application

/**
 * Base Application of the apps built on this framework.
 */
open class ApplicationConfig : Application()
