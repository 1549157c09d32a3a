package lanmetix.apps.blueinc.pruefungsapp.application

import android.app.Application

import com.beardedhen.androidbootstrap.TypefaceProvider

/**
 * Contains functions from Application Class
 */
class ApplicationClass : Application() {

    /**
     * Register default iconsets globally at onCreate of application
     */
    override fun onCreate() {
        super.onCreate()

        // Registered once per process, before any activity starts, so every screen can use the
        // bootstrap icon sets.
        TypefaceProvider.registerDefaultIconSets()
    }

}
