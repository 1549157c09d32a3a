/*
 * Keeps per-topic statistics in memory and stores them, and derives progress and exam summary
 * figures from them. A topic's StatisticData is loaded lazily into topicIdToStatisticDataMap on
 * first access through getStatisticDataForTopic. Every later read and write goes through that
 * cached object. The adjust methods change the cached object, either by appending an exam result
 * or by adding an answer to a question's trimmed history, and then pass it to
 * TopicStatisticService for storage. The average and count methods aggregate the last exam results
 * chosen by StatisticDataHelper and skip entries whose needed fields are null.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicStatistics

import android.app.Activity
import android.util.Log

import lanmetix.apps.blueinc.pruefungsapp.helper.IntegerHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.ListHelper
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.helper.ExamHelper
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services.QuestionnaireService
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.config.StatisticDataConfig
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.ExamResult
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.StatisticData
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.helper.StatisticDataHelper
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.helper.StatisticPrintOutHelper
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.services.LearnProgressService
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.services.TopicStatisticService

import kotlin.jvm.JvmStatic

/**
 * As a Kotlin object, the cache is shared by the whole process, so all callers work on the same
 * StatisticData instance for a topic.
 */
object TopicStatisticManager {

    //Map TopicId to StatisticData:
    private val topicIdToStatisticDataMap : MutableMap<String, StatisticData> = HashMap()

    /**
     * A null result is ignored. If the topic has no data or a null exam list, nothing is appended,
     * but the save is still called with that value.
     */
    @JvmStatic fun adjustStatisticForExamResult(examResult: ExamResult?, topicId: String, activity: Activity) {

        if(examResult == null)
            return

        val statisticDataForTopic = TopicStatisticManager.getStatisticDataForTopic(topicId, activity)
        statisticDataForTopic?.listOfExamResults?.add(examResult)
        TopicStatisticManager.saveStatisticData(statisticDataForTopic, topicId, activity)
    }

    /**
     * Appends one answer outcome to the question's history and trims it. It then writes the list
     * back into the map and stores the whole topic data.
     */
    @JvmStatic fun adjustStatisticForQuestion(questionId : String, rightAnswered: Boolean, topicId: String, activity: Activity) {

        val statisticDataForTopic = TopicStatisticManager.getStatisticDataForTopic(topicId, activity)
        val questionIdToQuestionResults : MutableMap<String, MutableList<Boolean>?> = getQuestionResultsPerQuestionId(statisticDataForTopic)
        val questionResultsForSaving: MutableList<Boolean>? = getQuestionResultsForSavingWithAddedResult(questionId, rightAnswered, questionIdToQuestionResults)
        StatisticPrintOutHelper.printOutStatisticData("QuestionResultsForSaving",questionResultsForSaving)
        questionIdToQuestionResults[questionId] = questionResultsForSaving
        // This attaches the map when the data had none, because the fallback HashMap from
        // getQuestionResultsPerQuestionId is detached. If statisticDataForTopic is null, the
        // update is lost and null goes to storage.
        statisticDataForTopic?.questionIdToQuestionResults = questionIdToQuestionResults
        StatisticPrintOutHelper.printOutStatisticData(statisticDataForTopic)
        TopicStatisticManager.saveStatisticData(statisticDataForTopic, topicId, activity)

    }

    /**
     * Returns the topic's own map when present, so writes into it change the cached data directly;
     * otherwise it returns a new, empty map.
     */
    fun getQuestionResultsPerQuestionId(statisticData: StatisticData?): MutableMap<String, MutableList<Boolean>?> {
        val questionIdToQuestionResults: MutableMap<String, MutableList<Boolean>?> = statisticData?.questionIdToQuestionResults
                ?: HashMap()
        return questionIdToQuestionResults
    }

    private fun saveStatisticData(statisticData: StatisticData?, topicId: String, activity: Activity) {
        TopicStatisticService.storeStatisticData(statisticData, topicId, activity)
    }

    /**
     * After clearing storage, the cache entry is replaced with empty data. Because
     * initStatisticDataIfNeeded loads only for a missing entry, the old results are not read back.
     */
    fun resetListOfPruefungResults(topicId: String?, activity: Activity) {

        if(topicId == null)
            return

        TopicStatisticService.resetListOfPruefungResults(topicId, activity)
        val statisticData = StatisticData(mutableListOf(), HashMap())
        topicIdToStatisticDataMap[topicId] = statisticData
    }

