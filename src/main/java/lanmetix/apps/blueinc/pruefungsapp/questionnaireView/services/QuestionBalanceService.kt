/*
 * Picks the question ids for an exam on a topic from a stored per-topic queue of ids, then loads
 * the questions for those ids. getQuestionIds reads the queue, refills it first with a
 * learn-progress-weighted pool and then, if still short, with every id of the topic, takes ids
 * from the front up to the wanted count and drops that many from the front before storing the
 * rest. Successive exams therefore walk through the queue instead of starting over. Both refills
 * append, so an id can sit in the queue more than once.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services

import android.app.Activity
import android.util.Log

import lanmetix.apps.blueinc.pruefungsapp.questionData.QuestionDataService
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.QuestionJson

object QuestionBalanceService {

    /**
     * Resolves the ids through getQuestionIds, which also advances the stored queue, and hands
     * them to QuestionDataService to load the matching questions.
     */
    fun getQuestions(
        topicId: String,
        numberOfQuestions: Int,
        activity: Activity
    ): List<QuestionJson> {
        val listOfQuestionIds = getQuestionIds(topicId, numberOfQuestions, activity)
        return QuestionDataService.getQuestions(listOfQuestionIds, activity)
    }

    fun getQuestionIds(
        topicId: String,
        amountWantedOfQuestionIds: Int?,
        activity: Activity
    ): MutableList<String> {
        // Stays empty and is returned as is when no amount is given; in that case the stored queue
        // is neither read nor changed.
        var questionIdSetForExam = mutableListOf<String>()

        if (amountWantedOfQuestionIds == null) {
            return questionIdSetForExam
        }

        // The fallback is a non-null empty list, and the stored-set lookup returns the fallback
        // whenever parsing yields null, so the `!!` cannot fail here.
        var currentQuestionIdSet = QuestionIdSetService.getStoredCurrentQuestionIdSet(
            topicId, mutableListOf(), activity
        )!!

        Log.v("questionIdSet", "currentQuestionIdSet.size()" + currentQuestionIdSet.size)

        // First refill runs only when the queue holds fewer ids than wanted, e.g. 12 queued for 30
        // wanted.
        if (!questionIdSetIsBigEnough(currentQuestionIdSet, amountWantedOfQuestionIds, false)) {
            val newCurrentQuestionIdSetWithLearnProgressInfluence =
                QuestionIdSetService.getNewQuestionIdSetWithLearnProgressInfluence(topicId, activity)
            currentQuestionIdSet.addAll(newCurrentQuestionIdSetWithLearnProgressInfluence)

            Log.v("questionIdSet", "newCurrentQuestionIdSetWithLearnProgressInfluence.size()" + newCurrentQuestionIdSetWithLearnProgressInfluence.size)
        }

        // Second refill runs only if the weighted pool was not enough, e.g. 12 + 10 = 22 < 30, and
        // appends every id of the topic. If even this stays short, the exam gets fewer ids than
        // wanted.
        if (!questionIdSetIsBigEnough(currentQuestionIdSet, amountWantedOfQuestionIds, false)) {
            val newCurrentQuestionIdSet =
                QuestionIdSetService.getNewQuestionIdSet(topicId, activity)
            currentQuestionIdSet.addAll(newCurrentQuestionIdSet)

            Log.v("questionIdSet", "newCurrentQuestionIdSet.size()" + newCurrentQuestionIdSet.size)
        }

        // Copies ids from the front of the queue in order and returns how many were copied.
        val numberOfAddedQuestions = addQuestionIdsUntilMaxAmount(amountWantedOfQuestionIds, questionIdSetForExam, currentQuestionIdSet)

        Log.v("questionIdSet", "numberOfAddedQuestions" + numberOfAddedQuestions)

        // Removing exactly the copied count from the front makes the next call start at the first
        // unused id, e.g. 40 queued and 30 taken leaves 10 stored.
        removeQuestionsFromQuestionIdSet(currentQuestionIdSet, numberOfAddedQuestions)

        Log.v("questionIdSet", "stored currentQuestionIdSet.size()" + currentQuestionIdSet.size)

        // Storing after the removal persists only the unused remainder for this topic.
        QuestionIdSetService.storeCurrentQuestionIdSet(currentQuestionIdSet, topicId, activity)

        return questionIdSetForExam
    }

    /**
     * Drops ids from the front of the list in place; a null list or count does nothing. The loop
     * is also bounded by the starting size, so it stops once the list is empty and removeFirst is
     * never called on an empty list.
     */
    private fun removeQuestionsFromQuestionIdSet(
        questionIdSet: MutableList<String>?,
        numberOfQuestionsToRemove: Int?
    ) {
        if (questionIdSet == null) return
        if (numberOfQuestionsToRemove == null) return

        val questionIdSetSize = questionIdSet.size

        var i = 0
        while (i < numberOfQuestionsToRemove && i < questionIdSetSize) {
            questionIdSet.removeFirst()
            i++
        }
    }

    /**
     * The size check runs before each add, so the exam list never grows past the wanted amount; an
     * amount of zero or less adds nothing. Returns 0 when either list is null.
     */
    private fun addQuestionIdsUntilMaxAmount(
        amountWantedOfQuestionIds: Int,
        questionIdSetForExam: MutableList<String>?,
        questionIdSet: MutableList<String>?
    ): Int {
        if (questionIdSetForExam == null) return 0
        if (questionIdSet == null) return 0

        var i = 0
        for (questionId in questionIdSet) {
            if (questionIdSetIsBigEnough(
                    questionIdSetForExam,
                    amountWantedOfQuestionIds,
                    false
                )
            ) {
                break
            }
            questionIdSetForExam.add(questionId)
            i++
        }
        return i
    }

    /**
     * True when the list already holds at least the wanted number of ids; a null list or amount
     * yields fallbackValue, which every caller here sets to false.
     */
    private fun questionIdSetIsBigEnough(
        questionIdSetForExam: MutableList<String>?,
        amountWantedOfQuestionIds: Int?,
        fallbackValue: Boolean
    ): Boolean {
        if (amountWantedOfQuestionIds == null) return fallbackValue
        if (questionIdSetForExam == null) return fallbackValue

        return questionIdSetForExam.size >= amountWantedOfQuestionIds
    }
}
