// Stand-in for MPAndroidChart (com.github.mikephil.charting, 3.0.x API), used because that
// library is not served here. It holds only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Base type of the charts; MarkerView refers to its chart through this type. */
public abstract class Chart extends View {

    /**
     * A plain View here; the library's Chart is a generic ViewGroup.
     */
    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
