/*
 * Helpers that walk the user's way from MainActivity's first topic row into QuestionnaireActivity
 * and read its pages. A click on a row button or a drop-down item makes MainActivity start an
 * intent. open takes that intent from the shadow and builds the questionnaire from it, so each
 * step returns a running QuestionnaireActivity. The page helpers find fragments by their section
 * number, and setSetting writes preferences the way the settings screen does.
 */
package lanmetix.apps.blueinc.pruefungsapp

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.preference.PreferenceManager
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.QuestionnaireActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** The user's steps into and through QuestionnaireActivity, from the free topic's row ("Erste Hilfe"). */
object QuestionnaireSteps {

    /**
     * Returns the controller and not the activity, so callers can drive later lifecycle steps.
     */
    fun startMain(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * Row 0 is the first topic of the list.
     */
    private fun row(main: Activity): View = main.findViewById<ViewGroup>(R.id.mainList).getChildAt(0)

    /** Clicks a button of the row (R.id.exam_button / learn_button) and opens what it started. */
    fun clickRowButton(main: Activity, buttonId: Int): QuestionnaireActivity {
        row(main).findViewById<View>(buttonId).performClick()
        return open(main)
    }

    /** Opens the row's drop-down and picks the item at the position (0 start exam, 1 start course). */
    fun pickDropDownItem(main: Activity, position: Int): QuestionnaireActivity {
        row(main).findViewById<View>(R.id.dropDownMenuLinearLayout).performClick()
        // Running the looper lets the popup opened by the click exist before its list is read.
        ShadowLooper.idleMainLooper()
        // The ListView is searched for inside the popup's content view, because it can be wrapped
        // in other layouts.
        val list = findList(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView)!!
        // performItemClick is given the item id the adapter reports for that position.
        list.performItemClick(null, position, list.adapter.getItemId(position))
        ShadowLooper.idleMainLooper()
        return open(main)
    }

    /**
     * A depth-first search that returns the first ListView found, or null when there is none.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    private fun open(main: Activity): QuestionnaireActivity {
        // nextStartedActivity takes the next unread started intent from the shadow, so each call
        // to open consumes one.
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(QuestionnaireActivity::class.java, intent).setup().get()
    }

    fun title(activity: QuestionnaireActivity): String = activity.supportActionBar!!.title.toString()

    /** The view of the page with the 1-based number (the pager keeps the current page and its neighbours). */
    fun page(activity: QuestionnaireActivity, number: Int): View =
        activity.supportFragmentManager.fragments
            .map { it as QuestionnaireActivity.PlaceholderFragment }
            .first { it.arguments!!.getInt("section_number") == number }.rootView!!

    fun answerRows(activity: QuestionnaireActivity, number: Int): List<View> {
        val list = page(activity, number).findViewById<ViewGroup>(R.id.answerListPruefung)
        // Gives the button layout of each child of the answer list, in list order.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.answerButtonLinearLayout) }
    }

    /** Stores a setting the way the settings screen does (default SharedPreferences). */
    fun setSetting(activity: Activity, keyId: Int, value: Any) {
        val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
        val key = activity.getString(keyId)
        // Booleans are stored as booleans, and every other value is stored as its string.
        if (value is Boolean) editor.putBoolean(key, value) else editor.putString(key, value.toString())
        editor.commit()
    }
}
