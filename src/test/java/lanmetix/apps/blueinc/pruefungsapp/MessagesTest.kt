/*
 * Checks the messages page of MainActivity. Two stored messages appear newest first. Only the
 * message that carries the learn action shows its button, and that button switches to the topics
 * page. The toolbar's delete item empties both the list and the storage after a confirming dialog,
 * and a message stored after that starts a new list. The same list view is held throughout, so
 * each check also shows that the page redraws in place.
 */
package lanmetix.apps.blueinc.pruefungsapp

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import lanmetix.apps.blueinc.pruefungsapp.application.notifications.DefaultNotificationService
import lanmetix.apps.blueinc.pruefungsapp.helper.DateHelper
import lanmetix.apps.blueinc.pruefungsapp.messageView.MessagesFragment
import lanmetix.apps.blueinc.pruefungsapp.messageView.messageActions.MessageActions
import lanmetix.apps.blueinc.pruefungsapp.messageView.service.MessageService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    @Before
    fun reset() = AppState.reset()

    @Test
    fun messagesShowNewestFirstLearnActionSwitchesToTopicsAndHistoryIsDeleted() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 1 is the messages page, and it is selected before any message is stored.
        activity.viewPager!!.currentItem = 1
        DefaultNotificationService.storeDefaultNotification("Alt", "erste", activity)
        // Only this message gets the learn action's id; the first one uses the overload without an
        // action.
        DefaultNotificationService.storeDefaultNotification("Neu", "zweite", MessageActions.LEARN_ACTION.id, activity)
        ShadowLooper.idleMainLooper()

        // the list redrew on its own when the messages were stored
        val list = activity.supportFragmentManager.fragments.first { it is MessagesFragment }.requireView().findViewById<ViewGroup>(R.id.mainList)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Neu", "Alt"), rows.map { it.findViewById<TextView>(R.id.mainListTitle).text.toString() })
        assertEquals("zweite", rows[0].findViewById<TextView>(R.id.mainListText).text.toString())
        // The third text field shows the day the message was stored, in DateHelper's format, so
        // this check assumes the date does not change during the run.
        assertEquals(DateHelper.getCurrentDateAsString(), rows[0].findViewById<TextView>(R.id.fullVersionNeededText).text.toString())
        // The older message has no action, so its action button is hidden.
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.message_action_button).visibility)
        val learn = rows[0].findViewById<TextView>(R.id.message_action_button)
        assertEquals("Jetzt lernen", learn.text.toString())
        learn.performClick()
        // The learn button leads to page 0, the topics page.
        assertEquals(0, activity.viewPager!!.currentItem)

        activity.viewPager!!.currentItem = 1
        ShadowLooper.idleMainLooper()
        // performIdentifierAction triggers the toolbar item as a tap would, and that opens the
        // confirmation dialog read below.
        activity.findViewById<Toolbar>(R.id.my_toolbar).menu.performIdentifierAction(R.id.delete_message_history, 0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(0, list.childCount)
        // The storage is checked as well as the list, by reading it through MessageService into an
        // empty list.
        assertEquals(0, MessageService.getMessages(activity, ArrayList()).size)

        // a message stored after the deletion starts a new history
        DefaultNotificationService.storeDefaultNotification("Danach", "dritte", activity)
        ShadowLooper.idleMainLooper()
        // This is the same list view object that was read before the deletion.
        assertEquals(1, list.childCount)
    }
}
