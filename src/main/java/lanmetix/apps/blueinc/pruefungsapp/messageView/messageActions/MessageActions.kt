/*
 * Two shared MessageAction constants, each built from an identifier and a German phrase.
 */
package lanmetix.apps.blueinc.pruefungsapp.messageView.messageActions

object MessageActions {
    val LEARN_ACTION = MessageAction("LEARN_ACTION", "Jetzt lernen")
    val LEARN_ANYWAY_ACTION = MessageAction("LEARN_ANYWAY_ACTION", "Trotzdem lernen")
}