    fun getStatisticDataForTopic(topicId: String?, activity: Activity): StatisticData? {
        this.initStatisticDataIfNeeded(topicId, activity)
        return this.topicIdToStatisticDataMap[topicId]
    }

    /**
     * Loads from storage only when the cache has no entry. For a null topicId nothing is loaded,
     * and getStatisticDataForTopic then returns null, because no key in this map is null.
     */
    private fun initStatisticDataIfNeeded(topicId: String?, activity: Activity) {

        if(topicId == null)
            return

        if(this.topicIdToStatisticDataMap[topicId] == null) {
            this.topicIdToStatisticDataMap[topicId] = TopicStatisticService.getStoredStatisticData(topicId, activity)
        }
    }

    /**
     * The data is loaded into the cache first if needed, then passed to LearnProgressService
     * together with the topic id.
     */
    @JvmStatic fun getLearnProgressForTopic(topicId: String?, activity: Activity): Double {

        val statisticData = getStatisticDataForTopic(topicId, activity);
        return LearnProgressService.getLearnProgressForTopic(topicId, statisticData, activity)
    }

    /**
     * Both rounded variants pass 0 as the second argument to IntegerHelper.getRoundedInt. They
     * differ only in returning Double or Int, and a null from the helper stays null.
     */
    fun getLearnProgressForTopicRounded(topicId: String, activity: Activity): Double? {
        return IntegerHelper.getRoundedInt(getLearnProgressForTopic(topicId, activity), 0)?.toDouble();
    }

    fun getLearnProgressForTopicAsRoundedInt(topicId: String?, activity: Activity): Int? {
        return IntegerHelper.getRoundedInt(getLearnProgressForTopic(topicId, activity), 0);
    }

    private fun getSumOfLearnProgressLevelsForTopic(topicId: String?, activity: Activity): Double {

        val statisticData = getStatisticDataForTopic(topicId, activity);
        return LearnProgressService.getSumOfLearnProgressLevelsForTopic(topicId, statisticData, activity)
    }

    /**
     * Looks up the existing history, appends the new outcome, then keeps the entries
     * ListHelper.getLastEntriesOfList returns for
     * StatisticDataConfig.numberOfSavedQuestionResults.
     */
    private fun getQuestionResultsForSavingWithAddedResult(questionId: String?, rightAnswered: Boolean, questionIdToQuestionResults: Map<String, MutableList<Boolean>?>): MutableList<Boolean>? {
        val questionResults = getQuestionResults(questionId, questionIdToQuestionResults)
        StatisticPrintOutHelper.printOutStatisticData("QuestionResults",questionResults)
        val questionResultsWithAddedResult = getQuestionResultsWithAddedResult(questionId, rightAnswered, questionResults)
        StatisticPrintOutHelper.printOutStatisticData("QuestionResultsWithAddedResult",questionResultsWithAddedResult)
        val questionResultsForSaving = getQuestionResultsForSaving(questionResultsWithAddedResult)
        StatisticPrintOutHelper.printOutStatisticData("QuestionResultsForSaving",questionResultsForSaving)
        return questionResultsForSaving
    }


    /**
     * An existing list is appended to in place, so the list inside the cached map already holds
     * the new outcome before trimming. A new list is created only when the question has no history
     * yet.
     */
    private fun getQuestionResultsWithAddedResult(questionId: String?, rightAnswered: Boolean, questionResults: MutableList<Boolean>?): MutableList<Boolean>? {
        val questionResultsWithAddedResult: MutableList<Boolean> = questionResults
                ?: ArrayList()
        questionResultsWithAddedResult.add(rightAnswered)
        return questionResultsWithAddedResult
    }

    private fun getQuestionResults(questionId: String?, questionIdToQuestionResults: Map<String, MutableList<Boolean>?>?) : MutableList<Boolean>? {
        val questionResults = questionIdToQuestionResults?.get(questionId)
        return questionResults
    }

