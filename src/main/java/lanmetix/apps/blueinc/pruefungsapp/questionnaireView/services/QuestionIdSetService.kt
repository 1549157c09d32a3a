/*
 * Keeps a per-topic queue of question ids as a JSON string through DataManager, under the key
 * CURRENT_QUESTION_ID_SET followed by an underscore and the topic id, and builds fresh id pools
 * from the topic's question data. Reading and storing must use the same topic id so both reach the
 * same key. getNewQuestionIdSet collects the id of every question of the topic.
 * getNewQuestionIdSetWithLearnProgressInfluence keeps each of those ids by a random draw whose
 * chance is 1/(level+1) of the question's learn progress level.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services

import android.app.Activity
import android.util.Log

import lanmetix.apps.blueinc.pruefungsapp.application.data.DataManager
import lanmetix.apps.blueinc.pruefungsapp.helper.GsonHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.RandomHelper
import lanmetix.apps.blueinc.pruefungsapp.questionData.QuestionDataService
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.services.LearnProgressService

object QuestionIdSetService {
    /**
     * Prefix only; getCurrentQuestionIdSetStoringKey appends the topic id so each topic has its
     * own queue.
     */
    private const val CURRENT_QUESTION_ID_SET_STORING_KEY =
        "CURRENT_QUESTION_ID_SET"

    /**
     * Returns the parsed stored list, and fallBackValue only when parsing yields null.
     */
    fun getStoredCurrentQuestionIdSet(
        topicId: String,
        fallBackValue: MutableList<String>?,
        activity: Activity
    ): MutableList<String>? {
        val currentQuestionIdSetStoringKey = getCurrentQuestionIdSetStoringKey(topicId)
        // A null default is passed through to the parser when nothing is stored under the key.
        val listOfQuestionIdsJson = DataManager.getStoredString(currentQuestionIdSetStoringKey, null, activity)
        return getListOfQuestionIds(listOfQuestionIdsJson) ?: fallBackValue
    }

    fun storeCurrentQuestionIdSet(listOfQuestionIds: MutableList<String>?, topicId: String, activity: Activity) {
        storeListOfQuestionIdsJson(getListOfQuestionIdsJson(listOfQuestionIds), topicId, activity)
    }

    private fun storeListOfQuestionIdsJson(listOfQuestionIdsJson: String, topicId: String, activity: Activity) {
        val currentQuestionIdSetStoringKey = getCurrentQuestionIdSetStoringKey(topicId)
        DataManager.storeString(currentQuestionIdSetStoringKey, listOfQuestionIdsJson, activity)
    }

    /**
     * For a topic id "7" this gives CURRENT_QUESTION_ID_SET_7.
     */
    private fun getCurrentQuestionIdSetStoringKey(topicId: String): String {
        return "${CURRENT_QUESTION_ID_SET_STORING_KEY}_${topicId}"
    }

    /**
     * Copies the parsed list into a new mutable list so callers can append and remove ids; yields
     * null only if the helper returns null.
     */
    private fun getListOfQuestionIds(listOfQuestionIdsJson: String?): MutableList<String>? {
        val fallbackValue = mutableListOf<String>()
        return GsonHelper.getListOfStringsFromJson(listOfQuestionIdsJson, fallbackValue)?.toMutableList()
    }

    private fun getListOfQuestionIdsJson(listOfQuestionIds: MutableList<String>?): String {
        return GsonHelper.getJsonOfListOfStrings(listOfQuestionIds)
    }

    /**
     * Ids keep the order in which the topic's questions are returned.
     */
    fun getNewQuestionIdSet(
        topicId: String?,
        activity: Activity
    ): MutableList<String> {
        val listOfAllQuestions = QuestionDataService.getAllQuestionsForOneTopic(topicId, activity)

        val idList = mutableListOf<String>()

        for (question in listOfAllQuestions) {
            // Null questions and questions without an id are skipped rather than added.
            val questionId = question?.id ?: continue
            idList.add(questionId)
        }

        return idList
    }

    fun getNewQuestionIdSetWithLearnProgressInfluence(
        topicId: String?,
        activity: Activity
    ): MutableList<String> {
        val newQuestionIdSet = QuestionIdSetService.getNewQuestionIdSet(topicId, activity)

        val newQuestionIdSetWithLearnProgressInfluence = mutableListOf<String>()

        for (questionId in newQuestionIdSet) {
            // `topicId!!` throws if the topic id is null and the topic has at least one question
            // id.
            val learnProgressLevelForQuestionId =
                LearnProgressService.getLearnProgressLevelForQuestionId(questionId, topicId!!, activity)


            // A question with no learn progress level gets the fallback true and is always kept.
            val addQuestionId =
                doWeAddQuestionIdToListOfQuestionIds(learnProgressLevelForQuestionId, true)

            Log.v("NewQuestionIdSet", "addQuestionId:$addQuestionId for learn progress level:$learnProgressLevelForQuestionId")

            if (addQuestionId) newQuestionIdSetWithLearnProgressInfluence.add(questionId)
        }
        return newQuestionIdSetWithLearnProgressInfluence
    }

    private fun doWeAddQuestionIdToListOfQuestionIds(
        learnProgressLevelForQuestionId: Int?,
        fallbackValue: Boolean
    ): Boolean {
        if (learnProgressLevelForQuestionId == null) return fallbackValue

        val probability =
            getProbabilityToAddQuestionIdToListOfQuestionIds(learnProgressLevelForQuestionId)
        // The random draw receives the computed chance together with the fallback true.
        return RandomHelper.doesItHappen(probability, fallbackValue)
    }

    // The higher the learn progress level, the less likely the question is picked again
    private fun getProbabilityToAddQuestionIdToListOfQuestionIds(learnProgressLevelForQuestionId: Int?): Double {
        // A missing level counts as never learned, so the question is always eligible.
        if (learnProgressLevelForQuestionId == null) return 1.0

        // Worked values: level 0 gives 1.0, level 1 gives 0.5, level 3 gives 0.25.
        val divisor = learnProgressLevelForQuestionId + 1
        // A level of -1 would make the divisor zero; it returns 1.0 instead of dividing.
        if (divisor == 0) return 1.0

        return 1.0 / divisor.toDouble()
    }
}
