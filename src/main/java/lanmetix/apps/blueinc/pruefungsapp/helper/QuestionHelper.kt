/*
 * Decides whether two questions match in content by building normalized copies and comparing their
 * Gson JSON strings. Copies keep id, question text, answers, explanation and the multiple-choice
 * flag; answers are rebuilt from text, isRightAnswer and alternativeTextList.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import com.google.gson.Gson

import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.AnswerJson
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.QuestionJson
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.QuestionTextData

object QuestionHelper {

    /**
     * Two nulls are equal, since Gson serializes null as "null"; a null and a non-null question
     * are not.
     */
    fun questionsAreEqual(questionPrevious: QuestionJson?, question: QuestionJson?): Boolean {
        return questionObjectsAreEqual(
            getQuestionForComparision(questionPrevious),
            getQuestionForComparision(question)
        )
    }

    /**
     * Resets reportCount and evaluated so report and review state never makes otherwise identical
     * questions differ.
     */
    private fun getQuestionForComparision(question: QuestionJson?): QuestionJson? {
        // A non-null question needs non-null data, which is read with !!.
        return if (question == null) null else QuestionJson(
            id = question.id,
            data = QuestionTextData(
                question.data!!.question,
                getAnswersForComparision(question.data!!.answerList) as List<AnswerJson>?,
                question.data!!.explanation,
                question.data!!.isMultipleChoice
            ),
            reportCount = "0",
            evaluated = false
        )
    }

    private fun getAnswersForComparision(answers: List<AnswerJson?>?): MutableList<AnswerJson?>? {
        return if (answers == null) null else {
            val answerListForComparison: MutableList<AnswerJson?> = mutableListOf()
            for (a in answers) {
                // Null answers stay in place, so answer count and order take part in the
                // comparison.
                answerListForComparison += getAnswerForComparision(a)
            }
            answerListForComparison
        }
    }

    private fun getAnswerForComparision(answer: AnswerJson?): AnswerJson? {
        return if (answer == null) null else AnswerJson(
            answer.text,
            answer.isRightAnswer,
            answer.alternativeTextList
        )
    }

    private fun questionObjectsAreEqual(
        questionPrevious: QuestionJson?,
        question: QuestionJson?
    ): Boolean {
        // Example: questions differing only in reportCount "3" versus "0" give identical JSON,
        // since both copies come from the same constructors and Gson writes their fields in the
        // same order.
        return getQuestionAsJson(questionPrevious) == getQuestionAsJson(question)
    }

    private fun getQuestionAsJson(question: QuestionJson?): String {
        return Gson().toJson(question)
    }

}
