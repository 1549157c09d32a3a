/*
 * Shows one topic's detail screen: a toolbar with the topic name, buttons that start learn mode,
 * an exam or a repeat of wrongly answered questions, and a StatisticFragment with the topic's
 * results. The topic id from the intent extra is passed to every service call. The activity
 * listens to the fragment's number-of-results changes to reload the statistic list. onResume
 * refreshes the list, the chart and the false-answer count. A reset from the menu clears the
 * stored results, swaps in a new fragment and registers the listener again.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicDetailView

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener

import lanmetix.apps.blueinc.billing.BillingManager
import lanmetix.apps.blueinc.pruefungsapp.R
import lanmetix.apps.blueinc.pruefungsapp.application.billing.BillingHelper
import lanmetix.apps.blueinc.pruefungsapp.questionData.QuestionDataService
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services.QuestionnaireActivityService
import lanmetix.apps.blueinc.pruefungsapp.topicDetailView.services.StatisticListElementViewService
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.TopicStatisticManager
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.fragment.StatisticFragment
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.listener.NumberOfResultsChangedListener

class TopicDetailActivity : AppCompatActivity(), NumberOfResultsChangedListener, PurchasesUpdatedListener, SkuDetailsResponseListener,
    PurchasesResponseListener {

    /**
     * Stays null when the intent carries no extra; it is then passed on unchanged.
     */
    var topicId: String? = null
    var toolbar: Toolbar? = null
    var menu: Menu? = null
    /**
     * Replaced on every reset, so the listener has to be registered on each new instance.
     */
    var statisticFragment: StatisticFragment? = null
    /**
     * Created in onCreate and only handed to the repeat-questions learn mode.
     */
    private var billingManager: BillingManager? = null

    var repeatFalseQuestionsButton: Button? = null
    var falseAnsweredQuestionsAmountTextView: TextView? = null
    var outerScrollView: ScrollView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theme_detail)

        // Get topic id from last activity
        topicId = intent.getStringExtra(TOPIC_ID_PARAMETER)

        // Set topic name
        val topicName = QuestionDataService.getTopicName(topicId, this)
        toolbar = findViewById(R.id.my_toolbar)
        toolbar?.title = topicName
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        outerScrollView = findViewById<View>(R.id.outer_scroll_view) as ScrollView

        val learningButton = findViewById<View>(R.id.learning_button) as Button
        val examButton = findViewById<View>(R.id.exam_button) as Button

        learningButton.setOnClickListener {
            QuestionnaireActivityService.startLearnModeIfPossible(this, topicId, null, this)
        }

        examButton.setOnClickListener {
            QuestionnaireActivityService.startExamIfPossible(this, topicId, null, this)
        }

        // Load fragment to view statistic for topic
        statisticFragment = StatisticFragment.newInstance(topicId)
        // commit() schedules the transaction instead of running it, so the fragment may not be
        // attached yet when the next lines use it.
        supportFragmentManager.beginTransaction().replace(R.id.statistic_fragment, statisticFragment!!).commit()

        updateStatisticList(topicId)

        // Registered after the first list update; later changes of the result count arrive in
        // numberOfResultsChanged.
        statisticFragment?.registerNumberOfResultsChangedListener(this)

        // Initialize members needed for review of false questions
        billingManager = BillingManager(this, this, this, BillingHelper.getPurchasableItemIds(), this)

        repeatFalseQuestionsButton = findViewById<View>(R.id.repeat_difficult_questions_button) as Button
        repeatFalseQuestionsButton?.setOnClickListener {
            // Uses a different overload from the learning button, passing true, false and the
            // billing manager.
            QuestionnaireActivityService.startLearnModeIfPossible(this, topicId, true, false, billingManager, this)
        }

        falseAnsweredQuestionsAmountTextView = findViewById<View>(R.id.false_answered_questions_amount) as TextView

        updateFalseAnsweredQuestionsLayout()
    }

    /**
     * Reads the count once and feeds it to both the text and the button, so they always agree.
     */
    private fun updateFalseAnsweredQuestionsLayout() {
        val falseAnsweredQuestionsAmount = TopicStatisticManager.getFalseAnsweredQuestionsAmount(topicId, this)
        updateFalseAnsweredQuestionsAmount(falseAnsweredQuestionsAmount)
        updateRepeatFalseQuestionsButton(falseAnsweredQuestionsAmount)
    }

    private fun updateFalseAnsweredQuestionsAmount(falseAnsweredQuestionsAmount: Int) {
        // A count of 3 shows " (3)"; the leading space separates it from the neighbouring label.
        falseAnsweredQuestionsAmountTextView?.text = " ($falseAnsweredQuestionsAmount)"
    }

    private fun updateRepeatFalseQuestionsButton(falseAnsweredQuestionsAmount: Int) {
        // A count of 0 disables the button; 1 or more enables it.
        val isEnabled = falseAnsweredQuestionsAmount > 0
        repeatFalseQuestionsButton?.isEnabled = isEnabled
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Kept so updateMenu can find the reset item.
        this.menu = menu

        menuInflater.inflate(R.menu.topic_detail_menu, menu)

        updateMenu()

        return true
    }

    private fun updateMenu() {
        // If the menu or the item is missing, no listener is attached; returning true consumes the
        // click.
        menu?.findItem(R.id.reset_statistics)?.setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener {
            openResetStatisticDataForTopic(topicId, this)
            true
        })
    }

    private fun resetStatisticDataForTopicAndUpdateUI(topicId: String?) {
        // Runs before the layout update so the false-answer count is read from the cleared
        // results.
        resetStatisticDataForTopic(topicId)
        updateFalseAnsweredQuestionsLayout()
    }

    private fun resetStatisticDataForTopic(topicId: String?) {
        TopicStatisticManager.resetListOfPruefungResults(topicId, this)
        // This list refresh still reads the display count from the old fragment, because the
        // replacement is created afterwards.
        updateStatisticList(topicId)
        // Load fragment to view statistic for topic
        statisticFragment = StatisticFragment.newInstance(topicId)
        supportFragmentManager.beginTransaction().replace(R.id.statistic_fragment, statisticFragment!!).commit()
        statisticFragment?.registerNumberOfResultsChangedListener(this)
    }

    private fun openResetStatisticDataForTopic(topicId: String?, activity: Activity) {
        // The positive button resets and refreshes; the negative one only closes the dialog.
        val dialog = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            .setTitle("Zurücksetzen")
            .setMessage("Möchtest du die Statistik für dieses Thema zurücksetzen?")
            .setPositiveButton("Ja") { dialogInterface, i ->
                resetStatisticDataForTopicAndUpdateUI(topicId)
                dialogInterface.dismiss()
            }.setNegativeButton("Abbrechen") { dialogInterface, i ->
                dialogInterface.dismiss()
            }.create()

        dialog.show()
    }

    override fun onResume() {
        Log.v("ON_RESUME", "on resume")
        super.onResume()
        // Runs every time the activity returns to the foreground, so results recorded elsewhere
        // show up.
        updateStatisticList(topicId)
        updateChart()
        updateFalseAnsweredQuestionsLayout()
    }

    private fun updateStatisticList(topicId: String?) {
        val numberOfDisplayedResults = getNumberOfDisplayedResults()
        StatisticListElementViewService.updateStatisticDataList(topicId, numberOfDisplayedResults, this)
    }

    private fun getNumberOfDisplayedResults(): Int {
        // Falls back to 0 while no fragment exists.
        return statisticFragment?.numberOfDisplayedResults ?: 0
    }

    private fun updateChart() {
        statisticFragment?.updateChart()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The up arrow behaves like back and returns to the previous screen.
        onBackPressed()
        return true
    }

    /**
     * The new count itself is unused; updateStatisticList reads it back from the fragment.
     */
    override fun numberOfResultsChanged(newNumberOfResults: Int) {
        updateStatisticList(topicId)
    }

    /**
     * Empty, because the activity registers as a billing listener only to satisfy BillingManager.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Not needed here
    }

    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>) {
        // Not needed here
    }

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetails: MutableList<SkuDetails>?) {
        // Not needed here
    }

    companion object {
        /**
         * Key of the intent extra; the starting code must put the topic id under this same key.
         */
        private const val TOPIC_ID_PARAMETER = "topicId"
    }

}
