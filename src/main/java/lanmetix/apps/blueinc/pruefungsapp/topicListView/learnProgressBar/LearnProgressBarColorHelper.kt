/*
 * Chooses the Bootstrap brand for the learn progress bar: SUCCESS once the percentage reaches the
 * configured threshold, DANGER below it or when either value is null.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicListView.learnProgressBar

import com.beardedhen.androidbootstrap.api.attributes.BootstrapBrand
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand

object LearnProgressBarColorHelper {
    fun getProgressBarBootstrapBrand(learnProgressPercentage: Int?): BootstrapBrand {
        val minProgressPercentageForGreen = LearnProgressbarConfig.minPercentageForGreenColor
        if (learnProgressPercentage == null || minProgressPercentageForGreen == null) {
            return DefaultBootstrapBrand.DANGER
        }
        // With the configured 65, a progress of 65 gives SUCCESS and 64 gives DANGER.
        return if (learnProgressPercentage >= minProgressPercentageForGreen) {
            DefaultBootstrapBrand.SUCCESS
        } else {
            DefaultBootstrapBrand.DANGER
        }
    }
}
