/*
 * Starts QuestionnaireActivity for a topic, either in exam mode or in learn mode, and stores the
 * last visited learning page per topic. Both start paths first check whether the topic is
 * unlocked. If it is locked, they ask the billing manager to purchase the pro version item and do
 * not start the activity. Learn mode passes its flags as intent extras next to the topic id. Page
 * numbers are kept as strings under LAST_VISITED_LEARNING_PAGE followed by an underscore and the
 * topic id.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services

import android.app.Activity
import android.content.Context
import android.content.Intent

import lanmetix.apps.blueinc.billing.BillingManager
import lanmetix.apps.blueinc.pruefungsapp.application.data.DataManager
import lanmetix.apps.blueinc.pruefungsapp.application.settings.MySettings
import lanmetix.apps.blueinc.pruefungsapp.helper.IntegerHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.IsTopicUnlockedHelper
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.QuestionnaireActivity
import lanmetix.apps.blueinc.pruefungsapp.settingsView.manager.UserSettingsManager

object QuestionnaireActivityService {
    private const val LAST_VISITED_LEARNING_PAGE_STORING_KEY =
        "LAST_VISITED_LEARNING_PAGE"

    /**
     * Exam mode sends only the topic id, without the learnMode extra.
     */
    fun startExamIfPossible(context: Context, themeId: String?, billingManager: BillingManager?, activity: Activity) {

        if (!IsTopicUnlockedHelper.isTopicUnlocked(themeId, activity)) {
            // With a null billing manager a locked topic just returns, with no purchase and no
            // activity start.
            billingManager?.purchaseItem(MySettings.proVersionName, activity)
            return
        }

        val intent = Intent(context, QuestionnaireActivity::class.java)
        intent.putExtra("topicId", themeId)
        context.startActivity(intent)
    }

    fun startLearnModeIfPossible(
        context: Context,
        themeId: String?,
        billingManager: BillingManager?,
        activity: Activity
    ) {
        // Convenience overload: no restriction to difficult questions, and the hide-easy flag is
        // taken from the user setting for learn mode.
        startLearnModeIfPossible(
            context, themeId,
            onlyDifficultQuestions = false,
            hideEasyQuestions = UserSettingsManager.isHideEasyQuestionsEnabledInLearnMode(activity),
            billingManager, activity
        )
    }

    fun startLearnModeIfPossible(
        context: Context,
        themeId: String?,
        onlyDifficultQuestions: Boolean,
        hideEasyQuestions: Boolean,
        billingManager: BillingManager?,
        activity: Activity
    ) {

        // Same unlock check as the exam path, so a locked topic never opens in learn mode.
        if (!IsTopicUnlockedHelper.isTopicUnlocked(themeId, activity)) {
            billingManager?.purchaseItem(MySettings.proVersionName, activity)
            return
        }

        val intent = Intent(context, QuestionnaireActivity::class.java)
        intent.putExtra("learnMode", true)
        intent.putExtra("onlyDifficultQuestions", onlyDifficultQuestions)
        intent.putExtra("hideEasyQuestions", hideEasyQuestions)
        intent.putExtra("topicId", themeId)
        context.startActivity(intent)
    }

    fun storeLastVisitedLearningPageNumberForTopic(
        activity: Activity,
        topicId: String?,
        position: Int
    ) {
        val lastVisitedLearningPageNumberStoringKeyForTopic =
            getLastVisitedLearningPageNumberForTopicStoringKey(topicId)
        // Stored as a decimal string, e.g. position 12 becomes "12", and is parsed back by
        // getLastVisitedLearningPageNumberForTopic.
        DataManager.storeString(lastVisitedLearningPageNumberStoringKeyForTopic, "" + position, activity)
    }

    fun getLastVisitedLearningPageNumberForTopic(
        activity: Activity,
        topicId: String?,
        fallbackValue: Int?
    ): Int {
        val lastVisitedLearningPageNumberStoringKeyForTopic =
            getLastVisitedLearningPageNumberForTopicStoringKey(topicId)
        val storedValue =
            DataManager.getStoredString(lastVisitedLearningPageNumberStoringKeyForTopic, null, activity)

        // `fallbackValue!!` throws when a null fallback is passed, even if a page number is
        // stored; the unwrapped value is handed to IntegerHelper along with the stored string.
        return IntegerHelper.getIntegerFromString(storedValue, fallbackValue!!)
    }

    private fun getLastVisitedLearningPageNumberForTopicStoringKey(topicId: String?): String {
        // A null topic id becomes the text "null" in the template, so all null-topic calls share
        // one key.
        return "${LAST_VISITED_LEARNING_PAGE_STORING_KEY}_${topicId}"
    }
}
