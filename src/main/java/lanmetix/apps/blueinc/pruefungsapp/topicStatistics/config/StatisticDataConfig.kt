package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.config

/**
 * Configuration for all static values in the package
 */
object StatisticDataConfig {
    /**
     * Number of saved question results for the statistic.
     * Old values will be dropped.
     */
    const val numberOfSavedQuestionResults = 10

    /**
     * Value which increases or decreases knowledge level of an answered question.
     */
    const val knowledgeLevelIncreasingValue = 1
    /**
     * A wrong answer lowers the level by 2, twice what a right answer raises it.
     */
    const val knowledgeLevelDecreasingValue = 2

    const val minKnowledgeLevel = 0
    const val maxKnowledgeLevel = 3
}
