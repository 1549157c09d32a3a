/*
 * Shows a topic's learn progress on a BootstrapProgressBar. It reads the progress from
 * TopicStatisticManager and rounds it to a whole number. It then sets both the bar's value and its
 * color brand, picked by LearnProgressBarColorHelper from that same number.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicListView.learnProgressBar

import android.app.Activity

import com.beardedhen.androidbootstrap.BootstrapProgressBar

import lanmetix.apps.blueinc.pruefungsapp.helper.IntegerHelper
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.TopicStatisticManager

object LearnProgressbarManager {
    fun adjustLearnProgressProgressBar(topicId:String?, learnProgressBar: BootstrapProgressBar, activity: Activity)    {
        val learnProgressFromStatistics = getLearnProgressFromStatistics(topicId, activity)
        // Exceptions from setting the value or brand are printed and swallowed, so the bar may
        // keep its earlier state.
        try{
            learnProgressBar.progress = learnProgressFromStatistics
            val progressBarBootstrapBrand = LearnProgressBarColorHelper.getProgressBarBootstrapBrand(learnProgressFromStatistics)
            learnProgressBar.bootstrapBrand = progressBarBootstrapBrand
        } catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun getLearnProgressFromStatistics(topicId: String?, activity: Activity): Int {
        val learnProgressForTopic = TopicStatisticManager.getLearnProgressForTopic(topicId, activity)
        // The rounding helper is called with 0 as its second argument. A null result makes the !!
        // throw here, before the try block of adjustLearnProgressProgressBar, so that exception
        // reaches the caller.
        return IntegerHelper.getRoundedInt(learnProgressForTopic, 0)!!
    }

}
