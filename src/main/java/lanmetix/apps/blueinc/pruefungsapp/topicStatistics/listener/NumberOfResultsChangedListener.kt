/*
 * Declares a callback that receives the new number of results as an Int.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.listener

interface NumberOfResultsChangedListener {

    fun numberOfResultsChanged(newNumberOfResults: Int)
}
