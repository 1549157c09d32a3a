/*
 * Robolectric tests of the exam mode, driven from the topic list that MainActivity shows through
 * the QuestionnaireSteps helpers. Each test starts with AppState.reset, so the singleton caches
 * hold nothing from the previous test while storage is new. The open questionnaire is read from
 * QuestionnaireActivity's static field, so it always belongs to the exam built last. The
 * expectations rely on topic "1" having the 24 questions 101 to 124, of which an exam takes 20,
 * and on a pass mark of 80 percent.
 */
package lanmetix.apps.blueinc.pruefungsapp

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.material.color.MaterialColors
import lanmetix.apps.blueinc.pruefungsapp.QuestionnaireSteps.answerRows
import lanmetix.apps.blueinc.pruefungsapp.QuestionnaireSteps.page
import lanmetix.apps.blueinc.pruefungsapp.QuestionnaireSteps.setSetting
import lanmetix.apps.blueinc.pruefungsapp.QuestionnaireSteps.title
import lanmetix.apps.blueinc.pruefungsapp.helper.DateHelper
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.QuestionnaireActivity
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.data.questionnaire.Answer
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.data.questionnaire.Question
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.helper.ExamHelper
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.helper.QuestionHelper
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services.QuestionBalanceService
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services.QuestionIdSetService
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services.QuestionnaireService
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services.ResultAlertDialogService
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.ExamResult
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.StatisticData
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.TopicStatisticManager
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.services.TopicStatisticService
import lanmetix.apps.blueinc.pruefungsapp.userStatistics.UserStatisticsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ExamTest {

    @Before
    fun reset() = AppState.reset()

    /**
     * Read anew on each use, because each questionnaire that is started replaces the static one.
     */
    private val questions get() = QuestionnaireActivity.questionnaire!!.questions

    private fun clickAnswer(exam: QuestionnaireActivity, page: Int, answer: Int) {
        answerRows(exam, page)[answer].performClick()
    }

    /** The rows showing the check mark. */
    private fun checked(exam: QuestionnaireActivity, page: Int) = answerRows(exam, page).withIndex()
        .filter { shadowOf(it.value.findViewById<ImageView>(R.id.answerButtonCheckBox).drawable).createdFromResId == R.drawable.choosed }.map { it.index }

    /** The certificate's button shows its word in a colour other than the dialog's. */
    private fun assertButtonReadable(certificate: AlertDialog) {
        // MaterialColors resolves the surface colour from the button's own themed context, the
        // colour the dialog is drawn on.
        val button = certificate.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Zur Prüfungseinsicht", button.text.toString())
        assertNotEquals(MaterialColors.getColor(button, R.attr.colorSurface), button.currentTextColor)
    }

    /**
     * Pages count from 1 and question indices from 0. Each helper returns the index of the first
     * answer of its kind, which the tests tap as the right or the wrong choice.
     */
    private fun rightAnswer(page: Int) = questions[page - 1].answers.indexOfFirst { it.isRightAnswer }
    private fun wrongAnswer(page: Int) = questions[page - 1].answers.indexOfFirst { !it.isRightAnswer }

    @Test
    fun examFromTheTopicRowIsAnsweredSubmittedAndStored() {
        val main = QuestionnaireSteps.startMain()
        // The exam button of the first topic row opens QuestionnaireActivity in exam mode.
        val exam = QuestionnaireSteps.clickRowButton(main.get(), R.id.exam_button)
        val next = exam.findViewById<View>(R.id.nextPageLayout)
        val type = exam.findViewById<TextView>(R.id.questionTypeTextView)
        assertEquals("Frage 1/20", title(exam))
        assertEquals("Single Choice", type.text.toString())
        // A fresh exam takes the first 20 question ids in order.
        assertEquals((101..120).map { "$it" }, questions.map { it.id })
        // Without the time-limit setting the countdown stays hidden.
        assertEquals(View.INVISIBLE, exam.findViewById<View>(R.id.counterLinearLayout).visibility)

        // page 1, single choice: the second tap replaces the first
        clickAnswer(exam, 1, wrongAnswer(1))
        clickAnswer(exam, 1, rightAnswer(1))
        assertEquals(listOf(rightAnswer(1)), checked(exam, 1))
        // page 2 wrong; page 5 (101..120: 105 is multiple choice) taps toggle
        next.performClick()
        assertEquals("Frage 2/20", title(exam))
        clickAnswer(exam, 2, wrongAnswer(2))
        // Pages 3 and 4 are left unanswered.
        repeat(3) { next.performClick() }
        assertEquals("Frage 5/20", title(exam))
        assertEquals("Multiple Choice", type.text.toString())
        // Indices of all right answers of question 105, tapped in turn.
        val right5 = questions[4].answers.indices.filter { questions[4].answers[it].isRightAnswer }
        right5.forEach { clickAnswer(exam, 5, it) }
        // Tapping the same wrong answer twice checks and then unchecks it, so only the right
        // answers remain checked.
        clickAnswer(exam, 5, wrongAnswer(5))
        clickAnswer(exam, 5, wrongAnswer(5))
        assertEquals(right5, checked(exam, 5))
        exam.findViewById<View>(R.id.prevPageLayout).performClick()
        assertEquals("Frage 4/20", title(exam))

        // back asks first; "Abbrechen" stays in the exam
        exam.onBackPressed()
        val leave = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Prüfung abbrechen?", leave.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        leave.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertFalse(exam.isFinishing)

        // submit, confirm
        exam.findViewById<View>(R.id.evaluate).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs pending main-looper work so that the dialog following the confirmation is showing
        // before it is read.
        ShadowLooper.idleMainLooper()

        val certificate = ShadowDialog.getLatestDialog() as AlertDialog
        fun text(id: Int) = certificate.findViewById<TextView>(id)!!.text.toString()
        assertEquals("Erste Hilfe", text(R.id.topicName))
        // Only pages 1 and 5 are right: 2 of 20 is 10 percent, below the pass mark.
        assertEquals("Es wurden 2 von 20 richtig beantwortet.", text(R.id.correctAnswered))
        assertEquals("Das prozentuale Ergebnis ist: 10%", text(R.id.resultInPercent))
        assertEquals("Die Prüfung gilt als nicht bestanden.", text(R.id.result))
        assertEquals(DateHelper.getCurrentDateAsString(), text(R.id.date))
        // The signature line has its own typeface.
        assertNotEquals(Typeface.DEFAULT, certificate.findViewById<TextView>(R.id.signature)!!.typeface)
        assertButtonReadable(certificate)
        certificate.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // right answers and explanations on the current page and on one built afterwards
        for (number in listOf(4, 20)) {
            // Moves the static pager so the page's view exists before it is read.
            QuestionnaireActivity.mViewPager!!.currentItem = number - 1
            val view = page(exam, number)
            assertEquals(View.VISIBLE, view.findViewById<View>(R.id.explanation).visibility)
            // A row counts as marked when its text takes the background colour, and the marks must
            // match the right answers exactly.
            val marked = answerRows(exam, number).map { it.findViewById<TextView>(R.id.answerButtonText).currentTextColor == exam.getColor(R.color.background) }
            assertEquals(questions[number - 1].answers.map { it.isRightAnswer }, marked)
        }
        assertEquals(View.GONE, exam.findViewById<View>(R.id.evaluate).visibility)

        // stored: the exam result, each question's result, today's count
        val statistic = TopicStatisticManager.getStatisticDataForTopic("1", exam)!!
        assertEquals(listOf(2), statistic.listOfExamResults.map { it.numberOfRightAnswers })
        assertEquals(20, statistic.questionIdToQuestionResults.size)
        // Question 101 holds one stored result, a right one.
        assertEquals(listOf(true), statistic.questionIdToQuestionResults["101"])
        // Pages 1, 2 and 5 were answered; the two taps on page 1 count once.
        assertEquals(3, UserStatisticsManager.getCountOfQuestionsAnsweredToday(exam))
        // stored at once, as they stand in memory
        val stored = TopicStatisticService.getStoredStatisticData("1", exam)
        assertEquals(listOf(2), stored.listOfExamResults.map { it.numberOfRightAnswers })
        assertEquals(statistic.questionIdToQuestionResults, stored.questionIdToQuestionResults)
        // back on the topic list the learn progress shows it: 2 questions at level 1 of 24 * 3
        main.pause().resume()
        val row = main.get().findViewById<ViewGroup>(R.id.mainList).getChildAt(0)
        // 2 of 72 levels is about 2.8 percent, shown rounded as 3.
        assertEquals("Lernfortschritt 3%", row.findViewById<TextView>(R.id.mainListText).text.toString())

        exam.findViewById<View>(R.id.close).performClick()
        assertTrue(exam.isFinishing)
    }

    @Test
    fun timeLimitFromTheSettingsCountsDownAndItsEndEvaluates() {
        val main = QuestionnaireSteps.startMain()
        // Turns the limit on with 3 seconds per question.
        setSetting(main.get(), R.string.preference_key_exam_time_is_restricted, true)
        setSetting(main.get(), R.string.preference_key_exam_time_restriction_in_seconds, "3")
        // Drop-down item 0 opens the exam.
        val exam = QuestionnaireSteps.pickDropDownItem(main.get(), 0)
        val counter = exam.findViewById<TextView>(R.id.counterTextView)
        assertEquals(View.VISIBLE, exam.findViewById<View>(R.id.counterLinearLayout).visibility)
        // Ten seconds of main-looper time run the countdown.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        // 20 questions * 3 s
        assertTrue(counter.text.toString() in setOf("00:49", "00:50"))
        clickAnswer(exam, 1, rightAnswer(1))
        // The remaining 50 seconds run out the time and trigger the evaluation without a submit.
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS)

        // Only the answer on page 1 counts.
        assertEquals("Es wurden 1 von 20 richtig beantwortet.", (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(R.id.correctAnswered)!!.text.toString())
        assertEquals(View.VISIBLE, exam.findViewById<View>(R.id.close).visibility)
        assertEquals(View.GONE, exam.findViewById<View>(R.id.evaluate).visibility)
        // The evaluation at time-out stores one exam result.
        assertEquals(1, TopicStatisticManager.getStatisticDataForTopic("1", exam)!!.listOfExamResults.size)
        // back after the evaluation leaves without asking
        exam.onBackPressed()
        assertTrue(exam.isFinishing)
    }

    @Test
    fun changePageDialogClampsTheNumberAndIgnoresTextThatIsNoNumber() {
        val exam = QuestionnaireSteps.clickRowButton(QuestionnaireSteps.startMain().get(), R.id.exam_button)
        // Opens the page dialog, types the input and confirms, then lets the looper run the page
        // change.
        fun changePage(input: String, open: () -> Unit) {
            open()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<EditText>(R.id.pageNumber)!!.setText(input)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
        }
        // The dialog opens from a tap on the toolbar or from the change-question menu item, and
        // both ways are tried.
        val byTitle = { exam.findViewById<View>(R.id.my_toolbar).performClick(); Unit }
        val byMenu = { exam.onOptionsItemSelected(exam.findViewById<Toolbar>(R.id.my_toolbar).menu.findItem(R.id.changeQuestion)); Unit }

        // 99 is clamped to the last page, 20.
        changePage("99", byTitle)
        assertEquals("Frage 20/20", title(exam))
        // On the last page the next button stays put.
        exam.findViewById<View>(R.id.nextPageLayout).performClick()
        assertEquals("Frage 20/20", title(exam))
        // 0 is clamped to page 1, and the previous button does nothing there.
        changePage("0", byMenu)
        assertEquals("Frage 1/20", title(exam))
        exam.findViewById<View>(R.id.prevPage).performClick()
        assertEquals("Frage 1/20", title(exam))
        changePage("7", byMenu)
        assertEquals("Frage 7/20", title(exam))
        // Text that is not a number, and empty text, both leave page 7 in place.
        changePage("sieben", byTitle)
        changePage("", byTitle)
        assertEquals("Frage 7/20", title(exam))
    }

    @Test
    fun rightAndAnsweredCountingAndThePassMark() {
        val main = QuestionnaireSteps.startMain().get()
        // Builds a multiple-choice question whose answers are given as pairs of a right flag and a
        // selected flag.
        fun question(vararg answers: Pair<Boolean, Boolean>) =
            Question("q", "", answers.map { Answer("", it.first, it.second) }, null, "MULTIPLE_CHOICE", false)
        val list = listOf(
            question(true to true, false to false),               // right
            question(true to true, true to false, false to false), // one right answer missing
            question(true to true, false to true),                 // a wrong one too
            question(true to false, false to false))               // not answered
        // Every question with a selected answer counts as answered: the first three.
        assertEquals(3, QuestionHelper.getNumberOfAnsweredQuestions(list))
        // A question is right only when its selected answers are exactly its right answers.
        assertEquals(1, QuestionHelper.getNumberOfRightAnsweredQuestions(list))

        // 80 percent passes; anything below it fails.
        assertTrue(ExamHelper.isExamPassed(80.0))
        assertFalse(ExamHelper.isExamPassed(79.99))
        // 16 of 20 at 80 percent gives the passed text on the certificate.
        ResultAlertDialogService.showResultAlertDialog(main, "1", 16, 20, 80.0, 80, "Prüfungsurkunde")
        val passed = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Die Prüfung gilt als bestanden.", passed.findViewById<TextView>(R.id.result)!!.text.toString())
        assertButtonReadable(passed)
        // 16 of 20 is 80 percent and passes; 15 of 20 is 75 percent and fails, so there is one of
        // each.
        for (right in listOf(16, 15)) TopicStatisticManager.adjustStatisticForExamResult(ExamResult(20, right, 20 - right, 0), "1", main)
        assertEquals(1, TopicStatisticManager.getPassedExams("1", null, main))
        assertEquals(1, TopicStatisticManager.getNotPassedExams("1", null, main))
    }

    @Test
    fun questionPickingTakesTheStoredRemainderFirstAndWellKnownQuestionsLessOften() {
        val main = QuestionnaireSteps.startMain().get()
        fun ids(range: IntRange) = range.map { "$it" }
        // The first draw takes ids 101 to 120 and keeps the remaining four as the current set.
        assertEquals(ids(101..120), QuestionBalanceService.getQuestionIds("1", 20, main))
        assertEquals(ids(121..124), QuestionIdSetService.getStoredCurrentQuestionIdSet("1", null, main))
        // The next draw takes the four remaining ids first and fills up with 16 from a new set,
        // which leaves 117 to 124 stored.
        assertEquals(ids(121..124) + ids(101..116), QuestionBalanceService.getQuestionIds("1", 20, main))
        assertEquals(ids(117..124), QuestionIdSetService.getStoredCurrentQuestionIdSet("1", null, main))

        // every question at level 3 is kept with a chance of 1/4 (240 draws: about 60)
        TopicStatisticService.storeStatisticData(StatisticData(mutableListOf(), ids(101..124).associateWith { mutableListOf(true, true, true) }.toMutableMap()), "1", main)
        // Drops the cached statistics so the stored ones are read back.
        AppState.reset()
        // Ten new sets drawn from 24 questions each; the wide bounds allow for chance.
        val kept = (1..10).sumOf { QuestionIdSetService.getNewQuestionIdSetWithLearnProgressInfluence("1", main).size }
        assertTrue("$kept", kept in 20..110)
    }

    @Test
    fun alternativeAnswersSettingGivesExamsTextsFromTheAlternatives() {
        val main = QuestionnaireSteps.startMain().get()
        // the right answer of question 101 and its one alternative
        fun textsOf101(times: Int, exam: Boolean) = (1..times).flatMap {
            val questionnaire = if (exam) QuestionnaireService.getExamQuestionnaire("1", main) else QuestionnaireService.getDefaultLearningQuestionnaire("1", main)
            questionnaire.questions.filter { it.id == "101" }.map { q -> q.answers.first { it.isRightAnswer }.answerText }
        }.toSet()
        val main101 = "100 bis 120 pro Minute"
        val alternative = "Etwa 100 bis 120 Kompressionen pro Minute"
        // Without the setting, an exam uses only the main text.
        assertEquals(setOf(main101), textsOf101(10, true))
        setSetting(main, R.string.preference_key_use_alternative_answers, true)
        // With the setting on, 30 exams are expected to show both texts.
        assertEquals(setOf(main101, alternative), textsOf101(30, true))
        // Learning questionnaires keep the main text whatever the setting says.
        assertEquals(setOf(main101), textsOf101(10, false))
    }
}
