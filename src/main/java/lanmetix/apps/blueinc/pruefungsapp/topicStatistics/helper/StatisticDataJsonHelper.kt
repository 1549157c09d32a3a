/*
 * Converts StatisticData to and from JSON with Gson, and both directions use the same TypeToken
 * type, so text written by getStatisticDataJson reads back through
 * getStatisticDataFromStatisticDataJson.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.helper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.StatisticData

/**
 * Helper to convert statistic data from and to json.
 */
object StatisticDataJsonHelper {
    fun getStatisticDataFromStatisticDataJson(statisticDataJson: String?): StatisticData? {
        val type = object : TypeToken<StatisticData>() {}.type
        // Gson gives null here for null input, which is why the result is nullable.
        val statisticData: StatisticData? = Gson().fromJson(statisticDataJson, type)
        return statisticData
    }

    fun getStatisticDataJson(statisticData: StatisticData?): String {
        val type = object : TypeToken<StatisticData>() {}.type
        return Gson().toJson(statisticData, type)
    }
}
