/*
 * Checks the rows MainActivity shows for the topics: both row images first. For the free first
 * topic "1" it checks the title, the learn progress text, an empty DANGER-branded progress bar and
 * a hidden purchase button. It then checks that each of the row's five controls starts the right
 * screen with topicId "1" and the right learnMode flag. clickRowMenuItem reaches the two entries
 * of a row's drop-down popup, and a separate test pins the colour threshold of the progress bar.
 */
package lanmetix.apps.blueinc.pruefungsapp

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.beardedhen.androidbootstrap.BootstrapProgressBar
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.QuestionnaireActivity
import lanmetix.apps.blueinc.pruefungsapp.topicDetailView.TopicDetailActivity
import lanmetix.apps.blueinc.pruefungsapp.topicListView.learnProgressBar.LearnProgressBarColorHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Opens the row's drop-down menu and clicks its item at [position] (0 start exam, 1 start course). */
fun clickRowMenuItem(row: View, position: Int) {
    // Tapping the drop-down opens a popup, which exists only once the main looper has run.
    row.findViewById<View>(R.id.dropDownMenuLinearLayout).performClick()
    ShadowLooper.idleMainLooper()
    // Robolectric keeps the popup window the application showed last; its content must be a
    // ListView, or the cast fails.
    val list = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
    // Calls the list's item-click listener for position, with no view and id 0.
    list.performItemClick(null, position, 0)
    // Idles again so that whatever the item click posts, such as starting a screen, has happened
    // before the caller reads nextStartedActivity.
    ShadowLooper.idleMainLooper()
}

@RunWith(RobolectricTestRunner::class)
class TopicListTest {

    @Before
    fun reset() = AppState.reset()

    @Test
    fun aFreeTopicRowShowsItsDataAndStartsExamLearnModeAndStatistics() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rows = activity.findViewById<ViewGroup>(R.id.mainList)
        // createdFromResId tells which drawable resource each row image came from; the list must
        // hold exactly these two rows in this order.
        val images = (0 until rows.childCount).map { shadowOf(rows.getChildAt(it).findViewById<ImageView>(R.id.mainListImage).drawable).createdFromResId }
        assertEquals(listOf(R.drawable.erstehilfe, R.drawable.notfallmedizin), images)

        val row = rows.getChildAt(0)
        assertEquals("Erste Hilfe", row.findViewById<TextView>(R.id.mainListTitle).text.toString())
        assertEquals("Lernfortschritt 0%", row.findViewById<TextView>(R.id.mainListText).text.toString())
        val bar = row.findViewById<BootstrapProgressBar>(R.id.learnProgressBar)
        assertEquals(0, bar.progress)
        assertEquals(DefaultBootstrapBrand.DANGER, bar.bootstrapBrand)
        assertEquals(View.GONE, row.findViewById<View>(R.id.purchase_button).visibility)

        val started = shadowOf(activity)
        fun check(target: Class<*>, learnMode: Boolean) {
            // Each call takes the next started intent off Robolectric's queue, so the checks must
            // follow the clicks one for one; a missing learnMode extra counts as false.
            val intent = started.nextStartedActivity
            assertEquals(target.name, intent.component!!.className)
            assertEquals("1", intent.getStringExtra("topicId"))
            assertEquals(learnMode, intent.getBooleanExtra("learnMode", false))
        }
        row.findViewById<View>(R.id.exam_button).performClick()
        check(QuestionnaireActivity::class.java, false)
        row.findViewById<View>(R.id.learn_button).performClick()
        check(QuestionnaireActivity::class.java, true)
        row.findViewById<View>(R.id.analytics_button).performClick()
        check(TopicDetailActivity::class.java, false)
        clickRowMenuItem(row, 0)
        check(QuestionnaireActivity::class.java, false)
        clickRowMenuItem(row, 1)
        check(QuestionnaireActivity::class.java, true)
    }

    @Test
    fun theProgressBarTurnsGreenFrom65Percent() {
        // 64 is the last DANGER value and 65 the first SUCCESS one; null is treated like a low
        // value.
        assertEquals(DefaultBootstrapBrand.DANGER, LearnProgressBarColorHelper.getProgressBarBootstrapBrand(64))
        assertEquals(DefaultBootstrapBrand.SUCCESS, LearnProgressBarColorHelper.getProgressBarBootstrapBrand(65))
        assertEquals(DefaultBootstrapBrand.SUCCESS, LearnProgressBarColorHelper.getProgressBarBootstrapBrand(100))
        assertEquals(DefaultBootstrapBrand.DANGER, LearnProgressBarColorHelper.getProgressBarBootstrapBrand(null))
    }
}
