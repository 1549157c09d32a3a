/*
 * One topic's comparison result: the newer topic's name, plus new and updated questions in their
 * newer form and deleted questions in their previous form.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionData.data

import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.QuestionJson

class ChangesBetweenTopics(
    var topicName : String?,
    var newQuestions : List<QuestionJson>?,
    var updatedQuestions : List<QuestionJson>?,
    var deletedQuestions : List<QuestionJson>?
)
