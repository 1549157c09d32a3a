/*
 * Builds, without showing it, a report dialog whose positive button reads the typed text and hands
 * it with the question id to ReportQuestionManager, which sends the report on a background thread.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionnaireView.reportQuestion

import android.app.Activity
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import lanmetix.apps.blueinc.pruefungsapp.R

object ReportQuestionDialogService {

    fun getReportQuestionDialog(questionId: String?, activity: Activity): AlertDialog {
        val inflater = activity.layoutInflater
        val dialogLayout = inflater.inflate(R.layout.report_question_dialog_layout, null)

        val builder =
            AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setTitle("Frage melden")
                .setMessage("Was stimmt an dieser Frage nicht?")
                .setView(dialogLayout)
                .setPositiveButton("Abschicken") { dialog, i ->
                    val messageText = dialogLayout.findViewById<View>(R.id.messageText) as EditText
                    // The field is read when the button is pressed, so the message is whatever was
                    // typed by then; empty text is passed on as is.
                    val message = messageText.text.toString()
                    ReportQuestionManager.reportQuestionInNewThread(questionId, message, activity)
                    dialog.dismiss()
                }
                .setNegativeButton("Abbrechen") { dialog, i ->
                    dialog.dismiss()
                }

        return builder.create()
    }
}
