/*
 * Writes statistic data and single-question answer lists as JSON to the Android verbose log; the
 * first overload reuses StatisticDataJsonHelper, the second calls Gson itself.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.helper

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.StatisticData

/**
 * Helper to print out statistic data.
 */
object StatisticPrintOutHelper {
    /**
     * Print out statistic data
     */
    fun printOutStatisticData(statisticData: StatisticData?) {
        val statisticDataJson = StatisticDataJsonHelper.getStatisticDataJson(statisticData)
        Log.v("StatisticData", statisticDataJson)
    }

    /**
     * Print out question results
     */
    fun printOutStatisticData(tag: String?, questionResults: MutableList<Boolean>?) {
        // With this type token, Gson writes the answers as a JSON array of true and false values.
        val type = object : TypeToken<List<Boolean>>() {}.type
        val questionResultsJson = Gson().toJson(questionResults, type)
        Log.v(tag ?: "QuestionResults", questionResultsJson)
    }
}
