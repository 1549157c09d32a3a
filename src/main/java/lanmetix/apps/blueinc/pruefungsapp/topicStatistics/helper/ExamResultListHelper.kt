package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.helper

import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.ExamResult

/**
 * Helper for exam result lists in statistic package.
 */
object ExamResultListHelper {
    /**
     * Get last entries of an exam result list
     * WITHOUT removing entries from original list.
     */
    fun getLastEntries(listPruefung: MutableList<ExamResult>, numberOfEntries: Int): MutableList<ExamResult> {
        // E.g. size 12 and numberOfEntries 10 copy indices 2 to 11.
        var fromIndex = listPruefung.size - numberOfEntries
        // A list shorter than numberOfEntries is copied whole instead of failing.
        if(fromIndex < 0){
            fromIndex = 0
        }
        val list = mutableListOf<ExamResult>()
        for (i in fromIndex until listPruefung.size){
            list.add(listPruefung.get(i))
        }
        return list
    }
}
