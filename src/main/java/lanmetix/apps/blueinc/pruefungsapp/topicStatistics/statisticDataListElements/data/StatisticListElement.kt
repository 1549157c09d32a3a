/*
 * Mutable holder for one statistic's title, description, optional numeric value and type string.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.statisticDataListElements.data

class StatisticListElement(title: String, description: String, value: Double?, type: String?) {
    var title: String = title
    var description: String = description
    var value: Double? = value
    var type: String? = type
}
