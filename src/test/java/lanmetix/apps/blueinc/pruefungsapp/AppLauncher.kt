/*
 * Builds and resumes MainActivity once, then switches the pager through every tab. After each
 * switch it idles the main looper so the page is laid out before it is read. For the first tab it
 * prints the title and text of each topic row. For every tab it draws the whole window into a
 * bitmap and writes it out as a PNG.
 */
package lanmetix.apps.blueinc.pruefungsapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app as MainActivity under Robolectric (its host), prints what each tab shows and
 * saves a screenshot of each under target/screens/. Not part of the test run:
 * mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {

    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        println("Tabs: " + (0 until tabs.tabCount).map { tabs.getTabAt(it)?.text })
        // The folder must exist before the PNG streams are opened.
        File("target/screens").mkdirs()
        for (page in 0 until tabs.tabCount) {
            activity.viewPager!!.currentItem = page
            // Runs the work the page switch posted, so the toolbar title read next is current.
            ShadowLooper.idleMainLooper()
            println("== " + activity.findViewById<Toolbar>(R.id.my_toolbar).title)
            if (page == 0) {
                val list = activity.findViewById<ViewGroup>(R.id.mainList)
                for (i in 0 until list.childCount) {
                    val row = list.getChildAt(i)
                    println("  " + row.findViewById<TextView>(R.id.mainListTitle).text + " | " + row.findViewById<TextView>(R.id.mainListText).text)
                }
            }
            val root: View = activity.window.decorView
            // Sized to the laid-out window; the NATIVE graphics mode set on the class draws real
            // pixels.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            FileOutputStream("target/screens/tab$page.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshots: target/screens/tab0.png .. tab${tabs.tabCount - 1}.png")
    }
}
