/*
 * Loads, caches and refreshes the question catalogue that the quiz screens use, and picks question
 * subsets from it. The JSON text is resolved lazily from memory, then from stored preferences,
 * then from a bundled file. Gson parses it into a QuestionData, from which a topic-id map is built
 * and then a question-id map; each map reads the one built before it. These four caches are shared
 * singleton state, and updateQuestionData rebuilds them in order after storing a download. The
 * selection helpers filter a topic's questions by per-question result histories from
 * TopicStatisticManager, and they shuffle questions or answers in place.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionData

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import lanmetix.apps.blueinc.pruefungsapp.application.config.AppConfigManager
import lanmetix.apps.blueinc.pruefungsapp.application.data.DataManager
import lanmetix.apps.blueinc.pruefungsapp.application.settings.MySettings
import lanmetix.apps.blueinc.pruefungsapp.helper.FileReadingHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.HttpGetRequestHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.LongHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.TimeHelper
import lanmetix.apps.blueinc.pruefungsapp.messageView.service.MessageManagerService
import lanmetix.apps.blueinc.pruefungsapp.questionData.comparision.QuestionDataCompareService
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.AnswerJson
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.QuestionData
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.QuestionJson
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.Topic
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.data.questionnaire.Question
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.TopicStatisticManager

object QuestionDataService
{
    // Preference key for the raw question JSON, read by getStoredQuestionDataJson and written by
    // storeQuestionData.
    private const val QUESTION_DATA_STORING_KEY = "QUESTION_DATA"
    // Preference key for System.currentTimeMillis() as a decimal string, written on each
    // storeQuestionData and read by isQuestionDataActualEnough.
    private const val QUESTION_DATA_LAST_UPDATE_STORING_KEY = "QUESTION_DATA_LAST_UPDATE"
    // Age in hours at or above which the data counts as stale: 23 hours is fresh, 24 is not.
    private const val QUESTION_DATA_UPDATE_INTERVAL_IN_HOURS = 24

    // Parsed form of questionsDataJson. It is built once by initQuestionData and afterwards
    // rebuilt only by updateQuestionData or replaced by setQuestionData.
    private var questionData: QuestionData? = null
    private var questionsDataJson: String? = null
    // Keyed by Topic.id, so a null id is a valid key, and of two topics with the same id the later
    // one in topicList wins.
    private var mapOfTopicIdToTopic: Map<String?, Topic>? = null
    // Covers the questions of every topic in the topic map. If a question id appears in several
    // topics, the one stored last in HashMap iteration order wins.
    private var mapOfQuestionIdToQuestion: Map<String?, QuestionJson>? = null

    // The in-memory JSON is kept only if it parses to data with a topic list. Otherwise the stored
    // preference replaces it, even when that is invalid too, so the next call runs the chain
    // again. If it is still invalid, the bundled file is used without further checking.
    fun getCurrentQuestionDataJson(activity: Activity): String?
    {
        var isQuestionDataValid = isQuestionDataValid(questionsDataJson)
        if (!isQuestionDataValid)
        {
            Log.v("QUESTION_DATA", "in memory question json is not valid:$questionsDataJson")
            Log.v("QUESTION_DATA", "we load question data from shared preferences")
            questionsDataJson = getStoredQuestionDataJson(activity)
            Log.v("QUESTION_DATA", "loaded question json from shared preferences:$questionsDataJson")
            isQuestionDataValid = isQuestionDataValid(questionsDataJson)
        }
        if (!isQuestionDataValid)
        {
            Log.v("QUESTION_DATA", "loaded question json is still not valid, loading it from file")
            questionsDataJson = getQuestionDataJsonFromFile(activity)
            Log.v("QUESTION_DATA", "loaded question json from from file: $questionsDataJson")
        }
        Log.v("QUESTION_DATA", "current questionsDataJson is:$questionsDataJson")
        return questionsDataJson
    }

    // Parses the whole JSON on each call, so one getCurrentQuestionDataJson may parse up to twice.
    // A parse failure is caught inside getQuestionDataFromJson and gives false here.
    private fun isQuestionDataValid(questionsDataJson: String?): Boolean
    {
        val questionData = getQuestionDataFromJson(questionsDataJson)
        return questionData != null && questionData.topicList != null
    }

    // Replaces only the parsed data; questionsDataJson and both lookup maps keep their old
    // contents.
    fun setQuestionData(questionData: QuestionData?)
    {
        QuestionDataService.questionData = questionData
    }

    private fun getStoredQuestionDataJson(activity: Activity): String?
    {
        return DataManager.getStoredString(QUESTION_DATA_STORING_KEY, "", activity)
    }

    // Returns the bundled file's text unchecked; any validation is up to the caller.
    fun getQuestionDataJsonFromFile(context: Context): String?
    {
        return FileReadingHelper.getFileAsString(MySettings.jsonFileName, context)
    }

    // Builds the topic map and the question map on first use. An unknown or null id gives null.
    fun getQuestionForQuestionId(questionId: String?, activity: Activity): QuestionJson?
    {
        initQuestionIdToQuestionMapIfNeeded(activity)
        return mapOfQuestionIdToQuestion!![questionId]
    }

    private fun initQuestionIdToQuestionMapIfNeeded(activity: Activity)
    {
        if (mapOfQuestionIdToQuestion == null)
        {
            initQuestionIdToQuestionMap(activity)
        }
    }

    // Needs the topic map first, because it walks that map's keys and looks up each topic's
    // question list.
    private fun initQuestionIdToQuestionMap(activity: Activity)
    {
        initTopicIdToTopicMapIfNeeded(activity)
        val map = HashMap<String?, QuestionJson>()
        for (topicId in mapOfTopicIdToTopic!!.keys)
        {
            val questionsForTopic = getAllQuestionsForOneTopic(topicId, activity) ?: continue
            for (question in questionsForTopic)
            {
                // Null entries inside a topic's list are skipped rather than stored.
                if (question != null)
                {
                    val questionId = question.id
                    map[questionId] = question
                }
            }
        }
        mapOfQuestionIdToQuestion = map
    }

    // Blocking network call, so it must be run off the main thread, as its name says. It sends the
    // configured API user and password with a GET and returns the response body text.
    fun getOnlineQuestionDataOnlyUseInNewThread(activity: Activity): String?
    {
        val url = getUrlForGettingQuestionDataJson(activity)
        val user = AppConfigManager.getApiUser(activity)
        val password = AppConfigManager.getApiPassword(activity)
        return HttpGetRequestHelper.getResponseBodyAlwaysUseInNewThread(url, user, password)
    }

    private fun getUrlForGettingQuestionDataJson(activity: Activity): String
    {
        val questionsBaseUrl = AppConfigManager.getQuestionsBaseUrl(activity)
        // The app id is appended after the fixed path, so each app fetches only its own stored
        // data.
        return "$questionsBaseUrl/api/getStoredAppData/" + AppConfigManager.getAppId(activity)
    }

    // Returns at once. Exceptions on the worker thread are only printed, and the caller gets no
    // result or signal of completion.
    fun updateQuestionDataInNewThread(newQuestionsDataJson: String?, activity: Activity)
    {
        val thread = object : Thread()
        {
            override fun run()
            {
                try
                {
                    updateQuestionData(newQuestionsDataJson, activity)
                }
                catch (e: Exception)
                {
                    e.printStackTrace()
                }
            }
        }
        thread.start()
    }

    // The change set is computed before questionsDataJson is replaced. The caches are then rebuilt
    // as parsed data, topic map and question map, since each init reads the one before. An
    // exception stops the remaining steps and leaves the earlier ones applied. If the new JSON has
    // no topic list, initQuestionData falls through the chain to the bundled file, while the
    // preference keeps the new text.
    fun updateQuestionData(newQuestionsDataJson: String?, activity: Activity)
    {
        try
        {
            val changesBetweenCurrentQuestionData = QuestionDataCompareService.getChangesBetweenCurrentQuestionData(newQuestionsDataJson, activity)
            questionsDataJson = newQuestionsDataJson
            MessageManagerService.showQuestionUpdateNotificationAndStoreItIfNeeded(changesBetweenCurrentQuestionData, activity)
            MessageManagerService.showAndSaveReportedQuestionUpdateInfoNotificationIfNeeded(changesBetweenCurrentQuestionData, activity)
            storeQuestionData(newQuestionsDataJson, activity)
            initQuestionData(activity)
            initTopicIdToTopicMap(activity)
            initQuestionIdToQuestionMap(activity)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    // The timestamp is written on every call, whatever the content, so the 24-hour freshness
    // window restarts here.
    fun storeQuestionData(questionDataJson: String?, activity: Activity)
    {
        DataManager.storeString(QUESTION_DATA_STORING_KEY, questionDataJson, activity)
        DataManager.storeString(QUESTION_DATA_LAST_UPDATE_STORING_KEY, "" + System.currentTimeMillis(), activity)
    }

    // Gives an empty list for an unknown topic, for a topic without questionsAndAnswers, or when
    // building the topic map throws. A found list is the topic's own cached list, not a copy.
    fun getAllQuestionsForOneTopic(topicId: String?, activity: Activity): List<QuestionJson>
    {
        var questionList: List<QuestionJson> = ArrayList()
        try
        {
            initTopicIdToTopicMapIfNeeded(activity)
            val topic = getTopic(topicId, activity)
            questionList = topic?.questionsAndAnswers ?: emptyList()
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
        return questionList
    }

    fun getTopicName(topicId: String?, activity: Activity): String?
    {
        // A missing topic gives null, the same result as a topic whose name is null.
        val topic = getTopic(topicId, activity) ?: return null
        return topic.name
    }

    fun getTopic(topicId: String?, activity: Activity): Topic?
    {
        initTopicIdToTopicMapIfNeeded(activity)
        return mapOfTopicIdToTopic!![topicId]
    }

    fun isTopicChargeable(topicId: String?, activity: Activity): Boolean?
    {
        // Null means no such topic or an unset chargeable value; callers cannot tell these apart.
        val topic = getTopic(topicId, activity) ?: return null
        return topic.chargeable
    }

    private fun initTopicIdToTopicMapIfNeeded(activity: Activity)
    {
        if (mapOfTopicIdToTopic == null)
        {
            initTopicIdToTopicMap(activity)
        }
    }

    // questionData!! throws when no source parses. getAllQuestionsForOneTopic catches that, but
    // getTopic, getTopicName and getQuestionForQuestionId pass it on.
    private fun initTopicIdToTopicMap(activity: Activity)
    {
        val map = HashMap<String?, Topic>()
        val questionData = getCurrentQuestionData(activity)
        for (topic in questionData!!.topicList)
        {
            val topicId = topic.id
            map[topicId] = topic
        }

        mapOfTopicIdToTopic = map
    }

    // @JvmStatic lets Java callers call this as a static method.
    @JvmStatic
    fun getCurrentQuestionData(activity: Activity): QuestionData?
    {
        initQuestionDataIfNeeded(activity)
        return questionData
    }

    private fun initQuestionDataIfNeeded(activity: Activity)
    {
        if (questionData == null)
        {
            initQuestionData(activity)
        }
    }

    // Runs the full fallback chain, so the result always reflects whichever source first
    // validated.
    private fun initQuestionData(activity: Activity)
    {
        questionData = getQuestionDataFromJson(getCurrentQuestionDataJson(activity))
    }

    // Malformed JSON is caught and printed and gives null. Gson also returns null for null input.
    fun getQuestionDataFromJson(questionDataJson: String?): QuestionData?
    {
        var questionData: QuestionData? = null
        try
        {
            val gson = Gson()
            questionData = gson.fromJson(questionDataJson, QuestionData::class.java)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
        return questionData
    }

    // Shuffles the caller's list in place and then copies its first numberOfQuestions items. With
    // 10 questions and 3 requested, 3 come back. With 2 questions, 2 come back. Zero or a negative
    // count gives an empty list.
    fun getRandomQuestions(questions: MutableList<QuestionJson>, numberOfQuestions: Int): List<QuestionJson>
    {
        val randomQuestions = ArrayList<QuestionJson>()
        try
        {
            questions.shuffle()
            var i = 0
            for (question in questions)
            {
                if (i < numberOfQuestions)
                {
                    i++
                    randomQuestions.add(question)
                }
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
        return randomQuestions
    }

    // Mutates each question in place and returns the same objects in the same order. A missing
    // answerList becomes an empty list, and a question whose data is null is left unchanged.
    fun updateAndGetQuestionsWithRandomOrderOfAnswers(listOfQuestions: List<QuestionJson>): List<QuestionJson>
    {
        val modifiedListOfQuestions: MutableList<QuestionJson> = ArrayList()
        for (question in listOfQuestions)
        {
            // A new shuffled list is assigned, so the previous answerList object itself keeps its
            // order.
            val listOfAnswers = ArrayList<AnswerJson>()
            val answers = question.data?.answerList
            if (answers != null)
            {
                listOfAnswers.addAll(answers)
                listOfAnswers.shuffle()
            }

            question.data?.answerList = listOfAnswers

            modifiedListOfQuestions.add(question)
        }
        return modifiedListOfQuestions
    }

    // Applies the same per-answer shuffle, but it accepts a null list, skips null entries and
    // returns nothing.
    fun addAnswerOrderToQuestions(listOfQuestions: List<QuestionJson>?)
    {
        if (listOfQuestions == null)
        {
            return
        }

        for (question in listOfQuestions)
        {
            if (question == null)
            {
                continue
            }

            val listOfAnswers = ArrayList<AnswerJson>()
            val answers = question.data?.answerList
            if (answers != null)
            {
                listOfAnswers.addAll(answers)
                listOfAnswers.shuffle()
            }

            question.data?.answerList = listOfAnswers
        }
    }

    @JvmStatic
    fun removeSelectionOfAnswers(question: Question)
    {
        for (answer in question.answers)
        {
            answer.isSelected = false
        }
    }

    // A null list is ignored and null entries are skipped. Every other question gets evaluated set
    // to false.
    fun removeEvaluationOfQuestions(listOfQuestions: List<QuestionJson>?)
    {
        if (listOfQuestions == null)
        {
            return
        }

        for (question in listOfQuestions)
        {
            if (question == null)
            {
                continue
            }

            question.evaluated = false
        }
    }

    // Gives false if no timestamp was ever stored or if it is 24 or more hours old, and null if
    // TimeHelper returns no hour difference. Otherwise it gives true; a stamp from 30 hours ago
    // gives false.
    fun isQuestionDataActualEnough(activity: Activity): Boolean?
    {
        val lastUpdateString = DataManager.getStoredString(QUESTION_DATA_LAST_UPDATE_STORING_KEY, null, activity)
        if (lastUpdateString == null)
        {
            Log.v("updateQuestionData", "Question data was never updated.")
            return false
        }

        val lastUpdate = LongHelper.getLong(lastUpdateString)
        val lastUpdateHoursAgo = TimeHelper.getHourDifferenceFromNow(lastUpdate)
        if (lastUpdateHoursAgo == null)
        {
            Log.v("updateQuestionData", "Could not get question data last update information.")
            return null
        }

        Log.v("updateQuestionData", "Question data was last updated $lastUpdateHoursAgo hours ago.")

        if (lastUpdateHoursAgo >= QUESTION_DATA_UPDATE_INTERVAL_IN_HOURS)
        {
            Log.v("updateQuestionData", "Question data is not actual enough.")
            return false
        }

        Log.v("updateQuestionData", "Question data is actual enough.")
        return true
    }

    // Keeps the order of questionIds. Unknown ids are dropped, and a repeated id adds the same
    // question again.
    fun getQuestions(questionIds: List<String>?, activity: Activity): List<QuestionJson>
    {
        val questions: MutableList<QuestionJson> = ArrayList()
        if (questionIds == null)
        {
            return questions
        }

        for (questionId in questionIds)
        {
            val question = getQuestionForQuestionId(questionId, activity)
            if (question != null)
            {
                questions.add(question)
            }
        }

        return questions
    }

    // Pairs the topic's stored result history with its current question list. A question with no
    // recorded results is never difficult.
    fun getDifficultQuestionsForOneTopic(topicId: String?, activity: Activity): List<QuestionJson>
    {
        val statisticsData = TopicStatisticManager.getStatisticDataForTopic(topicId, activity)
        val mapQuestionToTopicResults = TopicStatisticManager.getQuestionResultsPerQuestionId(statisticsData)
        val questions = getAllQuestionsForOneTopic(topicId, activity)

        return getDifficultQuestions(questions, mapQuestionToTopicResults)
    }

    private fun getDifficultQuestions(allQuestions: List<QuestionJson>,
                                      questionResultsPerQuestionId: Map<String, List<Boolean>?>?): List<QuestionJson>
    {
        // With no statistics at all, nothing counts as difficult, so the result is empty.
        // Questions with a null id are always left out.
        if (questionResultsPerQuestionId == null || questionResultsPerQuestionId.isEmpty())
        {
            return emptyList()
        }

        val difficultQuestions: MutableList<QuestionJson> = ArrayList()
        for (question in allQuestions)
        {
            if (question == null)
            {
                continue
            }

            val questionId = question.id
            if (questionId == null)
            {
                continue
            }

            val questionResults = questionResultsPerQuestionId[questionId]
            val isQuestionDifficult = isQuestionDifficult(questionResults)
            if (isQuestionDifficult)
            {
                difficultQuestions.add(question)
            }
        }

        return difficultQuestions
    }

    // A question counts as difficult if its most recent result was wrong.
    private fun isQuestionDifficult(questionResults: List<Boolean>?): Boolean
    {
        // takeLast(1) has at most one element, so an empty history is not difficult. [false, true]
        // is not difficult; [true, false] is.
        val lastQuestionResult = questionResults?.takeLast(1) ?: return false
        return lastQuestionResult.contains(false)
    }

    // The inverse filter keeps every question except those judged easy. Questions with no history
    // stay in.
    fun getQuestionsWithoutEasyQuestionsForOneTopic(topicId: String?, activity: Activity): List<QuestionJson>
    {
        val statisticsData = TopicStatisticManager.getStatisticDataForTopic(topicId, activity)
        val mapQuestionToTopicResults = TopicStatisticManager.getQuestionResultsPerQuestionId(statisticsData)
        val questions = QuestionDataService.getAllQuestionsForOneTopic(topicId, activity)

        return getQuestionsWithoutEasyQuestions(questions, mapQuestionToTopicResults)
    }

    private fun getQuestionsWithoutEasyQuestions(allQuestions: List<QuestionJson>,
                                                 questionResultsPerQuestionId: Map<String, List<Boolean>?>?): List<QuestionJson>
    {
        // With no statistics, the unfiltered list comes back; getDifficultQuestions returns empty
        // in the same case. Null-id questions are dropped only when statistics exist.
        if (questionResultsPerQuestionId == null || questionResultsPerQuestionId.isEmpty())
        {
            return allQuestions
        }

        val questionsWithoutEasyQuestions: MutableList<QuestionJson> = ArrayList()
        for (question in allQuestions)
        {
            if (question == null)
            {
                continue
            }

            val questionId = question.id
            if (questionId == null)
            {
                continue
            }

            val questionResults = questionResultsPerQuestionId[questionId]
            val isQuestionEasy = isQuestionEasy(questionResults)
            if (!isQuestionEasy)
            {
                questionsWithoutEasyQuestions.add(question)
            }
        }

        return questionsWithoutEasyQuestions
    }

    // A question counts as easy if its last five results were all correct.
    private fun isQuestionEasy(questionResults: List<Boolean>?): Boolean
    {
        // [false, true, true, true, true, true] is easy, because its last five are all true. Four
        // true results are not easy, since there are fewer than five.
        val minNumberQuestionResults = 5
        val lastFiveQuestionResults = questionResults?.takeLast(minNumberQuestionResults) ?: return false
        if (lastFiveQuestionResults.size < minNumberQuestionResults)
        {
            return false
        }

        return !lastFiveQuestionResults.contains(false)
    }
}
