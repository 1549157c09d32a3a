/*
 * Compares two QuestionData snapshots topic by topic and builds a ChangesBetweenQuestionData. The
 * overloads that take a JSON string or a QuestionData use
 * QuestionDataService.getCurrentQuestionData(activity) as the previous side. Both overloads end in
 * getChangesBetweenTwoQuestionDatas. That method matches topics by id and hands each pair to
 * TopicCompareService. The result holds one ChangesBetweenTopics for each distinct topic id,
 * including topics found on only one side.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionData.comparision

import android.app.Activity
import android.util.Log
import lanmetix.apps.blueinc.pruefungsapp.questionData.QuestionDataService
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.ChangesBetweenQuestionData
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.ChangesBetweenTopics
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.QuestionData
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.Topic

object QuestionDataCompareService{



    // Returns the changes between the current question data and new question data
    fun getChangesBetweenCurrentQuestionData(questionDataJson : String?, activity : Activity) : ChangesBetweenQuestionData{
        // The JSON is parsed first, and the result goes to the QuestionData overload, which
        // compares it against the current data.
        return this.getChangesBetweenCurrentQuestionData(
            QuestionDataService.getQuestionDataFromJson(
                questionDataJson
            ),
            activity
        )
    }

    // Returns the changes between the current question data and new question data
    fun getChangesBetweenCurrentQuestionData(questionData : QuestionData?, activity : Activity) : ChangesBetweenQuestionData{
        // The current data is the previous side and the argument is the new side; swapping them
        // would report new questions as deleted.
        return  getChangesBetweenTwoQuestionDatas(
            QuestionDataService.getCurrentQuestionData(
                activity
            ),
            questionData
        )
    }




    // Returns the changes between two question data
    // Compares two question data and then returns the differents (new,updated,deleted)
    fun getChangesBetweenTwoQuestionDatas(
        previousQuestionData: QuestionData?,
        questionData: QuestionData?
    ): ChangesBetweenQuestionData {


        var _previousQuestionData = previousQuestionData
        // A null snapshot becomes empty, so every topic on the other side is reported as wholly
        // new or wholly deleted.
        if(_previousQuestionData == null) _previousQuestionData = QuestionData(ArrayList())

        var _questionData = questionData
        if(_questionData == null) _questionData = QuestionData(ArrayList())

        var topicsPrevious: List<Topic>? = _previousQuestionData.topicList
        var topics: List<Topic>? = _questionData.topicList

        if(topicsPrevious == null) topicsPrevious = ArrayList()
        if(topics == null) topics = ArrayList()

        // The !! cannot fail because both lists were defaulted just above.
        Log.v("NEWQUESTIONS", "topicsPrevious:${topicsPrevious!!.size} topics:${topics!!.size}")

        // The union of topic ids from both sides drives the comparison; HashSet iteration order is
        // not defined, so neither is the order of topics in the result.
        var topicsIdsSet = HashSet<String>()
        var topicsPreviousMap = HashMap<String, Topic>()
        var topicsMap = HashMap<String, Topic>()


        for(previousTopic in topicsPrevious){

            // Topics without an id are skipped and never compared; if two topics share an id, the
            // later one replaces the earlier one in the map.
            var previousTopicId : String = previousTopic.id ?: continue
            topicsPreviousMap.put(
                previousTopicId,
                previousTopic
            )
            topicsIdsSet.add(previousTopicId)
        }

        for(topic in topics){

            var topicId = topic.id ?: continue
            topicsMap.put(
                topicId,
                topic
            )

            topicsIdsSet.add(topicId)
        }

        var changesBetweenTopics = ArrayList<ChangesBetweenTopics>()


        for(topicIdFlat in topicsIdsSet){
            // A lookup gives null when the id exists on only one side; an id found only in the new
            // data gives a null previousTopic, and every question in that topic is then reported
            // as new.
            var previousTopic = topicsPreviousMap[topicIdFlat]
            var topic = topicsMap[topicIdFlat]
            var changeBetweenTopic = TopicCompareService.getChangesBetweenTwoTopics(previousTopic,topic)

            changesBetweenTopics.add(changeBetweenTopic)
        }
        return ChangesBetweenQuestionData(
            changesBetweenTopics
        )
    }




}
