/*
 * Computes the next date and time at which a daily time of day occurs: today if that time has not
 * yet passed, otherwise tomorrow.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime

object LocalDateTimeHelper {

  fun getNextDateWithThisTime(learningReminderTime: LocalTime): LocalDateTime {
    val now: LocalTime = LocalTime.now()

    val thisDate: LocalDate = LocalDate.now()
    val nextDate: LocalDate = LocalDate.now().plusDays(1)

    // isBefore is strict, so a time equal to now stays today. At 18:00, a time of 07:30 gives
    // tomorrow at 07:30.
    val nextReminderDateTime: LocalDateTime = if (learningReminderTime.isBefore(now)) {
      nextDate.toLocalDateTime(learningReminderTime)
    } else {
      thisDate.toLocalDateTime(learningReminderTime)
    }
    return nextReminderDateTime
  }

}
