/*
 * Reports a question in three steps: it opens the report dialog, runs the report request on a
 * separate thread, then switches back to the UI thread to store the reported id and show a result
 * toast. Only a 200 response counts as success and records the id. Any other code or any thrown
 * exception shows a failure toast and stores nothing.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionnaireView.reportQuestion

import android.app.Activity
import android.widget.Toast

import kotlin.jvm.JvmStatic

object ReportQuestionManager {

    @JvmStatic
    fun openReportQuestionDialog(questionId: String?, activity: Activity) {
        val dialog = ReportQuestionDialogService.getReportQuestionDialog(questionId, activity)
        dialog.show()
    }

    fun reportQuestionInNewThread(questionId: String?, message: String?, activity: Activity) {
        val thread: Thread = object : Thread() {
            override fun run() {
                try {
                    val responseCode =
                        ReportQuestionService.reportQuestionOnlyUseInNewThread(questionId, message, activity)
                    // Toasts and the stored-id update are posted with runOnUiThread because run()
                    // executes on the background thread.
                    activity.runOnUiThread(java.lang.Runnable {
                        if (responseCode == 200) {
                            ReportQuestionService.storeReportedQuestionId(questionId, activity)
                            Toast.makeText(activity, "Frage erfolgreich gemeldet.",
                                    Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(activity, "Frage konnte nicht gemeldet werden.",
                                    Toast.LENGTH_SHORT).show()
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    activity.runOnUiThread(java.lang.Runnable {
                        Toast.makeText(activity, "Frage konnte nicht gemeldet werden.",
                                Toast.LENGTH_SHORT).show()
                    })
                }
            }
        }
        thread.start()
    }

    @JvmStatic
    fun getStoredReportedQuestionIds(activity: Activity): List<String?>? {
        // A fresh empty list is passed as the fallback value for the storage lookup.
        return ReportQuestionStorageService.getStoredReportedQuestionIds(ArrayList(), activity)
    }

}
