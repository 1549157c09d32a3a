package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data

/**
 * Class for the result of one exam.
 */
class ExamResult(
    var numberOfQuestions: Int,
    var numberOfRightAnswers: Int,
    var numberOfFalseAnswers: Int,
    var neededTimeInMilliSeconds: Long
)
