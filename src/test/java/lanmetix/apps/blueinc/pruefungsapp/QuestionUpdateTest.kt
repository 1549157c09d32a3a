/*
 * Checks the download of question data at start against the local question server. Changed data
 * replaces the bundled data, redraws the topic list, stores messages and shows notifications,
 * while a missing server or wrong credentials leave the bundled data in use. Further tests cover
 * the 24-hour age rule and the comparison of two data sets. The first test edits a copy of the
 * bundled data before serving it, so each kind of change appears exactly once. State is read again
 * after AppState.reset to show it was kept in storage.
 */
package lanmetix.apps.blueinc.pruefungsapp

import android.app.Notification
import android.app.NotificationManager
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import lanmetix.apps.blueinc.pruefungsapp.QuestionServerRule.Companion.CONFIG
import lanmetix.apps.blueinc.pruefungsapp.QuestionServerRule.Companion.QUESTION_DATA
import lanmetix.apps.blueinc.pruefungsapp.QuestionServerRule.Companion.file
import lanmetix.apps.blueinc.pruefungsapp.QuestionServerRule.Companion.waitFor
import lanmetix.apps.blueinc.pruefungsapp.application.data.DataManager
import lanmetix.apps.blueinc.pruefungsapp.messageView.service.MessageStorageService
import lanmetix.apps.blueinc.pruefungsapp.questionData.QuestionDataService
import lanmetix.apps.blueinc.pruefungsapp.questionData.comparision.QuestionCompareService
import lanmetix.apps.blueinc.pruefungsapp.questionData.comparision.QuestionDataCompareService
import lanmetix.apps.blueinc.pruefungsapp.questionData.data.questionsJson.QuestionText
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.reportQuestion.ReportQuestionService
import lanmetix.apps.blueinc.pruefungsapp.topicListView.TopicListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class QuestionUpdateTest {

    /**
     * The rule starts the server only when a test calls start, and stops it after every test.
     */
    @get:Rule
    val server = QuestionServerRule()

    @Before
    fun reset() = AppState.reset()

    /**
     * Parses the bundled JSON from the source assets; the !! fails the test if parsing gives null.
     */
    private fun bundledData() = QuestionDataService.getQuestionDataFromJson(File(QUESTION_DATA).readText())!!

    private fun topicTitles(activity: MainActivity): List<String> {
        val rows = activity.findViewById<ViewGroup>(R.id.mainList)
        return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.mainListTitle).text.toString() }
    }

    @Test
    fun startDownloadsChangedDataStoresItRedrawsAndTellsOfTheChanges() {
        val data = bundledData()
        val topic = data.topicList[0]
        val questions = topic.questionsAndAnswers!!.toMutableList()
        // Question 0 gets a new text, which counts as one update.
        questions[0] = questions[0].copy(data = questions[0].data!!.copy(question = QuestionText("Wie schnell drückt man?", listOf())))
        // Removing question 1 counts as one deletion; its id is 102, as the last assert of this
        // test shows.
        questions.removeAt(1)
        // After the removal, questions[1] is copied with the new id 199 and appended, which counts
        // as one new question.
        questions.add(questions[1].copy(id = "199"))
        topic.questionsAndAnswers = questions
        topic.name = "Erste Hilfe 2026"
        server.start(File(CONFIG), file(Gson().toJson(data)))

        val controller = Robolectric.buildActivity(MainActivity::class.java)
        // The edited question is reported before setup, so the update also produces the message
        // about a reported question.
        ReportQuestionService.storeReportedQuestionId(questions[0].id, controller.get())
        val activity = controller.setup().get()
        // The stored messages appear only after the background download and comparison have ended.
        waitFor("the update") { MessageStorageService.getStoredMessages(activity, mutableListOf()).isNotEmpty() }

        assertEquals(listOf("Erste Hilfe 2026", "Notfallmedizin"), topicTitles(activity))
        // Messages come in storage order: the report message first, then the summary of 1 new, 1
        // updated and 1 deleted question.
        val messages = MessageStorageService.getStoredMessages(activity, mutableListOf()).map { it.title + ": " + it.text }
        assertEquals(listOf("Eine von dir gemeldete Frage wurde geprüft: Die Frage 'Wie schnell drückt man?' wurde bearbeitet.",
            "Fragen-Update: Es wurden 1 neue Fragen hinzugefügt.\nEs wurden 1 Fragen geupdated.\n1 Fragen wurden gelöscht."), messages)
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications
        // The titles are compared as a set, so the order of the notifications is not checked.
        assertEquals(setOf("Fragen-Update", "Eine von dir gemeldete Frage wurde geprüft"),
            notifications.map { it.extras.getString(Notification.EXTRA_TITLE) }.toSet())
        // The download stored its time, so the data now counts as fresh.
        assertEquals(true, QuestionDataService.isQuestionDataActualEnough(activity))

        // After the reset the edited data is still read, so it was stored and not only held in
        // memory.
        AppState.reset()
        assertEquals("Wie schnell drückt man?", QuestionDataService.getQuestionForQuestionId("101", activity)!!.data!!.question.text)
        assertNull(QuestionDataService.getQuestionForQuestionId("102", activity))
    }

    @Test
    fun withoutServerOrWithOtherCredentialsTheBundledDataStaysInUse() {
        // The copy changes only the password value in the config the server gets, so the app's
        // credentials no longer match.
        val otherPassword = file(File(CONFIG).readText().replace("\"apiPassword\": \"secret\"", "\"apiPassword\": \"other\""))
        // The first round runs with no server at all; the second runs with a server that has other
        // credentials and serves an empty topic list.
        for (running in listOf(false, true)) {
            if (running) server.start(otherPassword, file("{\"topicList\": []}"))
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Waits until no thread is alive whose class name starts with TopicListFragment's
            // name, that is, until the fragment's background download has ended.
            waitFor("the download to end") { Thread.getAllStackTraces().keys.none { it.javaClass.name.startsWith(TopicListFragment::class.java.name) } }

            assertEquals(listOf("Erste Hilfe", "Notfallmedizin"), topicTitles(activity))
            // No download succeeded, so no time was stored and the data does not count as fresh.
            assertEquals(false, QuestionDataService.isQuestionDataActualEnough(activity))
            assertEquals(0, MessageStorageService.getStoredMessages(activity, mutableListOf()).size)
        }
    }

    @Test
    fun dataIsDownloadedAgainWhenNeverStoredOr24HoursOld() {
        // The activity is only built, not set up, and serves as a context, so no start-time
        // download runs.
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        assertEquals(false, QuestionDataService.isQuestionDataActualEnough(activity))
        // Worked case: data stored 23 hours ago is fresh and data stored 24 hours ago is not, so
        // the limit lies at 24 hours.
        for ((hoursAgo, actualEnough) in listOf(0 to true, 23 to true, 24 to false, 100 to false)) {
            // 3 600 000 ms is one hour, taken as a Long so the product cannot overflow.
            val time = System.currentTimeMillis() - hoursAgo * 3_600_000L
            DataManager.storeString("QUESTION_DATA_LAST_UPDATE", "" + time, activity)
            assertEquals("$hoursAgo h", actualEnough, QuestionDataService.isQuestionDataActualEnough(activity))
        }
        DataManager.storeString("QUESTION_DATA_LAST_UPDATE", "gestern", activity)
        // A stored value that is not a number gives null, which is neither true nor false.
        assertNull(QuestionDataService.isQuestionDataActualEnough(activity))
    }

    @Test
    fun comparisonMatchesTopicsAndQuestionsByIdAndIgnoresReportState() {
        val old = bundledData()
        val new = bundledData()
        // The report count and evaluated flag differ here, but that question must not count as
        // updated.
        new.topicList[0].questionsAndAnswers!![0].apply { reportCount = "3"; evaluated = false }
        // Reversing the answer order of question 102 does count as an update.
        new.topicList[0].questionsAndAnswers!![1].data!!.answerList = old.topicList[0].questionsAndAnswers!![1].data!!.answerList!!.reversed()
        // A new id makes topic 1 a different topic, so all its questions, 201 to 206, count as
        // both new and deleted.
        new.topicList[1].id = "3"

        val changes = QuestionDataCompareService.getChangesBetweenTwoQuestionDatas(old, new)
        assertEquals(listOf("102"), QuestionCompareService.getUpdatedQuestions(changes).map { it.id })
        assertEquals(setOf("201", "202", "203", "204", "205", "206"), QuestionCompareService.getNewQuestions(changes).map { it.id }.toSet())
        assertEquals(setOf("201", "202", "203", "204", "205", "206"), QuestionCompareService.getDeletedQuestions(changes).map { it.id }.toSet())
        // Comparing against a fresh parse of the same data reports no change.
        assertFalse(QuestionCompareService.questionsChanged(QuestionDataCompareService.getChangesBetweenTwoQuestionDatas(old, bundledData()), false))
    }
}