    /**
     * toMutableList builds a new list, so the list stored back is not the one appended to in
     * getQuestionResultsWithAddedResult.
     */
    private fun getQuestionResultsForSaving(questionResults: List<Boolean>?): MutableList<Boolean>? {
        val questionResultsForSaving = ListHelper.getLastEntriesOfList(questionResults, StatisticDataConfig.numberOfSavedQuestionResults)
        return questionResultsForSaving?.toMutableList()
    }

    /**
     * Pools the counts over all selected exams instead of averaging per exam: 8 of 10 and 15 of 20
     * right give (100/30)*23 ≈ 76.67. An entry is skipped if either count is null. The !! throws
     * if StatisticDataHelper returns null.
     */
    fun getAverageRightAnswers(topicId: String, numberOfLastResults: Int?, activity: Activity): Double {

        val statisticDataForTopic = getStatisticDataForTopic(topicId, activity)
        val lastExamResults = StatisticDataHelper.getLastExamResults(statisticDataForTopic, numberOfLastResults)!!
        var sumNumberOfQuestions = 0
        var sumNumberOfRightAnswers = 0
        lastExamResults.forEach {
            val numberOfQuestions = it?.numberOfQuestions
            val numberOfRightAnswers = it?.numberOfRightAnswers
            if(numberOfQuestions == null || numberOfRightAnswers == null)
                return@forEach

            sumNumberOfQuestions += numberOfQuestions
            sumNumberOfRightAnswers += numberOfRightAnswers
        }

        val sumNumberOfQuestionsAsDouble = sumNumberOfQuestions.toDouble()
        val sumNumberOfRightAnswersAsDouble = sumNumberOfRightAnswers.toDouble()

        // With no counted questions 0 is returned, avoiding a division by zero.
        if(sumNumberOfQuestions == 0) return 0.0

        val average = (100 / sumNumberOfQuestionsAsDouble) * sumNumberOfRightAnswersAsDouble
        return average

    }

    /**
     * Same pooling with false answers: 2 of 10 and 5 of 20 false give (100/30)*7 ≈ 23.33. The
     * result is 0.0 when no questions are counted.
     */
    fun getAverageFalseAnswers(topicId: String, numberOfLastResults: Int?, activity: Activity): Double {

        val statisticDataForTopic = getStatisticDataForTopic(topicId, activity)
        val lastExamResults = StatisticDataHelper.getLastExamResults(statisticDataForTopic, numberOfLastResults)!!
        var sumNumberOfQuestions = 0
        var sumNumberOfFalseAnswers = 0
        lastExamResults.forEach {
            val numberOfQuestions = it?.numberOfQuestions
            val numberOfFalseAnswers = it?.numberOfFalseAnswers
            if(numberOfQuestions == null || numberOfFalseAnswers == null)
                return@forEach

            sumNumberOfQuestions += numberOfQuestions
            sumNumberOfFalseAnswers += numberOfFalseAnswers
        }

        val sumNumberOfQuestionsAsDouble = sumNumberOfQuestions.toDouble()
        val sumNumberOfFalseAnswersAsDouble = sumNumberOfFalseAnswers.toDouble()

        if(sumNumberOfQuestions == 0) return 0.0

        val average = (100 / sumNumberOfQuestionsAsDouble) * sumNumberOfFalseAnswersAsDouble
        return average
    }

    /**
     * Divides each exam's whole needed time by its right answers, pooled. For example, 90000 ms
     * with 10 right plus 30000 ms with 15 right gives 120000/25 = 4800. The result stays 0 when no
     * right answers are counted.
     */
    fun getAverageMilliSecondsForRightAnswer(topicId: String, numberOfLastResults: Int?, activity: Activity): Long {

        var averageTimeForRightAnswers: Long = 0

        val statisticDataForTopic = getStatisticDataForTopic(topicId, activity)
        val lastExamResults = StatisticDataHelper.getLastExamResults(statisticDataForTopic, numberOfLastResults)!!
        var sumOfNeededTime: Long = 0
        var sumNumberOfRightAnswers: Int = 0

        lastExamResults.forEach {
            val neededTimeInMilliSeconds = it?.neededTimeInMilliSeconds
            val numberOfRightAnswers = it?.numberOfRightAnswers
            if(neededTimeInMilliSeconds == null || numberOfRightAnswers == null)
                return@forEach
            sumOfNeededTime += neededTimeInMilliSeconds
            sumNumberOfRightAnswers += numberOfRightAnswers
        }

        if(sumNumberOfRightAnswers != 0)
            // Long division drops the remainder, so 1000 ms over 3 answers gives 333.
            averageTimeForRightAnswers = sumOfNeededTime / sumNumberOfRightAnswers

        Log.v("TopicStatistic", "averageTimeForRightAnswers:" + averageTimeForRightAnswers)
        return averageTimeForRightAnswers
    }

