/*
 * Robolectric tests of the learn mode and of the learn-progress rules that set levels and mark
 * questions as easy or difficult. Learn mode opens all 24 questions of topic "1" and offers a
 * solution button instead of an evaluation. It records results only for questions that were
 * answered. Statistics are written straight to storage, and the caches are then reset so the
 * values are read back.
 */
package lanmetix.apps.blueinc.pruefungsapp

import android.view.View
import android.widget.TextView
import lanmetix.apps.blueinc.pruefungsapp.QuestionnaireSteps.answerRows
import lanmetix.apps.blueinc.pruefungsapp.QuestionnaireSteps.page
import lanmetix.apps.blueinc.pruefungsapp.QuestionnaireSteps.title
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.QuestionnaireActivity
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services.QuestionnaireService
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.TopicStatisticManager
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.StatisticData
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.services.LearnProgressService
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.services.TopicStatisticService
import lanmetix.apps.blueinc.pruefungsapp.userStatistics.UserStatisticsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LearnModeTest {

    @Before
    fun reset() = AppState.reset()

    private val questions get() = QuestionnaireActivity.questionnaire!!.questions

    @Test
    fun learnModeShowsSolutionsCountsAnswersAndReturnsToTheLastPage() {
        val main = QuestionnaireSteps.startMain().get()
        val learn = QuestionnaireSteps.clickRowButton(main, R.id.learn_button)
        val showSolution = learn.findViewById<View>(R.id.showSolution)
        assertEquals("Frage 1/24", title(learn))
        assertEquals((101..124).map { "$it" }, questions.map { it.id })
        // Learn mode shows the solution button but neither evaluate nor close.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(R.id.showSolution, R.id.evaluate, R.id.close).map { learn.findViewById<View>(it).visibility })

        // page 1 answered wrongly, then the solution
        val answers = questions[0].answers
        val wrong = answers.indexOfFirst { !it.isRightAnswer }
        answerRows(learn, 1)[wrong].performClick()
        // Showing the solution reveals the explanation, marks the right answers and hides the
        // button.
        showSolution.performClick()
        val explanation = page(learn, 1).findViewById<TextView>(R.id.explanationTextViewPruefung)
        assertEquals(View.VISIBLE, page(learn, 1).findViewById<View>(R.id.explanation).visibility)
        assertEquals("Die Leitlinien empfehlen eine Kompressionsfrequenz von 100 bis 120 pro Minute.", explanation.text.toString())
        // Marked rows are those whose text takes the background colour.
        val marked = answerRows(learn, 1).map { it.findViewById<TextView>(R.id.answerButtonText).currentTextColor == learn.getColor(R.color.background) }
        assertEquals(answers.map { it.isRightAnswer }, marked)
        assertEquals(View.INVISIBLE, showSolution.visibility)
        // the solved question takes no more taps
        answerRows(learn, 1)[answers.indexOfFirst { it.isRightAnswer }].performClick()
        // The tap on the right answer after the solution leaves only the wrong answer selected.
        assertEquals(listOf(wrong), answers.indices.filter { answers[it].isSelected })
        // One result is stored, a wrong one, and it is counted once for today.
        assertEquals(listOf(false), TopicStatisticManager.getStatisticDataForTopic("1", learn)!!.questionIdToQuestionResults["101"])
        assertEquals(1, UserStatisticsManager.getCountOfQuestionsAnsweredToday(learn))

        // page 9 (question 109 has no explanation), solution without an answer: nothing is counted
        repeat(8) { learn.findViewById<View>(R.id.nextPage).performClick() }
        assertEquals("Frage 9/24", title(learn))
        assertEquals(View.VISIBLE, showSolution.visibility)
        showSolution.performClick()
        assertEquals("Kein Erklärungstext vorhanden.", page(learn, 9).findViewById<TextView>(R.id.explanationTextViewPruefung).text.toString())
        // With no answer, question 109 gets no stored result and today's count stays at 1.
        assertNull(TopicStatisticManager.getStatisticDataForTopic("1", learn)!!.questionIdToQuestionResults["109"])
        assertEquals(1, UserStatisticsManager.getCountOfQuestionsAnsweredToday(learn))

        // back leaves at once; opened again (drop-down "start course") it returns to page 9
        val dialogs = ShadowDialog.getShownDialogs().size
        learn.onBackPressed()
        assertTrue(learn.isFinishing)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        // Drop-down item 1 reopens learn mode on the page that was left last.
        assertEquals("Frage 9/24", title(QuestionnaireSteps.pickDropDownItem(main, 1)))
    }

    @Test
    fun easyAndDifficultQuestionsAndKnowledgeLevelsFollowTheLastAnswers() {
        val main = QuestionnaireSteps.startMain().get()
        val results = mapOf(
            "101" to listOf(true, true, true, true, true),        // easy, level 3
            "102" to listOf(false, true, true, true, true, true), // easy (last five right), level 3
            "103" to listOf(true, true, true, true),              // four right are not enough, level 3
            "104" to listOf(true, true, true, true, true, false), // difficult, level 3 - 2 = 1
            "105" to listOf(false, true))                         // level 1
        // Stored for topic "1" with no exam results.
        TopicStatisticService.storeStatisticData(StatisticData(mutableListOf(), results.mapValues { it.value.toMutableList() }.toMutableMap()), "1", main)
        AppState.reset() // the topic list has cached the empty statistics

        // Hiding easy questions leaves out 101 and 102, the two whose last five answers are right.
        QuestionnaireSteps.setSetting(main, R.string.preference_key_hide_easy_questions_in_learn_mode, true)
        val learn = QuestionnaireSteps.clickRowButton(main, R.id.learn_button)
        assertEquals("Frage 1/22", title(learn))
        assertEquals((103..124).map { "$it" }, questions.map { it.id })
        // only the difficult ones, whatever the easy setting says
        assertEquals(listOf("104"), QuestionnaireService.getLearningQuestionnaire("1", true, true, learn).questions.map { it.id })

        // Levels of the five stored histories, in map order.
        assertEquals(listOf(3, 3, 3, 1, 1), results.values.map { LearnProgressService.getLearnProgressLevelForQuestion(it) })
        // Two wrong answers give 0. A last wrong answer after three right ones drops to 1. Three
        // right answers after a wrong one reach 3.
        assertEquals(listOf(0, 1, 3), listOf(listOf(false, false), listOf(true, true, true, false), listOf(false, true, true, true)).map { LearnProgressService.getLearnProgressLevelForQuestion(it) })
        // 11 of 24 * 3 levels
        assertEquals(15, TopicStatisticManager.getLearnProgressForTopicAsRoundedInt("1", learn))
        // each question keeps its last ten answers
        repeat(12) { TopicStatisticManager.adjustStatisticForQuestion("106", it % 2 == 0, "1", learn) }
        assertEquals(List(5) { listOf(true, false) }.flatten(), TopicStatisticManager.getStatisticDataForTopic("1", learn)!!.questionIdToQuestionResults["106"])
    }
}
