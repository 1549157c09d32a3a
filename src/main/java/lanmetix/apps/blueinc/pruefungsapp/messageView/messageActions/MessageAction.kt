package lanmetix.apps.blueinc.pruefungsapp.messageView.messageActions

/**
 * An action a stored message offers: id is stored with the message, name is the button text.
 */
class MessageAction(val id: String, val name: String)
