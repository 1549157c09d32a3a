/*
 * Builds the AppConfig by reading config.json through FileReadingHelper, then handing that text
 * and a fallback AppConfig with explanations enabled to GsonHelper for parsing.
 */
package lanmetix.apps.blueinc.pruefungsapp.application.config

import android.app.Activity

import lanmetix.apps.blueinc.pruefungsapp.application.config.dataClasses.AppConfig
import lanmetix.apps.blueinc.pruefungsapp.helper.FileReadingHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.GsonHelper

object AppConfigService {
    @JvmStatic
    fun getAppConfigFromFile(activity: Activity?): AppConfig {
        val appConfigJsonString = FileReadingHelper.getFileAsString("config.json", activity)
        val defaultAppConfig = AppConfig("", "", "", "", "", true, "")
        return GsonHelper.getAppConfigFromJson(appConfigJsonString, defaultAppConfig)
    }
}
