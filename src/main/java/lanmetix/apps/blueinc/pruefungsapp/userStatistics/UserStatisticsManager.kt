/*
 * Records the number of questions answered today. Each time the count grows, it checks whether the
 * daily learning goal has just been met. If so, it stores today's date and shows the goal-reached
 * notification. The counts and the last goal date are persisted by UserStatisticsService. The goal
 * size comes from UserSettingsManager. The stored date is what keeps the notification to once per
 * day, and clearing it allows a repeat.
 */
package lanmetix.apps.blueinc.pruefungsapp.userStatistics

import android.app.Activity
import android.content.Context
import lanmetix.apps.blueinc.pruefungsapp.helper.DateHelper
import lanmetix.apps.blueinc.pruefungsapp.settingsView.manager.UserSettingsManager
import lanmetix.apps.blueinc.pruefungsapp.settingsView.notifications.LearningReminderNotificationManager
import lanmetix.apps.blueinc.pruefungsapp.userStatistics.services.UserStatisticsService

object UserStatisticsManager {

    fun increaseCountOfQuestionsAnsweredTodayByOne(activity: Activity) {
        increaseCountOfQuestionsAnsweredToday(activity, 1)
    }

    /**
     * The count is stored before the goal check so that the check sees the new total. For example,
     * with a goal of 10 and 9 answered, adding 1 stores 10 and triggers the action.
     */
    fun increaseCountOfQuestionsAnsweredToday(activity: Activity, amountOfNewAnsweredQuestions: Int) {
        UserStatisticsService.increaseCountOfQuestionsAnsweredToday(activity, amountOfNewAnsweredQuestions)
        doLearningGoalReachedActionIfNeeded(activity)
    }

    fun getCountOfQuestionsAnsweredToday(context: Context): Int {
        return UserStatisticsService.getCountOfQuestionsAnsweredToday(context)
    }

    fun storeThatDailyLearningGoalWasReachedToday(activity: Activity) {
        val currentDateInIsoFormat = DateHelper.getCurrentDateAsStringInISOFormat()
        UserStatisticsService.storeLastDateWhereDailyLearningGoalWasReached(currentDateInIsoFormat, activity)
    }

    /**
     * Stores null as the last goal date. Null never equals today's date, so the next increase that
     * meets the goal shows the notification again.
     */
    fun deleteThatDailyLearningGoalWasReachedToday(context: Context) {
        UserStatisticsService.storeLastDateWhereDailyLearningGoalWasReached(null, context)
    }

    fun getLastDateWhereDailyLearningGoalReached(context: Context): String? {
        return UserStatisticsService.getLastDateWhereDailyLearningGoalWasReached(context)
    }

    /**
     * All three conditions must hold. Without the date check, every answer after reaching the goal
     * (for example the 11th and 12th) would notify again.
     */
    private fun doLearningGoalReachedActionIfNeeded(activity: Activity) {
        val learningGoalIsEnabled = isLearningGoalEnabled(activity)
        val learningGoalIsReached = isLearningGoalReached(activity)
        val learningGoalWasReachedToday = wasLearningGoalReachedToday(activity)
        if (learningGoalIsEnabled && learningGoalIsReached && !learningGoalWasReachedToday) {
            // The date is stored before the notification, so a later call on the same day sees the
            // goal as already reached.
            storeThatDailyLearningGoalWasReachedToday(activity)
            LearningReminderNotificationManager.showAndStoreDailyLearningGoalReachedNotification(activity)
        }
    }

    private fun wasLearningGoalReachedToday(activity: Activity): Boolean {
        val currentDateInIsoFormat = DateHelper.getCurrentDateAsStringInISOFormat()
        val lastDateWhereLearningGoalWasReached = getLastDateWhereDailyLearningGoalReached(activity)
        // This is a plain string comparison, so both dates must come from DateHelper's ISO format.
        // If no date is stored, the null never matches.
        return currentDateInIsoFormat == lastDateWhereLearningGoalWasReached
    }

    private fun isLearningGoalReached(activity: Activity): Boolean {
        val amountOfQuestionsAnsweredToday = getCountOfQuestionsAnsweredToday(activity)
        val amountOfQuestionsSetAsLearningGoal = UserSettingsManager.getLearningReminderQuestionsPerDay(activity)
        return amountOfQuestionsAnsweredToday >= amountOfQuestionsSetAsLearningGoal
    }

    private fun isLearningGoalEnabled(activity: Activity): Boolean {
        // A goal of 0 or fewer questions per day means the feature is off. Without this check,
        // 0 >= 0 would report the goal as reached.
        return UserSettingsManager.getLearningReminderQuestionsPerDay(activity) > 0
    }
}
