/*
 * Holds the progress percentage from which the learn progress bar turns green.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicListView.learnProgressBar

object LearnProgressbarConfig {
    val minPercentageForGreenColor: Int? = 65
}
