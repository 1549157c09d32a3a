/*
 * Checks what the full-version purchase decides. Without it the second topic is locked, and every
 * way to open or buy that topic ends in the same toast and starts no activity. With a stored
 * purchase the row shows its study buttons and starts the questionnaire. A further test covers the
 * unlock rule for single topic ids. Purchases are stored through BillingDataManager and read back
 * through BillingHelper and IsTopicUnlockedHelper, and AppState.reset between steps stands for a
 * new start of the app.
 */
package lanmetix.apps.blueinc.pruefungsapp

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.android.billingclient.api.Purchase
import lanmetix.apps.blueinc.billing.BillingDataManager
import lanmetix.apps.blueinc.pruefungsapp.application.billing.BillingHelper
import lanmetix.apps.blueinc.pruefungsapp.application.settings.MySettings
import lanmetix.apps.blueinc.pruefungsapp.helper.IsTopicUnlockedHelper
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.QuestionnaireActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProVersionTest {

    @Before
    fun reset() = AppState.reset()

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the posted work, so the list rows and the menu are in their final state when
        // returned.
        ShadowLooper.idleMainLooper()
        return activity
    }

    /**
     * Keeps only the visible button ids, in this fixed order, so a comparison checks both which
     * buttons show and their order.
     */
    private fun visibleButtons(row: View) =
        listOf(R.id.exam_button, R.id.learn_button, R.id.analytics_button, R.id.purchase_button).filter { row.findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun unpaidEveryWayToTheLockedTopicEndsInKaufNichtMoeglich() {
        val activity = start()
        val row = activity.findViewById<ViewGroup>(R.id.mainList).getChildAt(1)
        val menu = activity.findViewById<Toolbar>(R.id.my_toolbar).menu
        assertEquals("Nur in Vollversion enthalten", row.findViewById<TextView>(R.id.mainListText).text.toString())
        // A locked row shows the purchase button and nothing else.
        assertEquals(listOf(R.id.purchase_button), visibleButtons(row))
        assertTrue(menu.findItem(R.id.purchase_full_version).isVisible)

        // There are five ways to reach the locked topic: the row button, the toolbar item, the two
        // drop-down items, and the hidden analytics button.
        val ways = listOf(
            { row.findViewById<View>(R.id.purchase_button).performClick() },
            { menu.performIdentifierAction(R.id.purchase_full_version, 0) },
            { clickRowMenuItem(row, 0) },
            { clickRowMenuItem(row, 1) },
            // hidden on a locked row; its handler still checks the lock
            { row.findViewById<View>(R.id.analytics_button).performClick() }
        )
        // The toast count must grow by exactly one each round; for example, the first way, at
        // index 0, must leave a count of 1.
        for ((count, way) in ways.withIndex()) {
            way()
            ShadowLooper.idleMainLooper()
            assertEquals(count + 1, ShadowToast.shownToastCount())
            assertEquals("Kauf nicht möglich.", ShadowToast.getTextOfLatestToast())
        }
        // None of the five ways started another activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(BillingHelper.isFullVersionPurchased(activity))
    }

    @Test
    fun aStoredPurchaseUnlocksTheChargeableTopicAndHidesTheMenuItem() {
        // The purchase is stored before start, so the list already reads it when the rows are
        // built.
        BillingDataManager.addItemToPurchasedItems(MySettings.proVersionName, RuntimeEnvironment.getApplication())
        val activity = start()
        val row = activity.findViewById<ViewGroup>(R.id.mainList).getChildAt(1)

        // With the purchase, the text line shows learning progress, which is 0% because nothing
        // has been answered.
        assertEquals("Lernfortschritt 0%", row.findViewById<TextView>(R.id.mainListText).text.toString())
        assertEquals(listOf(R.id.exam_button, R.id.learn_button, R.id.analytics_button), visibleButtons(row))
        assertFalse(activity.findViewById<Toolbar>(R.id.my_toolbar).menu.findItem(R.id.purchase_full_version).isVisible)
        row.findViewById<View>(R.id.exam_button).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(QuestionnaireActivity::class.java.name, intent.component!!.className)
        // The second topic's id is passed as the string extra "2".
        assertEquals("2", intent.getStringExtra("topicId"))
    }

    @Test
    fun unlockRuleAndStoredPurchases() {
        val activity = start()
        // Checks the free id, the chargeable id, an unknown id and null against the current
        // purchase state.
        fun unlocked() = listOf("1", "2", "99", null).map { IsTopicUnlockedHelper.isTopicUnlocked(it, activity) }
        // free topic only; an unknown or missing topic follows the purchase state
        assertEquals(listOf(true, false, false, false), unlocked())

        BillingDataManager.addItemToPurchasedItems(MySettings.proVersionName, activity)
        // With the purchase, every id counts as unlocked, including the unknown one and null.
        assertEquals(listOf(true, true, true, true), unlocked())
        // kept in storage: a new start of the app still finds it
        AppState.reset()
        assertTrue(BillingHelper.isFullVersionPurchased(activity))
        // Play's list of owned purchases replaces the stored ones
        BillingDataManager.updatePurchasedItems(emptyList<Purchase>(), activity)
        AppState.reset()
        assertFalse(BillingHelper.isFullVersionPurchased(activity))
    }
}
