/*
 * Shows every topic of the stored question data as a row with an image, learn progress and action
 * buttons. Locked topics show only a purchase button. When the view is created, the fragment
 * checks whether the stored question data is stale and, if so, downloads it on a background
 * thread. A successful download is stored and the list is rebuilt on the UI thread. The fragment
 * also builds a BillingManager and acts as its listener. Every billing callback and onResume only
 * rebuild the list, so the lock state follows purchases.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicListView

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.beardedhen.androidbootstrap.BootstrapProgressBar
import com.google.android.material.button.MaterialButton
import lanmetix.apps.blueinc.billing.BillingManager
import lanmetix.apps.blueinc.pruefungsapp.R
import lanmetix.apps.blueinc.pruefungsapp.application.billing.BillingHelper
import lanmetix.apps.blueinc.pruefungsapp.application.settings.MySettings
import lanmetix.apps.blueinc.pruefungsapp.helper.IsTopicUnlockedHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.ResourceIdHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.StringHelper
import lanmetix.apps.blueinc.pruefungsapp.questionData.QuestionDataService
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services.QuestionnaireActivityService
import lanmetix.apps.blueinc.pruefungsapp.topicDetailView.TopicDetailActivity
import lanmetix.apps.blueinc.pruefungsapp.topicListView.learnProgressBar.LearnProgressbarManager
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.TopicStatisticManager

class TopicListFragment : Fragment(),
    PurchasesUpdatedListener,
    SkuDetailsResponseListener,
    PurchasesResponseListener,
    AcknowledgePurchaseResponseListener {

    /**
     * Stays null until onViewCreated. Until then, purchaseProVersion does nothing because of the
     * safe call, and the start actions receive null.
     */
    private var billingManager: BillingManager? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_topic_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        // The update check starts first, but any download runs on its own thread, so updateUi here
        // shows the data already stored. A finished download rebuilds the list again later.
        updateQuestionDataInNewThreadIfUpdateIsNeeded(activity)
        updateUi()

        // The fragment is passed in three listener positions, so billing results reach the
        // overrides near the end of the class.
        billingManager = BillingManager(this, this, this, BillingHelper.getPurchasableItemIds(), activity);

    }

    /**
     * Updates main list with actual actual data.
     */
    private fun updateMainList() {
        // If the fragment has no view, the cast of null to LinearLayout throws. On the paths that
        // go through the UI thread, that exception is caught and printed.
        val mainList = view?.findViewById(R.id.mainList) as LinearLayout
        // Clearing first makes every rebuild replace the rows rather than duplicate them.
        mainList.removeAllViews()
        val activity = requireActivity()
        val actualQuestionData = QuestionDataService.getCurrentQuestionData(activity)
        // With no question data or no topic list, the method returns and leaves the list empty,
        // because it was already cleared.
        actualQuestionData?: return
        val topicList = actualQuestionData.topicList ?: return
        for (topic in topicList) {
            val topicId = topic.id
            val topicName = topic.name
            val learnProgress = TopicStatisticManager.getLearnProgressForTopicAsRoundedInt(topicId, requireActivity())
            val mainListElement = layoutInflater.inflate(R.layout.main_list_element, null) as LinearLayout
            val mainListImage = mainListElement.findViewById<ImageView>(R.id.mainListImage)
            val mainListTitle = mainListElement.findViewById<TextView>(R.id.mainListTitle)
            val mainListText = mainListElement.findViewById<TextView>(R.id.mainListText)
            val dropDownMenuLinearLayout = mainListElement.findViewById<LinearLayout>(R.id.dropDownMenuLinearLayout)

            val learnProgressBar = mainListElement.findViewById<BootstrapProgressBar>(R.id.learnProgressBar)
            val startExamButton = mainListElement.findViewById<MaterialButton>(R.id.exam_button)
            val startLearnModeButton = mainListElement.findViewById<MaterialButton>(R.id.learn_button)
            val showStatisticsButton = mainListElement.findViewById<MaterialButton>(R.id.analytics_button)
            val purchaseButton = mainListElement.findViewById<MaterialButton>(R.id.purchase_button)

            // The image is looked up by a resource name built from the topic name, so a topic
            // whose name maps to no drawable gets whatever id ResourceIdHelper returns.
            val imageViewResourceName = StringHelper.getLowerCaseStringWithoutSpecialCharactersAndNumbers(topicName)

            mainListImage.setImageResource(ResourceIdHelper.getResId(imageViewResourceName, requireContext()))
            mainListTitle.text = topicName
            // For locked topics, this text is replaced further down.
            mainListText.text = "Lernfortschritt " + learnProgress + "%"

            mainList.addView(mainListElement)
            // Each listener captures the topicId of its own row, so the menu and buttons act on
            // that topic.
            dropDownMenuLinearLayout.setOnClickListener{
                showMenu(topicId, it);
            }

            startExamButton.setOnClickListener {
                QuestionnaireActivityService.startExamIfPossible(requireContext(), topicId, billingManager, requireActivity())
            }

            startLearnModeButton.setOnClickListener {
                QuestionnaireActivityService.startLearnModeIfPossible(requireContext(), topicId, billingManager, requireActivity())
            }

            showStatisticsButton.setOnClickListener {
                showTopicDetailActivityIfPossible(topicId)
            }

            purchaseButton.setOnClickListener {
               purchaseProVersion()
            }

            LearnProgressbarManager.adjustLearnProgressProgressBar(topicId, learnProgressBar, requireActivity())

            //If topic not unlocked, only show the purchase button
            if (!IsTopicUnlockedHelper.isTopicUnlocked(topicId, requireActivity())) {
                mainListText.text = "Nur in Vollversion enthalten"
                purchaseButton.visibility = View.VISIBLE
                startExamButton.visibility = View.GONE
                startLearnModeButton.visibility = View.GONE
                showStatisticsButton.visibility = View.GONE
            } else { //If topic is unlocked. Show the provided features.
                purchaseButton.visibility = View.GONE
                startExamButton.visibility = View.VISIBLE
                startLearnModeButton.visibility = View.VISIBLE
                showStatisticsButton.visibility = View.VISIBLE

            }
        }
    }

    /**
     * v!! throws if no anchor view is given. themeId is captured by the menu's item listener.
     */
    fun showMenu(themeId: String?, v: View?) {
        val popup = PopupMenu(this.requireContext(), v!!)
        val inflater: MenuInflater = popup.menuInflater
        inflater.inflate(R.menu.theme_item_action_menu, popup.menu)
        popup.setOnMenuItemClickListener(getThemePopupMenuOnMenuItemClickListener(themeId))
        popup.show()
    }

    private fun updateUi() {
        updateMainList()
    }

    /**
     * If the fragment is not attached to an activity, nothing runs. Otherwise the rebuild is
     * posted to the UI thread, so billing callbacks and other threads can call this. An exception
     * during the rebuild is printed, not rethrown.
     */
    private fun updateUiOnUiThread(){
        //Implicitly check if activity is null
        activity?.let{
            it.runOnUiThread{
                // Stuff that updates the UI
                try{
                    updateUi()
                } catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A locked topic starts the purchase flow instead of opening the detail screen.
     */
    private fun showTopicDetailActivityIfPossible(topicId: String?){
        if(IsTopicUnlockedHelper.isTopicUnlocked(topicId, requireActivity())){
            val intent = Intent(context, TopicDetailActivity::class.java)
            // The topic id is passed under the key "topicId".
            intent.putExtra("topicId", topicId)
            ActivityCompat.startActivity(requireContext(), intent, null)
        } else{
            purchaseProVersion()
        }
    }

    /**
     * Does nothing while billingManager is null. activity is passed as it stands and may be null
     * when the fragment is detached.
     */
    fun purchaseProVersion(){
        val proVersion = MySettings.proVersionName
        billingManager?.purchaseItem(proVersion, activity)
    }

    /**
     * Returning true reports every click as handled, including clicks on ids that match neither
     * branch.
     */
    private fun getThemePopupMenuOnMenuItemClickListener(themeId: String?): PopupMenu.OnMenuItemClickListener {
        return PopupMenu.OnMenuItemClickListener { item ->
            val itemId = item.itemId
            Log.v("POPUP_MENU", "themeId:"+ themeId+" itemId:"+itemId)
            when (itemId){
                R.id.startExam -> {
                    QuestionnaireActivityService.startExamIfPossible(requireContext(), themeId, billingManager, requireActivity())
                }
                R.id.startCourse -> {
                    QuestionnaireActivityService.startLearnModeIfPossible(requireContext(), themeId, billingManager, requireActivity())
                }

            }
            true
        }
    }

    /**
     * No check is made here; the caller decides whether the data is stale.
     */
    fun updateQuestionDataInNewThread(activity: Activity) {
        //Starts a new thread to load question data from server
        val downloadThread = object : Thread() {
            override fun run() {
                try {
                    // This runs off the UI thread. If the fragment is detached by now,
                    // requireActivity throws IllegalStateException, which the outer catch logs.
                    val downloadedQuestionData = QuestionDataService.getOnlineQuestionDataOnlyUseInNewThread(requireActivity())
                    // The result is handed back through the activity passed in, not through the
                    // fragment.
                    activity.runOnUiThread {
                        // Stuff that updates the UI
                        if (downloadedQuestionData == null) {
                            Log.v("QUESTION_DATA", "Failed to download question data, question data is null")
                        } else {
                            Log.v("QUESTION_DATA", "Downloaded question data: $downloadedQuestionData")
                            // The new data is stored before updateUi, so the rebuild reads it. A
                            // null download leaves the stored data and the list unchanged.
                            QuestionDataService.updateQuestionData(downloadedQuestionData, activity)
                            try {
                                updateUi()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                } catch (e: Exception) {
                    Log.v("QUESTION_DATA", "Failed to download question data")
                    e.printStackTrace()
                }

            }
        }
        downloadThread.start()
    }

    /**
     * The check has three outcomes. Null means the check failed and no update is made, true means
     * the data is recent enough, and only false starts a download.
     */
    fun updateQuestionDataInNewThreadIfUpdateIsNeeded(activity: Activity) {
        val isQuestionDataActualEnough = QuestionDataService.isQuestionDataActualEnough(activity)

        if(isQuestionDataActualEnough == null){
            Log.v("QUESTION_DATA", "Something went wrong when checking last update of question data, we skip updating it.")
        }else if (isQuestionDataActualEnough) {
            Log.v("QUESTION_DATA", "Question data is actual enough, we skip updating it.")
        }else{
            Log.v("QUESTION_DATA", "Question data is not actual enough, we update it.")
            updateQuestionDataInNewThread(activity)
        }
    }

    /**
     * This callback and the three billing callbacks after it ignore their arguments and only
     * rebuild the list on the UI thread.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        updateUiOnUiThread()
    }

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        updateUiOnUiThread()
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        updateUiOnUiThread()

    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        updateUiOnUiThread()
    }

    /**
     * Rebuilding on resume shows progress or unlocks that changed while another screen was open.
     */
    override fun onResume() {
        super.onResume()
        updateUiOnUiThread()
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment TopicListFragment.
         */
        @JvmStatic
        fun newInstance(): TopicListFragment{
            // No arguments bundle is set, so the fragment needs no input to be created.
            val fragment = TopicListFragment()
            return fragment
        }
    }
}
