/*
 * Shows a toast through the activity's UI thread; nothing happens when the activity is null.
 */
package lanmetix.apps.blueinc.billing

import android.app.Activity
import android.widget.Toast

object ToastHelper{
    fun showToastOnMainThread(activity: Activity?, text: String, duration: Int){
        activity?.runOnUiThread({
            Toast.makeText(activity, text, duration).show()
        })
    }
}
