/*
 * Hosts a three-page ViewPager with icon tabs, handles in-app purchase callbacks and reacts to
 * settings changes. onCreate builds the BillingManager with the activity as its callback target,
 * then sets up the pager, tabs and preference listener before the first updateUi. Billing
 * callbacks store purchase data through BillingDataManager and then refresh the UI on the main
 * thread. updateUi sets the toolbar title from the current page, the tab icons, the pro-version
 * menu item's visibility and the night mode.
 */
package lanmetix.apps.blueinc.pruefungsapp

import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.android.material.tabs.TabLayout
import lanmetix.apps.blueinc.billing.BillingDataManager
import lanmetix.apps.blueinc.billing.BillingManager
import lanmetix.apps.blueinc.pruefungsapp.application.billing.BillingHelper
import lanmetix.apps.blueinc.pruefungsapp.application.permissions.notification.NotificationPermissionHelper
import lanmetix.apps.blueinc.pruefungsapp.application.permissions.notification.NotificationPermissionRequestHelper
import lanmetix.apps.blueinc.pruefungsapp.application.settings.MySettings
import lanmetix.apps.blueinc.pruefungsapp.mainView.viewpager.PageAdapter
import lanmetix.apps.blueinc.pruefungsapp.settingsView.learningReminder.LearningReminderManager
import lanmetix.apps.blueinc.pruefungsapp.settingsView.manager.UserSettingsManager

/**
 * Implements the billing, pager and preference listener interfaces itself, so the activity
 * receives all of these callbacks directly.
 */
