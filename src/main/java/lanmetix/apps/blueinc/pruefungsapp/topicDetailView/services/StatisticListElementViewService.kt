/*
 * Rebuilds the statistics list of an activity for one topic. It clears the container, asks
 * StatisticListElementService for the elements, and inflates one row per element. Each row's icon,
 * tint and value text are chosen by the element's type. Percentage types are rounded to a whole
 * number with IntegerHelper and shown with " %". Time types are rounded to one decimal with
 * StringHelper and shown with " s".
 */
package lanmetix.apps.blueinc.pruefungsapp.topicDetailView.services

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import lanmetix.apps.blueinc.pruefungsapp.R
import lanmetix.apps.blueinc.pruefungsapp.helper.IntegerHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.StringHelper
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.statisticDataListElements.data.StatisticDataListElementTypes
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.statisticDataListElements.services.StatisticListElementService

object StatisticListElementViewService {

    /**
     * topicId and numberOfLastResults go unchanged to StatisticListElementService. The activity's
     * layout must contain statistic_data_list, because a null result from findViewById cannot be
     * assigned to the non-null LinearLayout type and throws.
     */
    fun updateStatisticDataList(topicId: String?, numberOfLastResults: Int?, activity: Activity) {
        val statisticDataList: LinearLayout = activity.findViewById(R.id.statistic_data_list)
        // Clearing first means each call replaces the rows instead of appending a second copy of
        // them.
        statisticDataList.removeAllViews()
        val statisticDataListElements = StatisticListElementService.getStatisticListElements(topicId, numberOfLastResults, activity)
        for (statisticListElement in statisticDataListElements) {
            // The row is inflated without a parent and is only attached by addView at the end of
            // the loop.
            val statisticDataListElementView =  activity.layoutInflater.inflate(R.layout.statistic_list_element, null) as LinearLayout
            val textView: TextView = statisticDataListElementView.findViewById(R.id.title)
            val imageView: ImageView = statisticDataListElementView.findViewById(R.id.icon)
            val valueView: TextView = statisticDataListElementView.findViewById(R.id.value)
            val title = statisticListElement.title
            val value = statisticListElement.value

            // These defaults stay in effect for any type the when below does not match: the timer
            // icon, the on_background tint and an empty value text.
            var iconResId = R.drawable.ic_timer_black_48dp
            var iconColorResId = R.color.on_background
            var valueText = ""

            // The five percentage branches differ only in icon and tint. For example, a value that
            // IntegerHelper rounds to 67 is shown as "67 %". Thumb-down and mood-bad use the
            // failure colour, and the other three use success.
            when(statisticListElement.type){
                StatisticDataListElementTypes.AVERAGE_RIGHT_ANSWERS -> {
                    iconResId = R.drawable.outline_thumb_up_black_24dp
                    iconColorResId = R.color.success
                    val roundedValue = IntegerHelper.getRoundedInt(value)
                    valueText = "$roundedValue %"
                }
                StatisticDataListElementTypes.AVERAGE_FALSE_ANSWERS -> {
                    iconResId = R.drawable.outline_thumb_down_black_24dp
                    iconColorResId = R.color.failure
                    val roundedValue = IntegerHelper.getRoundedInt(value)
                    valueText = "$roundedValue %"
                }
                StatisticDataListElementTypes.LEARN_PROGRESS -> {
                    iconResId = R.drawable.outline_trending_up_black_24dp
                    iconColorResId = R.color.success
                    val roundedValue = IntegerHelper.getRoundedInt(value)
                    valueText = "$roundedValue %"
                }
                StatisticDataListElementTypes.PASSED_EXAMS -> {
                    iconResId = R.drawable.outline_mood_black_24dp
                    iconColorResId = R.color.success
                    val roundedValue = IntegerHelper.getRoundedInt(value)
                    valueText = "$roundedValue %"
                }
                StatisticDataListElementTypes.NOT_PASSED_EXAMS -> {
                    iconResId = R.drawable.outline_mood_bad_black_24dp
                    iconColorResId = R.color.failure
                    val roundedValue = IntegerHelper.getRoundedInt(value)
                    valueText = "$roundedValue %"
                }
                // Times keep one decimal place and get a seconds suffix, so a value rounded to
                // 12.3 is shown as "12.3 s".
                StatisticDataListElementTypes.AVERAGE_TIME_FOR_RIGHT_ANSWER -> {
                    iconResId = R.drawable.average_time_for_right_answer
                    iconColorResId = R.color.success
                    val roundedValue = StringHelper.getRoundedDoubleString(value, 1)
                    valueText = "$roundedValue s"
                }
                StatisticDataListElementTypes.AVERAGE_TIME_FOR_FALSE_ANSWER -> {
                    iconResId = R.drawable.ic_timer_black_48dp
                    iconColorResId = R.color.failure
                    val roundedValue = StringHelper.getRoundedDoubleString(value, 1)
                    valueText = "$roundedValue s"
                }
            }


            textView.setText(title)
            imageView.setImageResource(iconResId)
            // setColorFilter expects a colour value, not a resource id, so the resource is first
            // resolved to a colour int against the activity.
            imageView.setColorFilter(ContextCompat.getColor(activity, iconColorResId))
            valueView.setText(valueText)
            // Rows are appended in the order the service returned them.
            statisticDataList.addView(statisticDataListElementView)
        }
    }
}
