/*
 * Application subclass whose onCreate only defers to the platform default.
 */
package cn.dravanor.game

import android.app.Application

class DravanorApplication:Application() {

    override fun onCreate() {
        super.onCreate()
    }
}
