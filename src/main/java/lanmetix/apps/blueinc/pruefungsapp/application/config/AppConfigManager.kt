/*
 * Serves app settings from a single lazily loaded AppConfig, shared by every caller for the life
 * of the process. Each getter first calls initAppConfigIfNeeded, so the first call from any
 * activity triggers the file read through AppConfigService and every later call reuses the cached
 * object.
 */
package lanmetix.apps.blueinc.pruefungsapp.application.config

import android.app.Activity

import lanmetix.apps.blueinc.pruefungsapp.application.config.dataClasses.AppConfig

object AppConfigManager {

    /**
     * Stays null until the first getter runs; the config is never reloaded, so later changes to
     * config.json are not seen.
     */
    private var appConfig : AppConfig? = null

    fun getQuestionsBaseUrl(activity: Activity): String {
        initAppConfigIfNeeded(activity)
        return appConfig!!.questionsBaseUrl
    }

    fun getAppId(activity: Activity): String {
        initAppConfigIfNeeded(activity)
        return appConfig!!.appId
    }

    fun getApiKey(activity: Activity): String {
        initAppConfigIfNeeded(activity)
        return appConfig!!.apiKey
    }

    fun getApiUser(activity: Activity): String {
        initAppConfigIfNeeded(activity)
        return appConfig!!.apiUser
    }

    fun getApiPassword(activity: Activity): String {
        initAppConfigIfNeeded(activity)
        return appConfig!!.apiPassword
    }

    fun areExplanationsEnabled(activity: Activity) : Boolean {
        initAppConfigIfNeeded(activity)
        return appConfig!!.explanationsEnabled
    }

    fun getNameForTopics(activity: Activity) : String {
        initAppConfigIfNeeded(activity)
        return appConfig!!.nameForTopics
    }

    /**
     * The non-null assertion in each getter is sound because this runs first and AppConfigService
     * returns a non-null AppConfig.
     */
    private fun initAppConfigIfNeeded(activity: Activity) {
        if (appConfig == null) {
            appConfig = AppConfigService.getAppConfigFromFile(activity)
        }
    }

}
