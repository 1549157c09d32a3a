/*
 * Declares LearnProgressbarService as a class with no fields or methods.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicListView.learnProgressBar

class LearnProgressbarService {



}
