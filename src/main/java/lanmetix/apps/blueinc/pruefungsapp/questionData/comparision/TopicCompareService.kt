/*
 * Compares two versions of one topic by question id and sorts the differences into new, updated
 * and deleted lists. Questions from each side are indexed into an id set and a map. Set membership
 * decides the category, and QuestionHelper.questionsAreEqual decides whether a shared id counts as
 * updated. A null topic is replaced by an empty one, so comparing against nothing reports every
 * question as new or deleted.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionData.comparision

import lanmetix.apps.blueinc.pruefungsapp.helper.QuestionHelper
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.ChangesBetweenTopics
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.QuestionJson
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.Topic

object TopicCompareService{



    // Returns the changes between two topics
    fun getChangesBetweenTwoTopics(previousTopic : Topic?, topic : Topic?) : ChangesBetweenTopics{

        var _previousTopic = previousTopic
        if(_previousTopic == null) _previousTopic = Topic(null,null, ArrayList<QuestionJson>(),false)

        var _topic = topic
        if(_topic == null) _topic = Topic(null,null, ArrayList<QuestionJson>(),false)

        // The name comes from the newer side, so a topic missing from the new data gets the
        // placeholder's null name.
        var topicName = _topic.name

        var questionIdsPrevious = HashSet<String>()
        var questionIds = HashSet<String>()

        var questionPreviousMap = HashMap<String,QuestionJson>()
        var questionMap = HashMap<String,QuestionJson>()

        var questionsPrevious : List<QuestionJson> = _previousTopic.questionsAndAnswers ?: listOf<QuestionJson>()
        var questions : List<QuestionJson> = _topic.questionsAndAnswers ?: listOf<QuestionJson>()

        for(questionPrevious in questionsPrevious){

            if(questionPrevious == null) continue
            // Null questions and questions without an id are ignored; for duplicate ids the last
            // entry wins in the map.
            var questionPreviousId = questionPrevious.id ?: continue

            questionIdsPrevious.add(questionPreviousId)
            questionPreviousMap.put(
                questionPreviousId,
                questionPrevious
            )
        }

        for(question in questions){

            if(question == null) continue
            var questionId = question.id ?: continue

            questionIds.add(questionId)
            questionMap.put(
                questionId,
                question
            )
        }

        var newQuestions = ArrayList<QuestionJson>()


        for(id in questionIds){

            if(!questionIdsPrevious.contains(id)){

                // The !! cannot fail because every id in questionIds was put into questionMap in
                // the loop above.
                var question = questionMap[id]!!
                newQuestions.add(question)
            }
        }

        var updatedQuestions = ArrayList<QuestionJson>()


        for(id in questionIdsPrevious){

            // Ids found only in the previous topic are handled by the deletion loop below.
            if(!questionIds.contains(id)) continue

            var questionPrevious = questionPreviousMap[id]!!
            var question = questionMap[id]!!

            var wasUpdated = !QuestionHelper.questionsAreEqual(
                questionPrevious,
                question
            )

            // The newer topic's version is the updated one.
            if(wasUpdated){
                updatedQuestions.add(question)
            }
        }

        var deletedQuestions = ArrayList<QuestionJson>()

        for(id in questionIdsPrevious){

            if(!questionIds.contains(id)){
                // Example: previous ids {1,2,3} and new ids {2,3,4}, with 3 changed, give new [4],
                // updated [3 as the newer version] and deleted [1 as the previous version].
                deletedQuestions.add(questionPreviousMap[id]!!)
            }
        }
        return ChangesBetweenTopics(
            topicName,
            newQuestions,
            updatedQuestions,
            deletedQuestions
        )
    }

}
