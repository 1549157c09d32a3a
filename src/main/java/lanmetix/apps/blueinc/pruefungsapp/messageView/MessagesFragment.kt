/*
 * Shows the stored messages as a vertical list of inflated rows and rebuilds the whole list in
 * updateMainList. A rebuild runs when the view is created, after the user confirms deleting the
 * history, and whenever the shared preference under MESSAGES_STORING_KEY changes. The listener for
 * that key is registered through DataManager in onStart and unregistered in onDestroy. Rows whose
 * message carries a learn action get a button that scrolls the activity's ViewPager to page 0.
 */
package lanmetix.apps.blueinc.pruefungsapp.messageView

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.beardedhen.androidbootstrap.BootstrapProgressBar
import com.google.android.material.button.MaterialButton

import lanmetix.apps.blueinc.pruefungsapp.R
import lanmetix.apps.blueinc.pruefungsapp.application.data.DataManager
import lanmetix.apps.blueinc.pruefungsapp.helper.DateHelper
import lanmetix.apps.blueinc.pruefungsapp.messageView.messageActions.MessageActions
import lanmetix.apps.blueinc.pruefungsapp.messageView.service.MessageManagerService
import lanmetix.apps.blueinc.pruefungsapp.messageView.service.MessageService
import lanmetix.apps.blueinc.pruefungsapp.messageView.service.MessageStorageService

class MessagesFragment : Fragment() {

