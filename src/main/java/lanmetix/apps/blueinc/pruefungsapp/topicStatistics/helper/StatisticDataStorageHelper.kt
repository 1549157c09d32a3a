package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.helper

import android.app.Activity
import lanmetix.apps.blueinc.pruefungsapp.application.data.DataManager

/**
 * Helper for statistic data storage. Contains related methods like get and store related objects.
 */
object StatisticDataStorageHelper {
    /**
     * Get statistic data for a topic.
     */
    fun getStatisticDataJson(topicId: String?, activity: Activity): String? {
        // Key derivation must match storeStatisticDataJson; both go through
        // TopicStatisticDataStorageKeyHelper, so data stored for a topicId is read back under that
        // same topicId.
        val statisticDataStorageKey = TopicStatisticDataStorageKeyHelper.getStatisticDataStorageKey(topicId)
        return DataManager.getStoredString(statisticDataStorageKey, null, activity)
    }

    /**
     * Store statistic data for a topic.
     */
    fun storeStatisticDataJson(statisticDataJson: String?, topicId: String?, activity: Activity): Boolean {
        val statisticDataStorageKey = TopicStatisticDataStorageKeyHelper.getStatisticDataStorageKey(topicId)
        return DataManager.storeString(statisticDataStorageKey, statisticDataJson, activity)
    }
}
