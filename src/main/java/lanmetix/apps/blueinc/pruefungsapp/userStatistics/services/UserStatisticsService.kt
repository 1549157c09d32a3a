/*
 * Persists two things through DataManager: a count of answered questions for each day, and the
 * date the daily learning goal was last reached. Each day has its own key, made from a prefix plus
 * the ISO date. A new day therefore starts at the default 0 without any reset step. Increments
 * read the day's count, add to it and store the sum.
 */
package lanmetix.apps.blueinc.pruefungsapp.userStatistics.services

import android.app.Activity
import android.content.Context
import lanmetix.apps.blueinc.pruefungsapp.application.data.DataManager
import lanmetix.apps.blueinc.pruefungsapp.helper.DateHelper
import java.util.Date

object UserStatisticsService {

    private val AMOUNT_OF_QUESTIONS_ANSWERED_PER_DAY_PREFERENCE_KEY_PREFIX = "AMOUNT_OF_ANSWERED_QUESTIONS_AT_"
    private val LAST_DATE_WHERE_DAILY_LEARNING_GOAL_WAS_REACHED_KEY = "LAST_DATE_WHERE_DAILY_LEARNING_GOAL_WAS_REACHED"

    /**
     * The Boolean returned is the result of the DataManager store call, passed through.
     */
    fun increaseCountOfQuestionsAnsweredTodayByOne(activity: Activity): Boolean {
        return increaseCountOfQuestionsAnsweredToday(activity, 1)
    }

    /**
     * The date is read once and used for both the read and the write, so both touch the same day's
     * key even around midnight. For example, a stored 4 plus an amount of 3 stores 7.
     */
    fun increaseCountOfQuestionsAnsweredToday(activity: Activity, amountOfNewAnsweredQuestions: Int): Boolean {
        val currentDate = DateHelper.getCurrentDate()
        return storeCountOfQuestionsAnsweredAt(
                currentDate,
                getCountOfQuestionsAnsweredAt(currentDate, activity) + amountOfNewAnsweredQuestions,
                activity)
    }

    fun getCountOfQuestionsAnsweredToday(context: Context): Int {
        return getCountOfQuestionsAnsweredAt(DateHelper.getCurrentDate(), context)
    }

    private fun storeCountOfQuestionsAnsweredAt(date: Date, countOfAnsweredQuestionsPerDay: Int, activity: Activity): Boolean {
        val nameOfPreference = generateAmountOfAnsweredQuestionsPerDayPreferenceKey(date)
        return DataManager.storeInt(nameOfPreference, countOfAnsweredQuestionsPerDay, activity)
    }

    private fun getCountOfQuestionsAnsweredAt(date: Date, context: Context): Int {
        val nameOfPreference = generateAmountOfAnsweredQuestionsPerDayPreferenceKey(date)
        // A day with no stored entry reads as 0.
        return DataManager.getStoredInt(nameOfPreference, 0, context)
    }

    // One preference entry per day, keyed by the ISO date
    private fun generateAmountOfAnsweredQuestionsPerDayPreferenceKey(date: Date): String {
        return AMOUNT_OF_QUESTIONS_ANSWERED_PER_DAY_PREFERENCE_KEY_PREFIX + DateHelper.dateAsStringInISOFormat(date)
    }

    /**
     * Passing null stores no date. UserStatisticsManager uses this to clear the goal-reached
     * marker.
     */
    fun storeLastDateWhereDailyLearningGoalWasReached(dateInIsoFormat: String?, context: Context): Boolean {
        return DataManager.storeString(LAST_DATE_WHERE_DAILY_LEARNING_GOAL_WAS_REACHED_KEY, dateInIsoFormat, context)
    }

    fun getLastDateWhereDailyLearningGoalWasReached(context: Context): String? {
        // Returns null when no date has been stored.
        return DataManager.getStoredString(LAST_DATE_WHERE_DAILY_LEARNING_GOAL_WAS_REACHED_KEY, null, context)
    }
}
