package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data

/**
 * Class with all values to show the statistic for the user.
 */
class StatisticValues (
    var learnProgress: Double,
    var averageRightAnswers: Double,
    var averageFalseAnswers: Double?,
    var averageSecondsForRightAnswer: Double,
    var averageSecondsForFalseAnswer: Double,
    var passedExams: Int?,
    var notPassedExams: Int?
)
