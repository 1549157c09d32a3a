// Stand-in for MPAndroidChart (com.github.mikephil.charting, 3.0.x API), used because that
// library is not served here. It holds only the members the app calls.
package com.github.mikephil.charting.highlight;

/** Only used as a parameter type by the app. */
public class Highlight {
}