    /**
     * Mirrors getAverageMilliSecondsForRightAnswer but divides the pooled time by the false
     * answers, returning 0 when there are none.
     */
    fun getAverageMilliSecondsForFalseAnswer(topicId: String, numberOfLastResults: Int?, activity: Activity): Long {

        var averageTimeForFalseAnswers: Long = 0

        val statisticDataForTopic = getStatisticDataForTopic(topicId, activity)
        val lastExamResults = StatisticDataHelper.getLastExamResults(statisticDataForTopic, numberOfLastResults)!!
        var sumOfNeededTime: Long = 0
        var sumNumberOfFalseAnswers: Int = 0

        lastExamResults.forEach {
            val neededTimeInMilliSeconds = it?.neededTimeInMilliSeconds
            val numberOfFalseAnswers = it?.numberOfFalseAnswers
            if(neededTimeInMilliSeconds == null || numberOfFalseAnswers == null)
                return@forEach
            sumOfNeededTime += neededTimeInMilliSeconds
            sumNumberOfFalseAnswers += numberOfFalseAnswers
        }

        return if(sumNumberOfFalseAnswers == 0)
                    averageTimeForFalseAnswers
                else
                    sumOfNeededTime / sumNumberOfFalseAnswers

    }

    /**
     * Entries with a null count or zero questions are skipped, so they count as neither passed nor
     * not passed. The zero check also keeps the percentage below from dividing by zero.
     */
    fun getPassedExams(topicId: String, numberOfLastResults: Int?, activity: Activity): Int {

        val statisticData = getStatisticDataForTopic(topicId, activity)
        val lastExamResults: List<ExamResult?> = StatisticDataHelper.getLastExamResults(statisticData, numberOfLastResults)!!

        var passedExams = 0
        lastExamResults.forEach {
                    val numberOfQuestions = it?.numberOfQuestions
                    val numberOfRightAnswers = it?.numberOfRightAnswers
                    if (numberOfQuestions == null || numberOfRightAnswers == null || numberOfQuestions == 0)
                        return@forEach

                    // For example, 7 right of 10 questions gives 100.0/10*7 = 70.0, which
                    // ExamHelper.isExamPassed then judges.
                    val examResultInPercent = 100.0 / numberOfQuestions * numberOfRightAnswers

                    if(ExamHelper.isExamPassed(examResultInPercent))
                        passedExams++
                }
        return passedExams
    }

    /**
     * Mirrors getPassedExams. For the same arguments, the two counts add up to the number of
     * selected results with usable counts.
     */
    fun getNotPassedExams(topicId: String, numberOfLastResults: Int?, activity: Activity): Int {

        val statisticData = getStatisticDataForTopic(topicId, activity)
        val lastExamResults: List<ExamResult?> = StatisticDataHelper.getLastExamResults(statisticData, numberOfLastResults)!!

        var notPassedExams = 0
        lastExamResults.forEach {
            val numberOfQuestions = it?.numberOfQuestions
            val numberOfRightAnswers = it?.numberOfRightAnswers
            if (numberOfQuestions == null || numberOfRightAnswers == null || numberOfQuestions == 0)
                return@forEach

            val examResultInPercent = 100.0 / numberOfQuestions * numberOfRightAnswers

            if(!ExamHelper.isExamPassed(examResultInPercent))
                notPassedExams++
        }
        return notPassedExams
    }

    /**
     * Counts the questions QuestionnaireService returns as difficult for the topic, or 0 if it
     * returns null; the cached statistic data is not read here.
     */
    fun getFalseAnsweredQuestionsAmount(topicId: String?, activity: Activity): Int {
        val difficultQuestions = QuestionnaireService.getDifficultQuestions(topicId, activity)
        return difficultQuestions?.size ?: 0
    }

}
