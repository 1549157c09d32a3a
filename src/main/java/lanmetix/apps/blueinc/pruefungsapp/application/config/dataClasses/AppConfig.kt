/*
 * Holds the settings read from config.json; every field is mutable with no default.
 */
package lanmetix.apps.blueinc.pruefungsapp.application.config.dataClasses

class AppConfig(
    var appId: String,
    var questionsBaseUrl: String,
    var apiUser: String,
    var apiPassword: String,
    var apiKey: String,
    var explanationsEnabled: Boolean,
    var nameForTopics: String
)
