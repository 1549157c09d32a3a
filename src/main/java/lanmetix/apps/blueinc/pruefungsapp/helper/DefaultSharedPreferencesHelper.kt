/*
 * Reads and writes String values in one private SharedPreferences file and accepts either an
 * Activity or any Context. The first call through either overload loads the file into the shared
 * prefs field, and every later call reuses that instance whatever context it receives. The
 * InNewThread writes run commit on a new thread so the caller does not wait for the disk write.
 * saveString commits on the calling thread and returns once the write completes.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

object DefaultSharedPreferencesHelper {

    /**
     * Filled lazily by the first getSharedPreferences call; both overloads share it.
     */
    private var prefs: SharedPreferences? = null

    private fun getSharedPreferences(activity: Activity): SharedPreferences {
        if(prefs == null){
            prefs = activity.getSharedPreferences("SharedPreferencesHelper", Context.MODE_PRIVATE)
        }
        return prefs!!
    }

    fun getString(key: String?, defaultString: String?, activity: Activity): String? {
        val prefs = getSharedPreferences(activity)

        return prefs.getString(key, defaultString)
    }

    fun saveStringInNewThread(key: String?, content: String?, activity: Activity) {

        object : Thread() {
            //override thread's run method
            override fun run() {

                val prefs = getSharedPreferences(activity)
                val editor = prefs.edit()
                editor.putString(key, content)
                // commit writes synchronously but blocks only this background thread. A getString
                // issued right after saveStringInNewThread may run before this put and still see
                // the old value.
                editor.commit()
            }
        }.start()
    }
    fun saveStringInNewThread(key: String?, content: String?, context: Context) {

        object : Thread() {
            //override thread's run method
            override fun run() {

                val prefs = getSharedPreferences(context)
                val editor = prefs.edit()
                editor.putString(key, content)
                editor.commit()
            }
        }.start()
    }

    fun saveString(key: String?, content: String?, activity: Activity) {
        val prefs = getSharedPreferences(activity)
        val editor = prefs.edit()
        editor.putString(key, content)
        editor.commit()
    }

    private fun getSharedPreferences(context: Context): SharedPreferences {
        if(prefs == null){
            prefs = context.getSharedPreferences("SharedPreferencesHelper", Context.MODE_PRIVATE)
        }
        return prefs!!
    }

    fun getString(key: String?, defaultString: String?, context: Context): String? {
        val prefs = getSharedPreferences(context)

        return prefs.getString(key, defaultString)
    }

    fun saveString(key: String?, content: String?, context: Context) {
        val prefs = getSharedPreferences(context)
        val editor = prefs.edit()
        editor.putString(key, content)
        editor.commit()
    }
}
