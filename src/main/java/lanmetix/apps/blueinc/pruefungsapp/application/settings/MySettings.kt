/*
 * Holds two global, mutable String settings that Java sees as plain static fields.
 */
package lanmetix.apps.blueinc.pruefungsapp.application.settings

object MySettings {
    @JvmField
    var  jsonFileName: String = "questionsdata.json"
    @JvmField
    var proVersionName: String = "pro_version"
}
