/*
 * Converts a dimension resource from pixels to dp by dividing by the screen density, returning the
 * caller's fallback for a null activity or a failed lookup.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import android.app.Activity

object GetDpFromResourceIdHelper {

  fun getDpFromResourceId(activity: Activity?, resourceId: Int, fallbackReturnValue: Int): Int {
    if(activity == null){
      return fallbackReturnValue
    }
    var dp: Int
    try{
      val px = activity.resources.getDimension(resourceId)
      val density = activity.resources.displayMetrics.density
      // toInt truncates, so 43px at density 2.625 gives 16.38 and returns 16.
      dp = (px / density).toInt()
    }catch (e: Exception){
      e.printStackTrace()
      return fallbackReturnValue
    }
    return dp
  }

}
