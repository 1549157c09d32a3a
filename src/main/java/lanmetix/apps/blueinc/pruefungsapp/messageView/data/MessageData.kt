/*
 * Mutable record for one stored message: id, title, body text, creation time in milliseconds, and
 * an optional action.
 */
package lanmetix.apps.blueinc.pruefungsapp.messageView.data

class MessageData(var id: String,
                  var title: String,
                  var text: String,
                  var timestamp: Long,
                  var action: String?)
