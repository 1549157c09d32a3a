package lanmetix.apps.blueinc.pruefungsapp.topicDetailView.services

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import lanmetix.apps.blueinc.pruefungsapp.R
import lanmetix.apps.blueinc.pruefungsapp.helper.IntegerHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.StringHelper
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.statisticDataListElements.services.StatisticListElementService

/**
 * Builds one row per statistic entry into the statistic_data_list container of the given activity.
 */
object StatisticListElementViewService {

    fun updateStatisticDataList(topicId: String?, numberOfLastResults: Int?, activity: Activity) {
        val statisticDataList: LinearLayout = activity.findViewById(R.id.statistic_data_list)
        // Clear old rows first; without this, every refresh would append a second copy of the
        // list.
        statisticDataList.removeAllViews()
        val statisticDataListElements = StatisticListElementService.getStatisticListElements(topicId, numberOfLastResults, activity)
        for (statisticListElement in statisticDataListElements) {
            // Each row is inflated without a parent and only attached by addView at the end of the
            // loop.
            val statisticDataListElementView =  activity.layoutInflater.inflate(R.layout.statistic_list_element, null) as LinearLayout
            val textView: TextView = statisticDataListElementView.findViewById(R.id.title)
            val imageView: ImageView = statisticDataListElementView.findViewById(R.id.icon)
            val valueView: TextView = statisticDataListElementView.findViewById((R.id.value))
            val title = statisticListElement.title
            val value = statisticListElement.value

            // Defaults for a type not matched below: timer icon and an empty value text, while the
            // title is still shown.
            var resId = R.drawable.ic_timer_black_48dp
            var resColor = R.color.on_background
            var resString = ""

            when(statisticListElement.type){
                "AVERAGE_RIGHT_ANSWERS" -> {
                    resId = R.drawable.outline_thumb_up_black_24dp
                    resColor = R.color.success
                    // Percentage types show the value as an integer from
                    // IntegerHelper.getRoundedInt followed by " %".
                    val value_int = IntegerHelper.getRoundedInt(value)
                    resString = "$value_int %"
                }
                "AVERAGE_FALSE_ANSWERS" -> {
                    resId = R.drawable.outline_thumb_down_black_24dp
                    resColor = R.color.failure
                    val value_int = IntegerHelper.getRoundedInt(value)
                    resString = "$value_int %"
                }
                "LEARN_PROGRESS" -> {
                    resId = R.drawable.outline_trending_up_black_24dp
                    resColor = R.color.success
                    val value_int = IntegerHelper.getRoundedInt(value)
                    resString = "$value_int %"
                }
                "PASSED_EXAMS" -> {
                    resId = R.drawable.outline_mood_black_24dp
                    resColor = R.color.success
                    val value_int = IntegerHelper.getRoundedInt(value)
                    resString = "$value_int %"
                }
                "NOT_PASSED_EXAMS" -> {
                    resId = R.drawable.outline_mood_bad_black_24dp
                    resColor = R.color.failure
                    val value_int = IntegerHelper.getRoundedInt(value)
                    resString = "$value_int %"
                }
                "AVERAGE_TIME_FOR_RIGHT_ANSWER" -> {
                    resId = R.drawable.average_time_for_right_answer
                    resColor = R.color.success
                    // Time types show the value with one decimal place from
                    // StringHelper.getRoundedDoubleString followed by " s".
                    val value_double_rounded = StringHelper.getRoundedDoubleString(value, 1)
                    resString = "$value_double_rounded s"
                }
                "AVERAGE_TIME_FOR_FALSE_ANSWER" -> {
                    resId = R.drawable.ic_timer_black_48dp
                    resColor = R.color.failure
                    val value_double_rounded = StringHelper.getRoundedDoubleString(value, 1)
                    resString = "$value_double_rounded s"
                }
            }


            textView.setText(title)
            imageView.setImageResource(resId)
            imageView.setColorFilter(ContextCompat.getColor(activity, resColor))
            valueView.setText(resString)
            statisticDataList.addView(statisticDataListElementView)
        }
    }
}
