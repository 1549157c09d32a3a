/*
 * Reads and writes a topic's StatisticData as JSON through StatisticDataStorageHelper, and resets
 * it by storing an empty string under the topic's storage key. Reading never returns null: when no
 * data can be parsed, an empty StatisticData is built instead. Writing can happen synchronously,
 * returning the helper's result, or on a new thread.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.services

import android.app.Activity

import lanmetix.apps.blueinc.pruefungsapp.application.data.DataManager
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.StatisticData
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.helper.StatisticDataJsonHelper
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.helper.StatisticDataStorageHelper
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.helper.TopicStatisticDataStorageKeyHelper

object TopicStatisticService {

    fun resetListOfPruefungResults(topicId: String?, activity: Activity): Boolean {
        try {
            val statisticDataStorageKey = TopicStatisticDataStorageKeyHelper.getStatisticDataStorageKey(topicId)
            // An empty string is stored instead of removing the key, so later reads depend on how
            // an empty string is parsed.
            DataManager.storeString(statisticDataStorageKey, "", activity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns true even when storing threw, because the exception is only printed.
        return true
    }

    fun getStoredStatisticData(topicId: String?, activity: Activity): StatisticData {

        val statisticDataAsJson = StatisticDataStorageHelper.getStatisticDataJson(topicId, activity)

        var storedStatisticData = StatisticDataJsonHelper.getStatisticDataFromStatisticDataJson(statisticDataAsJson)
        if(storedStatisticData == null)
            // Callers such as ExamResultService get an empty list and map rather than null.
            storedStatisticData = StatisticData(ArrayList(), HashMap())

        return storedStatisticData
    }

    fun storeStatisticData(statisticData: StatisticData?, topicId: String?, activity: Activity): Boolean {

        val statisticDataAsJson = StatisticDataJsonHelper.getStatisticDataJson(statisticData)
        return StatisticDataStorageHelper.storeStatisticDataJson(statisticDataAsJson, topicId, activity)
    }

    fun storeStatisticDataInNewThread(statisticData: StatisticData?, topicId: String?, activity: Activity) {
        // The JSON is built on the calling thread before the thread starts, so the stored content
        // reflects statisticData at call time.
        val statisticDataAsJson = StatisticDataJsonHelper.getStatisticDataJson(statisticData)

        // Storing happens off the calling thread
        val newThread = object : Thread() {
            override fun run() {
                StatisticDataStorageHelper.storeStatisticDataJson(statisticDataAsJson, topicId, activity)
            }
        }

        // The thread is not joined, and its storing result is discarded.
        newThread.start()
    }
}
