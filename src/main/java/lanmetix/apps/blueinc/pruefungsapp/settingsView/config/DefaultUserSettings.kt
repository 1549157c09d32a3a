package lanmetix.apps.blueinc.pruefungsapp.settingsView.config

import org.joda.time.LocalTime

/**
 * The values within this class will be applied as defaults within the app user settings.
 */
object DefaultUserSettings {

    //region General
    const val HIDE_EASY_QUESTIONS_IN_LEARN_MODE_ENABLED_DEFAULT_SETTING = false

    const val USE_ALTERNATIVE_ANSWERS_DEFAULT_SETTING = false

    const val USE_DARK_MODE_DEFAULT_SETTING = false
    //endregion

    //region Exam
    const val IS_EXAM_TIME_RESTRICTED_DEFAULT_SETTING = false

    /**
     * This default applies only while IS_EXAM_TIME_RESTRICTED_DEFAULT_SETTING is true.
     */
    const val EXAM_TIME_RESTRICTION_IN_SECONDS_DEFAULT_SETTING = 30
    //endregion

    //region Learning Reminder
    const val LEARNING_REMINDER_ENABLED_DEFAULT_SETTING = false

    const val LEARNING_REMINDER_QUESTIONS_PER_DAY_DEFAULT_SETTING = 10

    val LEARNING_REMINDER_TIME_DEFAULT_SETTING = LocalTime(18, 0)
    //endregion
}