    /**
     * Kept in a field so the same listener instance reaches both register and unregister. It
     * filters on the key, so writes to other preferences do not rebuild the list.
     */
    private val onStoredMessagesChangedListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, s ->
            if (s == MessageStorageService.MESSAGES_STORING_KEY) {
                updateMainList()
            }
        }

    /**
     * Only inflates the layout, because the fragment's view property stays null until this method
     * returns; filling the list happens in onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreate(savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_messages, container, false)

        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.messages_view_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Only the delete-history item is handled here, and only after the user confirms in the
     * dialog; other ids go to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.delete_message_history -> {
                val context = requireContext()
                openDeleteStoredMessagesAlertDialog(context)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * The loading image is queued for hiding first, but the hide runs only after this method, and
     * with it the list build, has finished.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideLoadingImagePostDelayed()
        updateMainList()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this call the options menu callbacks above are never invoked.
        setHasOptionsMenu(true)
    }

    override fun onStart() {
        super.onStart()
        DataManager.registerSharedPreferenceChangeListener(
            onStoredMessagesChangedListener, requireActivity()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        DataManager.unregisterSharedPreferenceChangeListener(
            onStoredMessagesChangedListener, requireActivity()
        )
    }

    /**
     * Returns early while no view exists. It clears all old rows first, so repeated calls never
     * duplicate entries.
     */
    fun updateMainList() {
        Log.v("MESSAGE_LIST", "start of updating message list")
        val mainListLinearLayout = view?.findViewById<LinearLayout>(R.id.mainList) ?: return
        mainListLinearLayout.removeAllViews()
        // The ViewPager is looked up in the host activity; if it is missing, the action buttons do
        // nothing when clicked.
        val viewPager = activity?.findViewById<ViewPager>(R.id.viewPager)

        for (message in MessageService.getMessages(requireActivity(), ArrayList())) {
            val listElement =
                layoutInflater.inflate(R.layout.main_list_element_messages, null) as LinearLayout

            val messageId = message?.id
            val title = message?.title
            val text = message?.text
            val timestamp = message?.timestamp
            val timestampAsString = DateHelper.getDateAsString(timestamp, "")

            val titleView = listElement.findViewById<TextView>(R.id.mainListTitle)
            titleView.text = title

            val textView = listElement.findViewById<TextView>(R.id.mainListText)
            textView.text = text

            // The row's fullVersionNeededText view is reused to show the message date and is
            // forced visible.
            val timestampView = listElement.findViewById<TextView>(R.id.fullVersionNeededText)
            timestampView.visibility = View.VISIBLE
            timestampView.text = timestampAsString

            val sendButton: MaterialButton = listElement.findViewById(R.id.message_action_button)
            val actionId = message?.action
            
            // A message with no action loses its button, and the two learn actions show a labelled
            // button that scrolls to page 0. Any other action id leaves the button as the layout
            // defines it.
            if (actionId == null) {
                sendButton.visibility = View.GONE
            } else {
                if (actionId == MessageActions.LEARN_ACTION.id) {
                    sendButton.visibility = View.VISIBLE
                    sendButton.text = MessageActions.LEARN_ACTION.name
                    sendButton.setOnClickListener {
                        viewPager?.setCurrentItem(0, true)
                    }
                } else if (actionId == MessageActions.LEARN_ANYWAY_ACTION.id) {
                    sendButton.visibility = View.VISIBLE
                    sendButton.text = MessageActions.LEARN_ANYWAY_ACTION.name
                    sendButton.setOnClickListener {
                        viewPager?.setCurrentItem(0, true)
                    }
                }
            }


            mainListLinearLayout.addView(listElement)

            // INVISIBLE
            val dropDownMenuLinearLayout =
                listElement.findViewById<LinearLayout>(R.id.dropDownMenuLinearLayout)
            // INVISIBLE keeps the menu's space in the row, while the progress bar's container is
            // GONE and takes up no space.
            dropDownMenuLinearLayout.visibility = View.INVISIBLE
            dropDownMenuLinearLayout.setOnClickListener { v: View? ->
                showMenu(messageId, v)
            }
            val learnProgressBar =
                listElement.findViewById<BootstrapProgressBar>(R.id.learnProgressBar)
            learnProgressBar.visibility = View.INVISIBLE
            val learnProgressBarLinearLayout =
                listElement.findViewById<LinearLayout>(R.id.learnProgressBarLinearLayout)
            learnProgressBarLinearLayout.visibility = View.GONE
        }
    }


    /**
     * v must not be null, because the !! throws before any popup is built.
     */
    fun showMenu(messageId: String?, v: View?) {
        val context = requireContext()

        val popup = PopupMenu(context, v!!)

        val menuInflater = popup.menuInflater
        menuInflater.inflate(R.menu.theme_item_action_menu, popup.menu)

        popup.setOnMenuItemClickListener(getThemePopupMenuOnMenuItemClickListener(messageId))
        popup.show()
    }

    /**
     * On confirmation the stored messages are deleted and the list is rebuilt directly, without
     * waiting for the preference listener.
     */
    private fun openDeleteStoredMessagesAlertDialog(context: Context) {
        val dialog = AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setTitle("Löschen")
            .setMessage("Möchtest du deinen Nachrichtenverlauf löschen?")
            .setPositiveButton("Ja") { dialogInterface, _ ->
                MessageManagerService.deleteStoredMessages(context)
                updateMainList()

                dialogInterface.dismiss()
            }
            .setNegativeButton("Abbrechen") { dialogInterface, _ ->
                dialogInterface.dismiss()
            }.create()

        dialog.show()
    }

    /**
     * Logs the message id and returns true, so every item click counts as handled.
     */
    private fun getThemePopupMenuOnMenuItemClickListener(messageId: String?): PopupMenu.OnMenuItemClickListener {
        return PopupMenu.OnMenuItemClickListener { item ->
            Log.v("POPUP_MENU", "messageId:" +messageId)


            true
        }
    }

    /**
     * Requires the view to exist, which holds when it is called from onViewCreated.
     */
    private fun hideLoadingImagePostDelayed() {
        val view = view
        val loadingImage = view!!.findViewById<ImageView>(R.id.loading)

        // hide loadingImage on the main looper
        val delay: Long = 0

        // A delay of 0 still posts to the end of the main queue, so the image is hidden after the
        // list has been built. Any exception is printed rather than thrown.
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                loadingImage.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, delay)
    }


}
