/*
 * Turns a ChangesBetweenQuestionData into flat question lists and counts, and decides whether
 * anything changed. questionsChanged asks the three count methods. Each count method gathers the
 * matching lists from every topic through getNewQuestions, getUpdatedQuestions or
 * getDeletedQuestions, then sizes the result with getSizeOfQuestionList. A null input is treated
 * as holding no topics, so every count is zero and questionsChanged returns its fallbackValue. The
 * object keeps no state, so calls can come in any order.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionData.comparision

import android.util.Log
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.ChangesBetweenQuestionData
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.QuestionJson

object QuestionCompareService {



    // Check whether questions have changed
    fun questionsChanged(
        changesBetweenQuestionData: ChangesBetweenQuestionData?,
        fallbackValue: Boolean
    ): Boolean {


        // The fallback 0 only applies to a null list, and getNewQuestions always returns a list,
        // so this is the plain size of the merged list.
        var numberOfNewQuestions = getNumberOfNewQuestions(
            changesBetweenQuestionData,
            0
        )


        var numberOfUpdatedQuestions = getNumberOfUpdatedQuestions(
            changesBetweenQuestionData,
            0
        )


        var numberOfDeletedQuestions = getNumberOfDeletedQuestions(
            changesBetweenQuestionData,
            0
        )


        Log.v("NEWQUESTIONS", "numberOfNewQuestions:${numberOfNewQuestions} numberOfUpdatedQuestions:${numberOfUpdatedQuestions} numberOfDeletedQuestions:${numberOfDeletedQuestions}")

        // One positive count is enough; for example 0 new, 2 updated and 0 deleted returns true at
        // the second check.
        if(numberOfNewQuestions > 0) return true
        if(numberOfUpdatedQuestions > 0) return true
        if(numberOfDeletedQuestions > 0) return true

        // Reached only when all three counts are zero, so the caller's fallbackValue is the answer
        // for "nothing changed", including a null input.
        return fallbackValue

    }




    // Returns the size of the question list
    fun getSizeOfQuestionList(
        listOfQuestions: List<QuestionJson>?,
        fallbackValue: Int
    ): Int {
        // Only null gets the fallback; an empty list returns 0.
        if(listOfQuestions == null) return  fallbackValue
        return listOfQuestions.size
    }




    /**
     * Counts across all topics; a topic with 2 new questions and another with 3 give 5.
     */
    fun getNumberOfNewQuestions(
        changesBetweenQuestionData: ChangesBetweenQuestionData?,
        fallbackValue: Int
    ): Int{

        var newQuestions = getNewQuestions(changesBetweenQuestionData)

        return getSizeOfQuestionList(
                newQuestions,
            fallbackValue
        )
    }

    fun getNumberOfUpdatedQuestions(
        changesBetweenQuestionData: ChangesBetweenQuestionData?,
        fallbackValue: Int
    ): Int{

        var updatedQuestions = getUpdatedQuestions(changesBetweenQuestionData)

        return getSizeOfQuestionList(
            updatedQuestions,
            fallbackValue
        )
    }

    fun getNumberOfDeletedQuestions(
        changesBetweenQuestionData: ChangesBetweenQuestionData?,
        fallbackValue: Int
    ): Int{

        var deletedQuestions = getDeletedQuestions(changesBetweenQuestionData)

        return getSizeOfQuestionList(
            deletedQuestions,
            fallbackValue
        )
    }
    

    // Returns new questions
    fun getNewQuestions(changesBetweenQuestionData: ChangesBetweenQuestionData?): List<QuestionJson> {

        var _changesBetweenQuestionData = changesBetweenQuestionData
        // A null input becomes an empty container, so the loop runs zero times and an empty list
        // comes back.
        if(changesBetweenQuestionData == null) _changesBetweenQuestionData = ChangesBetweenQuestionData(ArrayList())

        // The !! cannot fail because the local was set non-null just above.
        var listOfChangesBetweenTopics = _changesBetweenQuestionData!!.listOfChangesBetweenTopics ?: ArrayList()

        var newQuestions = ArrayList<QuestionJson>()

        for(topic in listOfChangesBetweenTopics){
           // Topics whose newQuestions is null are skipped; lists are appended in topic order and
           // duplicates are kept.
           topic.newQuestions?.let {
               newQuestions.addAll(it)
           }
        }

        return newQuestions
    }



    // Returns updated questions
    fun getUpdatedQuestions(changesBetweenQuestionData: ChangesBetweenQuestionData?): List<QuestionJson> {

        var _changesBetweenQuestionData = changesBetweenQuestionData
        // Same null handling as getNewQuestions, here collecting each topic's updatedQuestions.
        if(changesBetweenQuestionData == null) _changesBetweenQuestionData = ChangesBetweenQuestionData(ArrayList())

        var listOfChangesBetweenTopics = _changesBetweenQuestionData!!.listOfChangesBetweenTopics ?: ArrayList()

        var updatedQuestions = ArrayList<QuestionJson>()

        for(topic in listOfChangesBetweenTopics){
            topic.updatedQuestions?.let {
                updatedQuestions.addAll(it)
            }
        }

        return updatedQuestions
    }




    // Returns deleted questions
    fun getDeletedQuestions(changesBetweenQuestionData: ChangesBetweenQuestionData?): List<QuestionJson> {

        var _changesBetweenQuestionData = changesBetweenQuestionData
        // Same null handling as getNewQuestions, here collecting each topic's deletedQuestions.
        if(changesBetweenQuestionData == null) _changesBetweenQuestionData = ChangesBetweenQuestionData(ArrayList())

        var listOfChangesBetweenTopics = _changesBetweenQuestionData!!.listOfChangesBetweenTopics ?: ArrayList()

        var deletedQuestions = ArrayList<QuestionJson>()

        for(topic in listOfChangesBetweenTopics){
            // Each topic's deleted list holds the previous version of each question, since no
            // newer one exists.
            topic.deletedQuestions?.let {
                deletedQuestions.addAll(it)
            }
        }

        return deletedQuestions
    }

}