class MainActivity : AppCompatActivity(), PurchasesUpdatedListener, SkuDetailsResponseListener, PurchasesResponseListener, AcknowledgePurchaseResponseListener, ViewPager.OnPageChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Drawables for tab positions 0 to 2, applied by setupTabIcons in that order.
     */
    private val tabIcons = intArrayOf(
        R.drawable.home_button_selector,
        R.drawable.message_button_selector,
        R.drawable.settings_button_selector
    )

    private var billingManager: BillingManager? = null
    var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    /**
     * Stays null until onCreateOptionsMenu runs, so earlier updateProVersionButton calls find no
     * item and change nothing.
     */
    private var menu: Menu? = null
    private var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        toolbar = findViewById(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        val itemIds = BillingHelper.getPurchasableItemIds()
        // The activity is passed several times together with the item ids from BillingHelper, so
        // its listener methods below get the billing results.
        billingManager = BillingManager(this, this, this, itemIds, this)

        viewPager = findViewById(R.id.viewPager)
        // With three pages, a limit of 3 keeps every page's fragment alive while the user swipes.
        viewPager?.offscreenPageLimit = 3

        viewPager?.adapter = PageAdapter(supportFragmentManager, this)
        viewPager?.addOnPageChangeListener(this)
        // Runs after the adapter is set, because a current item can only be selected once pages
        // exist.
        setViewPagerToMessageFragmentIfOpenMessageActionIsSet(viewPager)

        // Registering here is what makes onSharedPreferenceChanged fire for dark-mode and reminder
        // keys.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this)

        tabLayout = findViewById(R.id.tabLayout)
        // The tabs are created by this call, so the icons are set afterwards in updateUi.
        tabLayout?.setupWithViewPager(viewPager)

        updateUi()

        LearningReminderManager.setLearningReminderAlarmIfLearningReminderIsEnabled(this)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if (!NotificationPermissionHelper.isNotificationPermissionGranted(this)){
                NotificationPermissionRequestHelper.requestNotificationPermissionIfNeverDeniedOrDismissed(this)
            }
        }
    }

    private fun setViewPagerToMessageFragmentIfOpenMessageActionIsSet(viewPager: ViewPager?) {
        if (intent.action == OPEN_MESSAGES_ACTION && viewPager != null) {
            // Index 1 is the middle tab, the one with the message icon.
            viewPager.currentItem = 1
        }
    }

    private fun updateUi() {
        updateToolbarTitle()
        updateTabs()
        updateProVersionButton()
        updateMode()
    }

    private fun updateMode() {
        AppCompatDelegate.setDefaultNightMode(UserSettingsManager.getMode(this))
        // Applies the new night mode right away instead of waiting for a later configuration
        // change.
        delegate.applyDayNight()
    }

    private fun updateUiOnUiThread() {
        // Billing callbacks may arrive off the main thread, but views must be changed on it.
        // Exceptions are caught and printed so a failed refresh does not crash the app.
        runOnUiThread {
            try {
                updateUi()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun updateTabs() {
        setupTabIcons()
    }

    private fun updateMenu() {
        updateProVersionButton()
    }

    private fun updateProVersionButton() {
        val item = menu?.findItem(R.id.purchase_full_version)
        val isProVersionAcquired = BillingHelper.isFullVersionPurchased(this)

        // The purchase entry is shown only while the full version is not yet owned.
        item?.isVisible = !isProVersionAcquired
        // The click listener is set again on every refresh, replacing the earlier one.
        item?.setOnMenuItemClickListener {
            purchaseProVersion()
            true
        }
    }

    private fun setupTabIcons() {
        tabLayout?.getTabAt(0)?.setIcon(tabIcons[0])
        tabLayout?.getTabAt(1)?.setIcon(tabIcons[1])
        tabLayout?.getTabAt(2)?.setIcon(tabIcons[2])
    }

    override fun onResume() {
        super.onResume()
        updateUi()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu

        menuInflater.inflate(R.menu.main_menu, menu)
        updateMenu()

        return true
    }

    fun purchaseProVersion() {
        val proVersionName = MySettings.proVersionName
        // Nothing happens if billing was never set up.
        if (billingManager != null) {
            billingManager?.purchaseItem(proVersionName, this)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Any non-OK result, such as a cancelled purchase, returns before anything is acknowledged
        // or stored.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            return
        }

        // Purchases are acknowledged first and then stored, so the UI refresh sees the new
        // ownership state.
        billingManager?.acknowledgePurchases(purchases, this, this)

        BillingDataManager.storePurchases(purchases, this)
        updateUiOnUiThread()
    }

    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?) {
        BillingDataManager.updatePurchasebleItemsBySkuDetailsList(skuDetailsList, this)
    }

    /**
     * Unlike onPurchasesUpdated, the response code is not checked here, and the result replaces
     * the stored purchased items.
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>) {
        BillingDataManager.updatePurchasedItems(purchases, this)
        billingManager?.acknowledgePurchases(purchases, this, this)

        updateUiOnUiThread()
    }

    override fun onBackPressed() {
        // Leaving the app needs confirmation: only the positive button calls the default back
        // handling, and cancelling just closes the dialog.
        AlertDialog.Builder(this, R.style.AlertDialogTheme)
            .setTitle("Wirklich verlassen?")
            .setMessage("Bist du sicher, dass du die Anwendung schließen möchtest?")
            .setIcon(R.drawable.ic_launcher)
            .setPositiveButton("Verlassen") { _, _ -> super.onBackPressed() }
            .setNegativeButton("Abbrechen") { _, _ -> }
            .show()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // The key can be null, which matches none of the checks.
        if(key == getString(R.string.preference_key_dark_mode)){
            updateMode()
        }
        // Either a toggle change or a time change leads here. An enabled reminder gets a new
        // alarm, so a changed time takes effect, and a disabled one has its alarm cancelled.
        if(key == getString(R.string.preference_key_learning_reminder_enabled) || key == getString(R.string.preference_key_learning_reminder_time)){
            if (UserSettingsManager.isLearningReminderEnabled(this)) {
                LearningReminderManager.setNewLearningReminderAlarm(this)
            } else {
                LearningReminderManager.disableLearningReminderAlarm(this)
            }
        }
    }

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Keeps the toolbar title in step with the page, for example the adapter's title for
        // position 2 once the settings page is selected.
        updateToolbarTitle()
    }

    private fun updateToolbarTitle(){
        // Returns without changes if the pager is not set yet.
        val viewPageCurrentItem = viewPager?.currentItem ?: return
        val viewPageTitle = viewPager?.adapter?.getPageTitle(viewPageCurrentItem)
        toolbar?.title = viewPageTitle
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    companion object {
        /**
         * Compared with the starting intent's action to open the messages page at launch.
         */
        var OPEN_MESSAGES_ACTION = "OPEN_MESSAGES_FRAGMENT_ACTION"
    }
}
