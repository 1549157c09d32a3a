package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data

/**
 * Class for result data of one topic for a statistic.
 */
class StatisticData (
    var listOfExamResults: MutableList<ExamResult>,
    var questionIdToQuestionResults: MutableMap<String, MutableList<Boolean>?>
)
