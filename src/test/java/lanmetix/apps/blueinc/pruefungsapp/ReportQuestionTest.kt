/*
 * Checks reporting a question from QuestionnaireActivity's menu to the question server. A
 * successful report shows a toast, reaches the server with the question id and the message, and
 * stores the id. Without a server, or with a server that uses another key, the report fails with a
 * toast and stores nothing. The report helper fills the dialog's message field, confirms it, and
 * waits for a new toast, because the sending runs in the background.
 */
package lanmetix.apps.blueinc.pruefungsapp

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import lanmetix.apps.blueinc.pruefungsapp.QuestionServerRule.Companion.CONFIG
import lanmetix.apps.blueinc.pruefungsapp.QuestionServerRule.Companion.QUESTION_DATA
import lanmetix.apps.blueinc.pruefungsapp.QuestionServerRule.Companion.file
import lanmetix.apps.blueinc.pruefungsapp.QuestionServerRule.Companion.waitFor
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.QuestionnaireActivity
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.reportQuestion.ReportQuestionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReportQuestionTest {

    @get:Rule
    val server = QuestionServerRule()

    @Before
    fun reset() = AppState.reset()

    /** Opens the first topic's learn mode from the topic list. */
    private fun openQuestionnaire(): QuestionnaireActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Starts learn mode for the first topic, and the intent this starts opens the
        // questionnaire.
        main.findViewById<ViewGroup>(R.id.mainList).getChildAt(0).findViewById<View>(R.id.learn_button).performClick()
        return Robolectric.buildActivity(QuestionnaireActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    /** Reports the current question through the menu's report item; gives the toast that follows. */
    private fun report(activity: QuestionnaireActivity, message: String): String? {
        // The toast count taken before the report lets the wait notice the new toast.
        val toasts = ShadowToast.shownToastCount()
        // Calls the menu handler directly with the report item.
        activity.onOptionsItemSelected(activity.menu!!.findItem(R.id.report_question))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.messageText)!!.setText(message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the toast") { ShadowToast.shownToastCount() > toasts }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun reportFromTheQuestionnaireMenuReachesTheServerAndStoresTheId() {
        server.start(File(CONFIG), File(QUESTION_DATA))
        val activity = openQuestionnaire()
        // The pager and the questionnaire are read from QuestionnaireActivity's static fields.
        val page = QuestionnaireActivity.mViewPager!!.currentItem
        // Takes the ids of the current question and the next one, which are reported in turn.
        val ids = QuestionnaireActivity.questionnaire!!.questions.subList(page, page + 2).map { it.id }

        assertEquals("Frage erfolgreich gemeldet.", report(activity, "Antwort 2 stimmt auch"))
        // nextPage moves on by one question, so the second report goes to ids[1].
        activity.findViewById<View>(R.id.nextPage).performClick()
        // An empty message is still sent and accepted.
        assertEquals("Frage erfolgreich gemeldet.", report(activity, ""))

        val received = server.output.readLines()
        // The server's output is given as the failure message, so a failed check shows what the
        // server logged.
        assertTrue(received.toString(), received.containsAll(listOf("Report for question ${ids[0]}: Antwort 2 stimmt auch", "Report for question ${ids[1]}: ")))
        // The stored ids keep the order of the reports.
        assertEquals(ids, ReportQuestionManager.getStoredReportedQuestionIds(activity))
    }

    @Test
    fun aReportTheServerDoesNotTakeSaysSoAndStoresNothing() {
        val activity = openQuestionnaire()
        // No server is running yet, so the request fails.
        assertEquals("Frage konnte nicht gemeldet werden.", report(activity, "Ohne Server"))

        // The server's copy of the config has a different key from the app's, so it refuses the
        // report.
        server.start(file(File(CONFIG).readText().replace("local-key", "other-key")), File(QUESTION_DATA))
        assertEquals("Frage konnte nicht gemeldet werden.", report(activity, "Falscher apiKey"))
        assertEquals(emptyList<String>(), ReportQuestionManager.getStoredReportedQuestionIds(activity))
        // The output holds only the server's start line, so neither failed report reached the
        // server.
        assertEquals(listOf("Question server listening on http://localhost:8765"), server.output.readLines())
    }
}
