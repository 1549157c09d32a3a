/*
 * Holds the per-topic change records from comparing two question data snapshots.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionData.data

class ChangesBetweenQuestionData(
    var listOfChangesBetweenTopics : List<ChangesBetweenTopics>){





}
