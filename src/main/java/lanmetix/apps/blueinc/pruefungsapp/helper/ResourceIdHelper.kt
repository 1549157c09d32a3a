/*
 * Looks up a drawable id by name in the app's package; getIdentifier returns 0 for unknown names,
 * so the ic_launcher fallback covers only thrown exceptions.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import android.content.Context

object ResourceIdHelper {

    fun getResId(variableName: String?, context: Context): Int {
        val id: Int = try {
            context.resources.getIdentifier(variableName, "drawable", context.packageName)
        } catch (e: Exception) {
            e.printStackTrace()
            context.resources.getIdentifier("ic_launcher", "drawable", context.packageName)
        }
        return id
    }

}
