/*
 * Each field is reached by reflection because it is private. Cached preferences and loaded
 * question data are set to null, billing flags and purchases are emptied, and the statistics map
 * is cleared in place. The next use then loads from the new storage.
 */
package lanmetix.apps.blueinc.pruefungsapp

import androidx.appcompat.app.AppCompatDelegate
import lanmetix.apps.blueinc.billing.BillingDataManager
import lanmetix.apps.blueinc.pruefungsapp.application.permissions.helper.PermissionsSharedPreferencesHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.DefaultSharedPreferencesHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.QuestionListHelper
import lanmetix.apps.blueinc.pruefungsapp.questionData.QuestionDataService
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.TopicStatisticManager

/**
 * Robolectric keeps the app's singletons between tests while it gives each test new storage:
 * clears what they cache, as a new start of the app would find it.
 */
object AppState {

    fun reset() {
        set(DefaultSharedPreferencesHelper, "prefs", null)
        set(BillingDataManager, "billingDataManagerInitialized", false)
        set(BillingDataManager, "mSharedPrefs", null)
        set(BillingDataManager, "purchasedItems", HashSet<String?>())
        for (field in listOf("questionData", "questionsDataJson", "mapOfTopicIdToTopic", "mapOfQuestionIdToQuestion")) {
            set(QuestionDataService, field, null)
        }
        (get(TopicStatisticManager, "topicIdToStatisticDataMap") as MutableMap<*, *>).clear()
        QuestionListHelper.mapOfTopicToListOfQuestionNumbers = null
        // A static field, so no target object is given.
        PermissionsSharedPreferencesHelper::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(null, null)
        // AppCompat's static night mode and its list of live activities outlast a test: a new
        // night mode would restyle the activities of earlier tests
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        // Set only after the list is emptied, so only activities started later take this mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /**
     * Looks only at fields declared on the target's own class; inherited fields are not found.
     */
    private fun get(target: Any, name: String): Any? =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(target)

    private fun set(target: Any, name: String, value: Any?) =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
}
