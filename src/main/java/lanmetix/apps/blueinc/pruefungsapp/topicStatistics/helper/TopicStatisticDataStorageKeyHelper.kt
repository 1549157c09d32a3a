package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.helper

/**
 * Helper to get storage keys of statistic data.
 */
object TopicStatisticDataStorageKeyHelper {
    private const val STATISTIC_DATA_STORAGE_KEY_SUFFIX = "_statistic_data"

    fun getStatisticDataStorageKey(topicId: String?): String {
        // E.g. "abc" gives "abc_statistic_data"; null gives "null_statistic_data".
        return topicId + STATISTIC_DATA_STORAGE_KEY_SUFFIX
    }
}
