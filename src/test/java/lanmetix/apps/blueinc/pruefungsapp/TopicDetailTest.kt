/*
 * Exercises the statistics screen of topic "1", opened from the first row of a fresh MainActivity,
 * under Robolectric. Results go in through TopicStatisticManager, and after every single update
 * assertStored checks that the stored JSON equals the manager's data, so each update must be
 * persisted at once. The tests read the screen back through its list, chart, seek bar and buttons,
 * and the last one checks the statistic services directly with worked numbers. A detail screen
 * shows only what was recorded before it was opened or resumed.
 */
package lanmetix.apps.blueinc.pruefungsapp

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.github.mikephil.charting.charts.LineChart
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.QuestionnaireActivity
import lanmetix.apps.blueinc.pruefungsapp.topicDetailView.TopicDetailActivity
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.TopicStatisticManager
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.ExamResult
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.helper.StatisticDataJsonHelper
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.helper.StatisticDataStorageHelper
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.services.ExamResultService
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.statisticDataListElements.services.StatisticListElementService
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.statisticDataListElements.services.StatisticValuesService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Job 7: the topic detail of the free topic "Erste Hilfe" (id "1"). */
@RunWith(RobolectricTestRunner::class)
class TopicDetailTest {

    private lateinit var main: MainActivity

