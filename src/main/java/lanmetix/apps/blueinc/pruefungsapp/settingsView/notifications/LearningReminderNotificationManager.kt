/*
 * Builds German notification texts for daily learning. One text reports that the daily goal was
 * reached. The reminder text depends on today's answered-question count compared with the
 * configured per-day goal. Each text goes to one of two notification services, which differ only
 * by notification id.
 */
package lanmetix.apps.blueinc.pruefungsapp.settingsView.notifications

import android.content.Context

import lanmetix.apps.blueinc.pruefungsapp.messageView.messageActions.MessageActions
import lanmetix.apps.blueinc.pruefungsapp.settingsView.manager.UserSettingsManager
import lanmetix.apps.blueinc.pruefungsapp.settingsView.notifications.services.DailyLearningGoalReachedNotificationService
import lanmetix.apps.blueinc.pruefungsapp.settingsView.notifications.services.LearningReminderNotificationService
import lanmetix.apps.blueinc.pruefungsapp.userStatistics.services.UserStatisticsService

object LearningReminderNotificationManager {

    @JvmStatic
    fun showAndStoreDailyLearningGoalReachedNotification(context: Context) {

        // The goal is only put into the text; nothing here checks that it was actually reached.
        val goalAmount = UserSettingsManager.getLearningReminderQuestionsPerDay(context)
        val message = "Du hast dein tägliches Lernziel von $goalAmount beantworteten Fragen geschafft."
        val title = "Tägliches Lernziel erreicht"

        DailyLearningGoalReachedNotificationService.showAndStoreDefaultNotification(title, message, context)

    }

    @JvmStatic
    fun showAndStoreDailyLearningReminderNotificationIfNeeded(context: Context) {

        //Get statistics
        val todaysQuestionCount = UserStatisticsService.getCountOfQuestionsAnsweredToday(context)
        val todaysGoal = UserSettingsManager.getLearningReminderQuestionsPerDay(context)

        val hasTodaysGoal = todaysGoal > 0
        // Example: goal 10 with 10 answered counts as reached, so nothing is shown. Goal 10 with 3
        // answered shows "3 von 10". Goal 0 ignores the count and shows the generic text.
        val todaysGoalReached = hasTodaysGoal && todaysQuestionCount >= todaysGoal

        // The only silent case is a positive goal that has already been reached.
        if (!hasTodaysGoal) {

            val message = "Zeit für deine tägliche Lerneinheit."
            val title = "Lernerinnerung"
            val actionButtonId = MessageActions.LEARN_ACTION.id

            LearningReminderNotificationService.showAndStoreDefaultNotification(title, message, actionButtonId, context)

        } else if (!todaysGoalReached) {

            val message = "Zeit für dein tägliches Lernziel. Du hast heute bereits $todaysQuestionCount von $todaysGoal Fragen gelernt."
            val title = "Lernerinnerung"
            val actionButtonId = MessageActions.LEARN_ACTION.id

            LearningReminderNotificationService.showAndStoreDefaultNotification(title, message, actionButtonId, context)

        }

    }

}
