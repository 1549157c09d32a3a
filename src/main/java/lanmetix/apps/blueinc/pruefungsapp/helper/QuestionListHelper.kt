/*
 * Keeps per-topic question-list state through DefaultSharedPreferencesHelper and converts question
 * lists to and from JSON with Gson. Position and question-number list live under keys built from a
 * prefix, topicId, an underscore and type, so reads and writes meet only with the same topicId and
 * type. Question numbers come from the in-memory map first and from storage only on a miss, while
 * saving goes through saveStringInNewThread and leaves the map untouched.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.QuestionJson

object QuestionListHelper {

    /**
     * Created lazily; a topic with an entry here is answered from memory without reading storage,
     * whatever type is asked for.
     */
    var mapOfTopicToListOfQuestionNumbers: LinkedHashMap<String, List<Int>>? = null

    /**
     * Example: prefix plus "t1", "_" and "exam" gives the key CURRENT_POSITION_FOR_t1_exam.
     */
    var CURRENT_POSITION_IN_LIST_PREFIX: String = "CURRENT_POSITION_FOR_"
    var CURRENT_LIST_PREFIX: String = "CURRENT_LIST_FOR_"

    fun getCurrentPositionInList(
        topicId: String,
        type: String,
        defaultPosition: Int,
        context: Context
    ): Int? {
        // The position is kept as a string, see setCurrentPosition, and parsed by IntegerHelper
        // with defaultPosition as its fallback.
        val value = DefaultSharedPreferencesHelper.getString(
            key = CURRENT_POSITION_IN_LIST_PREFIX + topicId + "_" + type,
            defaultString = null,
            context = context
        )
        return IntegerHelper.getIntegerFromString(string = value, fallbackValue = defaultPosition)
    }

    fun getListOfQuestionNumbersFromStorageOrMemory(
        topicId: String?,
        type: String,
        defaultListOfQuestionNumbersFromStorageJson: List<Int>,
        context: Context
    ): List<Int>? {
        // A null topicId returns null before the map is even created.
        topicId ?: return null
        initMapOfTopicToListOfQuestionNumbersIfNeeded()
        val listOfQuestionNumbers = mapOfTopicToListOfQuestionNumbers?.get(topicId)
        // A list read from storage is returned without being put into the map.
        return if (listOfQuestionNumbers == null) getListOfQuestionNumbersFromStorage(topicId = topicId, type = type, defaultListOfQuestionNumbersFromStorageJson = defaultListOfQuestionNumbersFromStorageJson, context = context) else return listOfQuestionNumbers

    }

    private fun initMapOfTopicToListOfQuestionNumbersIfNeeded() {
        if (mapOfTopicToListOfQuestionNumbers == null) {
            mapOfTopicToListOfQuestionNumbers = linkedMapOf()
        }
    }

    private fun getListOfQuestionNumbersFromStorage(
        topicId: String,
        type: String,
        defaultListOfQuestionNumbersFromStorageJson: List<Int>,
        context: Context
    ): List<Int>? {
        val listOfQuestionsNumbersAsJson = DefaultSharedPreferencesHelper.getString(
            key = CURRENT_LIST_PREFIX + topicId + "_" + type,
            defaultString = null,
            context = context
        )
        // defaultListOfQuestionNumbersFromStorageJson is handed to GsonHelper as the response to
        // fall back on.
        return GsonHelper.getListOfIntegerFromJson(
            jsonOfIntegerList = listOfQuestionsNumbersAsJson,
            defaultResponse = defaultListOfQuestionNumbersFromStorageJson
        )
    }

    fun saveListOfQuestionNumbersInNewThread(
        topicId: String,
        type: String,
        currentListOfQuestionNumbers: List<Int>,
        context: Context
    ) {
        val listOfQuestionNumbersAsJson = GsonHelper.getListOfIntegerAsJson(
            listOfIntegers = currentListOfQuestionNumbers,
            defaultResponse = null
        )
        // Same key that getListOfQuestionNumbersFromStorage reads; an existing map entry for the
        // topic still wins on later reads.
        DefaultSharedPreferencesHelper.saveStringInNewThread(
            key = CURRENT_LIST_PREFIX + topicId + "_" + type,
            content = listOfQuestionNumbersAsJson,
            context = context
        )
    }

    fun getListOfQuestionsFromPosition(
        listOfAllQuestionsForTopic: List<QuestionJson>,
        currentPosition: Int,
        numberOfQuestions: Int
    ): List<QuestionJson> {
        val selectedQuestions: MutableList<QuestionJson> = mutableListOf()
        // Example: 10 questions, position 8, 5 wanted: indices 8 and 9 are taken, index 10 throws
        // and the loop stops with 2.
        for (index in 0 until numberOfQuestions) {
            val numberOfQuestionInList = currentPosition + index
            val question = try {
                listOfAllQuestionsForTopic[numberOfQuestionInList]
            } catch (e: Exception) {
                e.printStackTrace()
                // Breaking rather than skipping means a negative start position yields an empty
                // list.
                break
            }
            selectedQuestions += question
        }
        return selectedQuestions
    }

    fun setCurrentPosition(topicId: String, type: String, newPosition: Int, context: Context) {
        // Stored as a decimal string because getCurrentPositionInList reads it back through
        // getString.
        DefaultSharedPreferencesHelper.saveStringInNewThread(
            key = CURRENT_POSITION_IN_LIST_PREFIX + topicId + "_" + type,
            content = "" + newPosition,
            context = context
        )
    }

    fun getListOfQuestionsAsJson(listOfQuestions: List<QuestionJson>?): String? {
        if (listOfQuestions == null) return null
        return Gson().toJson(
            listOfQuestions
        )
    }

    fun getListOfQuestionsFromJson(
        listOfQuestionsJson: String?,
        fallbackValue: List<QuestionJson>
    ): List<QuestionJson>? {
        listOfQuestionsJson ?: return fallbackValue
        val listOfQuestions: List<QuestionJson>?
        val type = object : TypeToken<List<QuestionJson>?>() {}.type
        // Malformed JSON makes Gson throw, which is not caught here; a null result falls back to
        // fallbackValue.
        listOfQuestions = Gson().fromJson(listOfQuestionsJson, type)
        listOfQuestions ?: return fallbackValue
        return listOfQuestions
    }

    fun getListOfQuestionIdsAsJson(listOfQuestionIds: List<String?>?): String? {
        if (listOfQuestionIds == null) return null
        return Gson().toJson(
            listOfQuestionIds
        )
    }

    fun getListOfQuestionIdsFromJson(
        listOfQuestionIdsJson: String?,
        fallbackValue: MutableList<String?>?
    ): MutableList<String?>? {
        listOfQuestionIdsJson ?: return fallbackValue
        val listOfQuestions: MutableList<String?>?
        val type = object : TypeToken<List<String?>?>() {}.type
        listOfQuestions = Gson().fromJson(listOfQuestionIdsJson, type)
        listOfQuestions ?: return fallbackValue
        return listOfQuestions
    }

}
