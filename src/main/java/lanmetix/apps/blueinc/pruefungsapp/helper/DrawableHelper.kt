/*
 * Loads a bitmap drawable resource and returns it rescaled to the given pixel size.
 */
package lanmetix.apps.blueinc.pruefungsapp.helper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat

object DrawableHelper {
    fun getScaledDrawableFromResourceId(resourceId: Int, width: Int, height: Int, activity: Activity): Drawable? {
        try {
            val drawable = ResourcesCompat.getDrawable(activity.resources, resourceId, activity.theme)
            val bitmap = (drawable as BitmapDrawable).bitmap
            // Passing false as the filter argument scales without smoothing.
            val bitmapResized = Bitmap.createScaledBitmap(bitmap, width, height, false)
            return BitmapDrawable(activity.resources, bitmapResized)
        } catch (e: Exception){
            return  null
        }
    }
}
