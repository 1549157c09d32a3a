/*
 * Builds and shows the end-of-exam dialog in a single call, keeping no state between calls. It
 * first picks the passed or not-passed sentence. It then inflates the certificate layout and fills
 * its text views with the topic name, the score, the percentage, the pass threshold from
 * ExamSettings, that sentence and today's date. The dialog is shown with the given title, a scaled
 * icon and one button.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import lanmetix.apps.blueinc.pruefungsapp.R
import lanmetix.apps.blueinc.pruefungsapp.helper.DateHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.DrawableHelper
import lanmetix.apps.blueinc.pruefungsapp.questionData.QuestionDataService
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.helper.ExamHelper
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.settings.ExamSettings

object ResultAlertDialogService {

    /**
     * Lets Java callers call ResultAlertDialogService.showResultAlertDialog directly instead of
     * going through INSTANCE.
     */
    @JvmStatic
    fun showResultAlertDialog(
        activity: Activity,
        topicId: String?,
        rightAnswers: Int,
        numberOfTotalQuestions: Int,
        percentageOfRightQuestions: Double,
        percentageOfRightQuestionsInt: Int,
        title: String?
    ) {
        // Declared without a value so that each branch below assigns it exactly once.
        val resultSpannableText: SpannableStringBuilder
        // The pass decision uses the Double percentage, while the shown percentage uses the
        // separate Int argument, so the caller must keep both consistent.
        if (ExamHelper.isExamPassed(percentageOfRightQuestions)) {
            resultSpannableText = SpannableStringBuilder("Die Prüfung gilt als bestanden.")
        } else {
            val notPassedText = "Die Prüfung gilt als nicht bestanden."
            resultSpannableText = SpannableStringBuilder(notPassedText)
            // Highlight the word "nicht" in bold
            val startIndex = notPassedText.indexOf("nicht")
            Log.v("SPAN", "startIndex:$startIndex")
            // In the sentence, "nicht" starts at index 21, so the bold span covers 21 to 26. If
            // the text is edited to lose "nicht", indexOf gives -1 and setSpan throws on the
            // negative range.
            resultSpannableText.setSpan(StyleSpan(Typeface.BOLD), startIndex, startIndex + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            .setTitle(title)
            .setPositiveButton("Zur Prüfungseinsicht") { _: DialogInterface?, _: Int -> }

        val inflater = activity.layoutInflater
        // Inflated without a parent because the dialog hosts the view through setView below.
        val certificateView = inflater.inflate(R.layout.fragment_certificate, null)

        // Signatur
        val signatur = certificateView.findViewById<TextView>(R.id.signature)
        // The font file must exist at this assets path, or createFromAsset throws.
        signatur.typeface = Typeface.createFromAsset(activity.assets, "fonts/ShellaheraScriptDemo.ttf")

        // Topic name
        val topicName = certificateView.findViewById<TextView>(R.id.topicName)
        topicName.text = QuestionDataService.getTopicName(topicId, activity)

        // Correct answered X of X
        val correctAnsweredText = "Es wurden " + rightAnswers + " von " + numberOfTotalQuestions + " richtig beantwortet."
        val numberOfCorrectAnswered = certificateView.findViewById<TextView>(R.id.correctAnswered)
        numberOfCorrectAnswered.text = correctAnsweredText

        // Answer in Percentage
        val resultInPercentText = "Das prozentuale Ergebnis ist: $percentageOfRightQuestionsInt%"
        val resultInPercent = certificateView.findViewById<TextView>(R.id.resultInPercent)
        resultInPercent.text = resultInPercentText

        // ResultText for View
        val examStandards = "Eine Prüfung gilt erst dann als bestanden, wenn mindestens " + ExamSettings.percentageOfRightAnswersToPassTest + "% der Prüfungsfragen richtig beantwortet worden sind."
        val examStandardsResultText = certificateView.findViewById<TextView>(R.id.guidelines)
        examStandardsResultText.text = examStandards

        // Result reception
        val passedStatusResult = certificateView.findViewById<TextView>(R.id.result)
        passedStatusResult.text = resultSpannableText

        // Current date
        val date = DateHelper.getCurrentDateAsString()
        val currentDate = certificateView.findViewById<TextView>(R.id.date)
        currentDate.text = date

        builder.setView(certificateView)
        builder.setIcon(DrawableHelper.getScaledDrawableFromResourceId(R.drawable.ic_launcher, 60, 60, activity))
        // Must be called while the activity is alive and on the UI thread, as for any dialog.
        builder.show()
    }
}
