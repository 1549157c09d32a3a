/*
 * Maps a theme name to a drawable id, so "Öko Test" looks up the drawable named "kotest".
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import android.content.Context

object ThemeIconHelper {

    fun getThemeIconResId(themeName: String, context: Context): Int {
        return ResourceIdHelper.getResId(variableName = StringHelper.getLowerCaseStringWithoutSpecialCharactersAndNumbers(themeName),context = context)
    }

}