    @Before
    fun reset() {
        // Comes before the activity is built, so the new MainActivity starts from the reset state.
        AppState.reset()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Clicks the statistics button of the topic list's first row and starts what it asks for. */
    private fun openDetail(): ActivityController<TopicDetailActivity> {
        main.findViewById<ViewGroup>(R.id.mainList).getChildAt(0).findViewById<View>(R.id.analytics_button).performClick()
        // Builds the detail screen from the intent the click started; nextStartedActivity also
        // removes that intent from Robolectric's queue.
        val controller = Robolectric.buildActivity(TopicDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        ShadowLooper.idleMainLooper()
        return controller
    }

    /** What the manager holds for topic "1" is stored at once. */
    private fun assertStored(a: Activity) {
        // Serialises what the manager holds for topic "1" and compares it with what storage
        // returns, so an update kept only in memory fails here.
        val expected = StatisticDataJsonHelper.getStatisticDataJson(TopicStatisticManager.getStatisticDataForTopic("1", a))
        assertEquals(expected, StatisticDataStorageHelper.getStatisticDataJson("1", a))
    }

    /**
     * Records one 20-question exam per value, with that many right answers and the rest wrong, and
     * ms (default 60000) as its time. For example, exams(main, 15, 18) stores two results: 15
     * right and 5 wrong, then 18 right and 2 wrong.
     */
    private fun exams(a: Activity, vararg right: Int, ms: Long = 60000) = right.forEach {
        TopicStatisticManager.adjustStatisticForExamResult(ExamResult(20, it, 20 - it, ms), "1", a)
        assertStored(a)
    }

    private fun answers(a: Activity, questionId: String, vararg right: Boolean) = right.forEach {
        TopicStatisticManager.adjustStatisticForQuestion(questionId, it, "1", a)
        assertStored(a)
    }

    /** The statistics list as "title=value" rows. */
    private fun rows(a: Activity): List<String> {
        val list = a.findViewById<ViewGroup>(R.id.statistic_data_list)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .map { it.findViewById<TextView>(R.id.title).text.toString() + "=" + it.findViewById<TextView>(R.id.value).text }
    }

    /**
     * Gives the y values of the first data set in entry order, or null while the chart holds no
     * data at all.
     */
    private fun chartValues(a: Activity): List<Float>? =
        a.findViewById<LineChart>(R.id.chart).data?.dataSets?.get(0)?.let { set -> (0 until set.entryCount).map { set.getEntryForIndex(it).y } }

    private fun chartText(a: Activity) = a.findViewById<TextView>(R.id.tvXMax).text.toString()

    private fun falseCount(a: Activity) = a.findViewById<TextView>(R.id.false_answered_questions_amount).text.toString()

    private fun repeatButton(a: Activity) = a.findViewById<View>(R.id.repeat_difficult_questions_button)

    @Test
    fun statisticsButtonOpensTheDetailWithListChartSeekBarAndButtons() {
        exams(main, 15, 18)
        answers(main, "102", true, true, true)
        val a = openDetail().get()

        assertEquals("Erste Hilfe", a.findViewById<Toolbar>(R.id.my_toolbar).title)
        // learn progress 3 of 24 * 3 levels; (15 + 18) / 40 right; 18/20 passes, 15/20 does not
        assertEquals(listOf("Lernfortschritt=4 %", "Richtige Prüfungsantworten=83 %", "Bestandene Prüfungen=50 %"), rows(a))
        val list = a.findViewById<ViewGroup>(R.id.statistic_data_list)
        assertEquals(listOf(R.drawable.outline_trending_up_black_24dp, R.drawable.outline_thumb_up_black_24dp, R.drawable.outline_mood_black_24dp),
            (0 until list.childCount).map { shadowOf(list.getChildAt(it).findViewById<ImageView>(R.id.icon).drawable).createdFromResId })
        assertEquals(listOf(15f, 18f), chartValues(a))
        assertEquals("Zeige letzte 2 Prüfungsergebnisse.", chartText(a))

        // Progress 0 narrows the window to the last result alone: 18/20 gives 90 % and a pass rate
        // of 100 %. Learn progress does not depend on the window and stays at 4 %.
        a.findViewById<SeekBar>(R.id.seekBar1).progress = 0
        assertEquals(listOf(18f), chartValues(a))
        assertEquals("Zeige letzte 1 Prüfungsergebnisse.", chartText(a))
        assertEquals(listOf("Lernfortschritt=4 %", "Richtige Prüfungsantworten=90 %", "Bestandene Prüfungen=100 %"), rows(a))

        a.findViewById<View>(R.id.learning_button).performClick()
        val learn = shadowOf(a).nextStartedActivity
        assertEquals(QuestionnaireActivity::class.java.name, learn.component?.className)
        assertEquals("1", learn.getStringExtra("topicId"))
        assertTrue(learn.getBooleanExtra("learnMode", false))
        // The default true means this passes only if the extra was put in and set to false; in the
        // same way, learnMode above needed an explicit true.
        assertFalse(learn.getBooleanExtra("onlyDifficultQuestions", true))
        a.findViewById<View>(R.id.exam_button).performClick()
        val exam = shadowOf(a).nextStartedActivity
        assertEquals(QuestionnaireActivity::class.java.name, exam.component?.className)
        assertEquals("1", exam.getStringExtra("topicId"))
        assertFalse(exam.hasExtra("learnMode"))
    }

    @Test
    fun comingBackFromAnExamShowsTheNewResult() {
        exams(main, *(10..19).toList().toIntArray())
        val controller = openDetail()
        val a = controller.get()
        // the seek bar starts at progress 800, the last 9 results
        assertEquals((11..19).map { it.toFloat() }, chartValues(a))
        assertEquals("Zeige letzte 9 Prüfungsergebnisse.", chartText(a))
        // The last nine, 11 to 19, give 135/180 = 75 % right. Results of 16 and more pass, so 4 of
        // 9 = 44.4 % shows as 44 %.
        assertEquals(listOf("Lernfortschritt=0 %", "Richtige Prüfungsantworten=75 %", "Bestandene Prüfungen=44 %"), rows(a))

        // Pausing and stopping stands for leaving the screen for an exam. New data is recorded
        // meanwhile, and restart, start and resume must bring it onto the screen.
        controller.pause().stop()
        exams(a, 20)
        answers(a, "101", false)
        controller.restart().start().resume()

        // the window grows by the new result
        assertEquals((11..20).map { it.toFloat() }, chartValues(a))
        assertEquals("Zeige letzte 10 Prüfungsergebnisse.", chartText(a))
        // Now the window holds 11 to 20: 155/200 = 77.5 % shows as 78 %, and 5 of 10 pass, which
        // is 50 %.
        assertEquals(listOf("Lernfortschritt=0 %", "Richtige Prüfungsantworten=78 %", "Bestandene Prüfungen=50 %"), rows(a))
        // The single wrong answer to 101 counts as one wrongly answered question and enables the
        // repeat button.
        assertEquals(" (1)", falseCount(a))
        assertTrue(repeatButton(a).isEnabled)
    }

    @Test
    fun repeatButtonIsEnabledOnlyAboveZeroAndLearnsJustTheWronglyAnsweredQuestions() {
        answers(main, "103", true)
        var a = openDetail().get()
        assertEquals(" (0)", falseCount(a))
        assertFalse(repeatButton(a).isEnabled)

        // a question is wrongly answered while its last answer was wrong
        answers(main, "101", true, false)
        answers(main, "102", false, true)
        answers(main, "104", false)
        // 101 and 104 ended on a wrong answer and 102 on a right one, so two count. A new detail
        // screen is opened because the first one was built before these answers.
        a = openDetail().get()
        assertEquals(" (2)", falseCount(a))
        assertTrue(repeatButton(a).isEnabled)

        repeatButton(a).performClick()
        val intent: Intent = shadowOf(a).nextStartedActivity
        assertTrue(intent.getBooleanExtra("onlyDifficultQuestions", false))
        Robolectric.buildActivity(QuestionnaireActivity::class.java, intent).setup()
        assertEquals(listOf("101", "104"), QuestionnaireActivity.questionnaire!!.questions.map { it.id })
    }

    @Test
    fun resetFromTheMenuAsksAndAfterJaClearsResultsListAndChart() {
        exams(main, 15, 18)
        answers(main, "101", false)
        val a = openDetail().get()
        val menu = a.findViewById<Toolbar>(R.id.my_toolbar).menu

        menu.performIdentifierAction(R.id.reset_statistics, 0)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(15f, 18f), chartValues(a))
        assertEquals(" (1)", falseCount(a))

        menu.performIdentifierAction(R.id.reset_statistics, 0)
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Möchtest du die Statistik für dieses Thema zurücksetzen?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Only the positive button clears: all three rates drop to 0 %, the chart has no data, its
        // window text shows 0 and the repeat button turns off.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Lernfortschritt=0 %", "Richtige Prüfungsantworten=0 %", "Bestandene Prüfungen=0 %"), rows(a))
        assertNull(chartValues(a))
        assertEquals("Zeige letzte 0 Prüfungsergebnisse.", chartText(a))
        assertEquals(" (0)", falseCount(a))
        assertFalse(repeatButton(a).isEnabled)

        // cleared in storage too: a new start of the app finds nothing
        AppState.reset()
        // Storage for topic "1" is null or empty, yet the manager still returns data, only with no
        // exam results; the !! proves it is not null.
        assertTrue(StatisticDataStorageHelper.getStatisticDataJson("1", a).isNullOrEmpty())
        assertEquals(0, TopicStatisticManager.getStatisticDataForTopic("1", a)!!.listOfExamResults.size)
    }

    @Test
    fun statisticValuesFollowAveragesPassMarkTimesAndTheLastNWindow() {
        // with no exam taken, every percentage is 0, not NaN
        val none = StatisticValuesService.getStatisticData("1", null, main)
        // Both averages are exactly 0.0 with no results, and so are the three list values built
        // from them.
        assertEquals(listOf(0.0, 0.0), listOf(none.averageRightAnswers, none.averageFalseAnswers))
        assertEquals(listOf(0.0, 0.0, 0.0), StatisticListElementService.getStatisticListElements(none).map { it.value })

        exams(main, 15, ms = 50000)
        exams(main, 16, 18, ms = 35000)

        val all = StatisticValuesService.getStatisticData("1", null, main)
        // 49 of 60 answers are right, 81.67 %; the other 11 make 18.33 %.
        assertEquals(100.0 * 49 / 60, all.averageRightAnswers, 1e-9)
        assertEquals(100.0 * 11 / 60, all.averageFalseAnswers!!, 1e-9)
        // 16 of 20 = 80 % passes, 15 of 20 does not
        assertEquals(2, all.passedExams)
        assertEquals(1, all.notPassedExams)
        // summed time over summed right (false) answers, whole milliseconds, shown in seconds
        assertEquals(2.448, all.averageSecondsForRightAnswer, 1e-9)
        assertEquals(10.909, all.averageSecondsForFalseAnswer, 1e-9)

        val lastTwo = StatisticValuesService.getStatisticData("1", 2, main)
        // The last two, 16 and 18, give 34/40 = 85 % and both pass; 70000 ms / 34 = 2058.8 ms
        // gives 2.058 s.
        assertEquals(85.0, lastTwo.averageRightAnswers, 1e-9)
        assertEquals(2, lastTwo.passedExams)
        assertEquals(0, lastTwo.notPassedExams)
        assertEquals(2.058, lastTwo.averageSecondsForRightAnswer, 1e-9)
        // the chart's window reads the stored results: the last N in order, all when N is larger
        assertEquals(listOf(16, 18), ExamResultService.getListOfExamResults("1", 2, main, ArrayList()).map { it.numberOfRightAnswers })
        assertEquals(listOf(15, 16, 18), ExamResultService.getListOfExamResults("1", 9, main, ArrayList()).map { it.numberOfRightAnswers })

        // learn progress: a right answer raises the level by 1, a wrong one lowers it by 2, within 0..3
        answers(main, "101", true, true, true, false)
        answers(main, "102", false, true, true, true)
        answers(main, "103", *BooleanArray(12) { true })
        // Levels 1 + 3 + 3 = 7 out of 72 give 9.72 %.
        assertEquals(100.0 / 72 * (1 + 3 + 3), StatisticValuesService.getStatisticData("1", null, main).learnProgress, 1e-9)
        // Only 10 of the 12 answers to 103 are kept in its result list.
        assertEquals(10, TopicStatisticManager.getStatisticDataForTopic("1", main)!!.questionIdToQuestionResults["103"]!!.size)
    }
}
