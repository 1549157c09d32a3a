/*
 * Checks, with Robolectric, what MainActivity shows right after it starts from the bundled
 * question data. It checks the three tab labels and the toolbar title of the first page. It also
 * checks the topic rows of the list, where the second topic is locked without the full version.
 */
package lanmetix.apps.blueinc.pruefungsapp

import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Every test starts from AppState.reset(), so the expected titles and rows assume that
     * starting state.
     */
    @Before
    fun resetAppState() = AppState.reset()

    @Test
    fun startShowsThreeTabsAndTheTopicsOfTheBundledData() {
        // setup() runs the activity through create, start and resume, so the tabs and the list
        // exist before the asserts read them.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Lehrgänge", "Nachrichten", "Einstellungen"), (0 until tabs.tabCount).map { tabs.getTabAt(it)?.text.toString() })
        assertEquals("Lehrgänge", activity.findViewById<Toolbar>(R.id.my_toolbar).title)

        val rows = activity.findViewById<ViewGroup>(R.id.mainList)
        val titles = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.mainListTitle).text.toString() }
        assertEquals(listOf("Erste Hilfe", "Notfallmedizin"), titles)
        // Row index 1 is the second topic, and its text line shows the locked notice in place of a
        // progress line.
        assertEquals("Nur in Vollversion enthalten", rows.getChildAt(1).findViewById<TextView>(R.id.mainListText).text.toString())
    }
}
