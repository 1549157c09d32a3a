/*
 * Supplies the main view pager with exactly three pages (topic list, messages, general settings)
 * and a tab title for each. Fragments are built fresh in getItem.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state.
 */
package lanmetix.apps.blueinc.pruefungsapp.mainView.viewpager

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import lanmetix.apps.blueinc.pruefungsapp.application.config.AppConfigManager
import lanmetix.apps.blueinc.pruefungsapp.messageView.MessagesFragment
import lanmetix.apps.blueinc.pruefungsapp.settingsView.fragments.GeneralPreferenceFragment
import lanmetix.apps.blueinc.pruefungsapp.topicListView.TopicListFragment

class PageAdapter(fm: FragmentManager, val activity: Activity) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Position 0 is the topic list, which the message action buttons in MessagesFragment jump to;
     * getCount keeps the pager from asking for positions beyond 2.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                TopicListFragment()
            }
            1 -> {
                MessagesFragment()
            }
            2 -> {
                GeneralPreferenceFragment()
            }
            else -> {
                TopicListFragment()
            }
        }
    }

    override fun getCount(): Int {
        return 3
    }

    /**
     * Page 0's title is read from AppConfigManager with the held activity, while the other two
     * titles are fixed German labels.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> {
                AppConfigManager.getNameForTopics(activity)
            }
            1 -> {
                "Nachrichten"
            }
            2 -> {
                "Einstellungen"
            }
            else -> "Lehrgänge"
        }
    }

}
