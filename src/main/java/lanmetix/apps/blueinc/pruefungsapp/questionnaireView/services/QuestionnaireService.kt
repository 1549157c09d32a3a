/*
 * Builds Questionnaire objects from question JSON data for exam and learning modes. The exam path
 * draws a balanced set through QuestionBalanceService, sized by ExamSettings, and honours the
 * user's alternative-answers setting. The learning paths load all, difficult, or non-easy
 * questions of the topic and never use alternative answers. Every path goes through
 * createQuestionnaire: it first runs two QuestionDataService steps on the JSON list, then maps
 * each question and answer to its view model, turning missing fields into empty text, false or
 * null.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services

import android.app.Activity

import lanmetix.apps.blueinc.pruefungsapp.helper.RandomNumberHelper
import lanmetix.apps.blueinc.pruefungsapp.questionData.QuestionDataService
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.AnswerJson
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.QuestionJson
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.QuestionTextData
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.data.questionnaire.Answer
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.data.questionnaire.Question
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.data.questionnaire.Questionnaire
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.settings.ExamSettings
import lanmetix.apps.blueinc.pruefungsapp.settingsView.manager.UserSettingsManager

import kotlin.jvm.JvmStatic

object QuestionnaireService {

    /**
     * Type strings given to each Question; getQuestionType picks one of these two.
     */
    const val SINGLE_CHOICE = "SINGLE_CHOICE"
    const val MULTIPLE_CHOICE = "MULTIPLE_CHOICE"

    @JvmStatic
    fun getExamQuestionnaire(topicId: String, activity: Activity): Questionnaire {
        // Alternative answer texts are used only on this exam path, as chosen by the user setting.
        return createQuestionnaire(getQuestionsForExam(topicId, activity), UserSettingsManager.useAlternativeAnswers(activity))
    }

    @JvmStatic
    fun getLearningQuestionnaire(
        topicId: String,
        repeatDifficultQuestions: Boolean,
        hideEasyQuestions: Boolean,
        activity: Activity
    ): Questionnaire {
        // repeatDifficultQuestions wins over hideEasyQuestions; with both false all questions of
        // the topic are used.
        if (repeatDifficultQuestions) {
            return getDifficultQuestionsQuestionnaire(topicId, activity)
        }

        if (hideEasyQuestions) {
            return getLearningQuestionnaireWithoutEasyQuestions(topicId, activity)
        }

        return getDefaultLearningQuestionnaire(topicId, activity)
    }

    @JvmStatic
    fun getDefaultLearningQuestionnaire(topicId: String, activity: Activity): Questionnaire {
        // Passing false keeps the primary answer texts.
        return createQuestionnaire(getDefaultQuestionsForLearning(topicId, activity), false)
    }

    private fun getDefaultQuestionsForLearning(topicId: String, activity: Activity): List<QuestionJson> {
        return QuestionDataService.getAllQuestionsForOneTopic(topicId, activity)
    }

    @JvmStatic
    fun getDifficultQuestionsQuestionnaire(topicId: String, activity: Activity): Questionnaire {
        return createQuestionnaire(getDifficultQuestions(topicId, activity),false)
    }

    fun getDifficultQuestions(topicId: String?, activity: Activity): List<QuestionJson> {
        return QuestionDataService.getDifficultQuestionsForOneTopic(topicId, activity)
    }

    @JvmStatic
    fun getLearningQuestionnaireWithoutEasyQuestions(topicId: String, activity: Activity): Questionnaire {
        return createQuestionnaire(getQuestionsWithoutEasyQuestions(topicId, activity), false)
    }

    private fun getQuestionsWithoutEasyQuestions(topicId: String, activity: Activity): List<QuestionJson> {
        return QuestionDataService.getQuestionsWithoutEasyQuestionsForOneTopic(topicId, activity)
    }

    /**
     * Calling this advances the stored question id queue for the topic, so each exam questionnaire
     * consumes ids.
     */
    private fun getQuestionsForExam(topicId: String, activity: Activity): List<QuestionJson> {
        return QuestionBalanceService.getQuestions(topicId, ExamSettings.numberOfQuestions, activity)
    }

    /**
     * The two QuestionDataService calls run on the JSON list before mapping, so the created
     * questions are built from the list as those calls leave it.
     */
    private fun createQuestionnaire(listOfQuestions: List<QuestionJson>, useAlternativeAnswers: Boolean): Questionnaire {
        QuestionDataService.addAnswerOrderToQuestions(listOfQuestions)
        QuestionDataService.removeEvaluationOfQuestions(listOfQuestions)

        val questions = createQuestions(listOfQuestions, useAlternativeAnswers)
        return Questionnaire(questions)
    }

    private fun createQuestions(listOfQuestions: List<QuestionJson>?, useAlternativeAnswers: Boolean): MutableList<Question> {
        // A null list gives an empty list; otherwise there is one Question per entry, in the same
        // order.
        if (listOfQuestions == null) return ArrayList()

        val list = ArrayList<Question>()
        for (questionJson in listOfQuestions) {
            list.add(createQuestion(questionJson, useAlternativeAnswers))
        }
        return list
    }

    /**
     * A null questionJson still yields a Question: null id, empty text, no answers and
     * single-choice type.
     */
    private fun createQuestion(questionJson: QuestionJson?, useAlternativeAnswers: Boolean): Question {

        val answers = createAnswers(questionJson?.data?.answerList, useAlternativeAnswers)
        val type = getQuestionType(questionJson?.data)
        val id = questionJson?.id
        val questionText = questionJson?.data?.question?.text ?: ""
        val explanationText = questionJson?.data?.explanation
        return Question(id, questionText, answers, explanationText, type, false)
    }

    private fun getQuestionType(questionTextData: QuestionTextData?): String {
        // Multiple choice only when the data is present and its flag is set; anything else counts
        // as single choice.
        if (questionTextData != null && questionTextData.isMultipleChoice) {
            return MULTIPLE_CHOICE
        }
        return SINGLE_CHOICE
    }

    private fun createAnswers(answerList: List<AnswerJson>?, useAlternativeAnswers: Boolean): MutableList<Answer> {
        if (answerList == null) return ArrayList()

        val list = ArrayList<Answer>()
        for (answerJson in answerList) {
            list.add(createAnswer(answerJson, useAlternativeAnswers))
        }
        return list
    }

    private fun createAnswer(answerJson: AnswerJson?, useAlternativeAnswers: Boolean): Answer {
        val answerText = getAnswerText(answerJson, useAlternativeAnswers)
        // A missing right-answer flag counts as a wrong answer.
        val rightAnswer = answerJson?.isRightAnswer ?: false
        return Answer(answerText, rightAnswer, false)
    }

    /**
     * Without alternatives this returns the primary text, or an empty string when it is missing.
     * With alternatives the primary text sits at index 0 and the alternatives follow, e.g.
     * [primary, alt1, alt2] with the index drawn between the bounds 0 and 2; a draw of 0 keeps the
     * primary text.
     */
    private fun getAnswerText(answerJson: AnswerJson?, useAlternativeAnswers: Boolean): String {
        val answerText = answerJson?.text ?: ""
        if (!useAlternativeAnswers) return answerText

        val list = mutableListOf<String>()
        list.add(answerText)

        // A null alternative list and null entries inside it are both dropped, so with no
        // alternatives the draw gets the bounds 0 and 0.
        val alternativeAnswerTexts = answerJson?.alternativeTextList?.filterNotNull().orEmpty()
        list.addAll(alternativeAnswerTexts)

        val randomNumber = RandomNumberHelper.getRandomNumberBetween(0, alternativeAnswerTexts.size)

        return list[randomNumber]
    }
}
