package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.views

import android.content.Context

import com.github.mikephil.charting.components.MarkerView

/**
 * Marker of the exam-results chart, shown with the given layout for a selected value.
 */
class MyMarkerView(context: Context?, layoutResource: Int) : MarkerView(context, layoutResource)
