/*
 * Plots one topic's exam results as a line of right-answer counts against a dashed pass line, with
 * a seek bar choosing how many of the latest results appear. The seek bar uses 100 steps per
 * stored result. onProgressChanged runs updateChart, which re-reads the total count, turns the
 * progress into a result count, reloads that many results, rebuilds the line data and restyles the
 * chart through getChartForTopic. updateChart then snaps the progress to the top of the chosen
 * band, which fires the callback once more with the same count. Both need onViewCreated to have
 * set up the seek bar, label and topic first, and an optional listener hears the displayed count
 * after each update.
 */
package lanmetix.apps.blueinc.pruefungsapp.topicStatistics.fragment

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

import lanmetix.apps.blueinc.pruefungsapp.R
import lanmetix.apps.blueinc.pruefungsapp.helper.GetDpFromResourceIdHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.IntegerHelper
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.settings.ExamSettings
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.ExamResult
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.listener.NumberOfResultsChangedListener
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.services.ExamResultService
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.views.MyMarkerView

/**
 * The gesture and value-selection callbacks below only log or clear highlights, and
 * getChartForTopic switches chart touch off.
 */
class StatisticFragment : Fragment(), SeekBar.OnSeekBarChangeListener, OnChartGestureListener,
    OnChartValueSelectedListener {

    /**
     * Read from the arguments in onViewCreated; it stays null if newInstance was given null.
     */
    private var topicId: String? = null
    /**
     * The results currently plotted; null until onViewCreated loads them. Its size is what the
     * label, the listener and numberOfDisplayedResults report.
     */
    private var listOfPruefungResults: List<ExamResult>? = null
    private var listTraining: ArrayList<String>? = null
    /**
     * Always holds the same LineChart instance, because getChartForTopic configures the chart it
     * receives in place and returns it.
     */
    var mChart: LineChart? = null
    /**
     * Replaced by every getLineData call. getChartForTopic checks whether it is non-null when
     * deciding on the pass-line label, so on first display it is still null there.
     */
    var setPruefung: LineDataSet? = null
    private var mSeekBarX: SeekBar? = null
    private var tvX: TextView? = null
    /**
     * Total number of stored results times SEEK_BAR_STEPS_PER_RESULT; the seek bar max is one
     * less, e.g. 10 results give 1000 and a max of 999.
     */
    private var xKoordinateSize = 0

    /**
     * Stays null unless registerNumberOfResultsChangedListener is called, and then no count is
     * sent.
     */
    private var numberOfResultsChangedListener: NumberOfResultsChangedListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreate(savedInstanceState)
        return inflater.inflate(
            R.layout.fragment_statistic,
            parent,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Without arguments the method returns before any view is looked up. updateChart
        // dereferences the seek bar and label with !!, so it must only run after this method got
        // past this check.
        if (arguments == null) {
            Log.v("ShowChartForCategory", "we got no topicId")
            return
        }

        topicId = requireArguments().getString(TOPIC_ID_PARAMETER)
        Log.v("ShowChartForCategory", "we got topicId $topicId")
        tvX = view.findViewById<View>(R.id.tvXMax) as TextView
        // The call with a null count is used as the full result list here, so its size sets the
        // seek bar range.
        xKoordinateSize =
            getSizeOfDataToBeDisplayed(ExamResultService.getListOfExamResults(topicId, null, requireActivity(), ArrayList())) * SEEK_BAR_STEPS_PER_RESULT
        Log.v("CHART_BUG", "xKoordinateSize:$xKoordinateSize")

        // The first plotted list asks for 8 results. The progress assignment at the end of this
        // method usually replaces it straight away through updateChart.
        listOfPruefungResults = ExamResultService.getListOfExamResults(
            topicId,
            8,
            requireActivity(),
            ArrayList()
        )
        Log.v("CHART_BUG", "listOfPruefungResults.size():" + listOfPruefungResults!!.size)
        val sizeOfDataToBeDisplayed = getSizeOfDataToBeDisplayed(listOfPruefungResults)
        Log.v("CHART_BUG", "sizeOfDataToBeDisplayed:$sizeOfDataToBeDisplayed")
        tvX!!.text = "${BEFORETEXT}${sizeOfDataToBeDisplayed}${AFTERTEXT}"
        mChart = view.findViewById<View>(R.id.chart) as LineChart
        // Chart styling needs the results to choose dot size and label. setPruefung is still null
        // at this point, so the pass line starts without its label.
        mChart = getChartForTopic(mChart, topicId, listOfPruefungResults)
        // The max is the last valid progress, so progress 0..99 means one result, 100..199 means
        // two, and so on.
        val seekBarMax = xKoordinateSize - 1
        mSeekBarX = view.findViewById<View>(R.id.seekBar1) as SeekBar
        // The listener is registered before the progress is set, so the assignment below fires
        // onProgressChanged whenever it changes the value.
        mSeekBarX!!.setOnSeekBarChangeListener(this)
        mSeekBarX!!.max = seekBarMax
        // 800 asks for nine results, and SeekBar clamps it to the max. With 3 stored results it
        // becomes 299, and updateChart computes 299/100 + 1 = 3 and loads all three. With 10
        // stored results it stays 800 and nine are shown.
        mSeekBarX!!.progress = 800

        Log.v("ShowChartForCategory", "B")
    }

    fun registerNumberOfResultsChangedListener(numberOfResultsChangedListener: NumberOfResultsChangedListener) {
        // Only one listener is kept; a later registration replaces the earlier one.
        this.numberOfResultsChangedListener = numberOfResultsChangedListener
    }

    /**
     * Fill chart with correct data.
     *
     * @param chart
     * @param topicId             the topic of the current chart
     * @param listOfExamResult the points that we connect to the line
     */
    private fun getChartForTopic(chart: LineChart?, topicId: String?, listOfExamResult: List<ExamResult>?): LineChart {
        // if more than 6 entries are displayed in the chart, no values will be
        // drawn
        chart!!.setMaxVisibleValueCount(6)

        // Every visual option of the passed chart is set again on each call, then fresh line data
        // built from listOfExamResult is installed. Both chart and list must be non-null, or their
        // !! dereferences throw.
        chart.setDrawGridBackground(false)
        chart.setDrawBorders(false)
        // disable description text
        chart.description.isEnabled = false

        // text shown when there is no data
        chart.setNoDataText("Keine Daten vorhanden.")

        // disable touch gestures
        chart.setTouchEnabled(false)

        // disable scaling and dragging
        chart.isDragEnabled = false
        chart.setScaleEnabled(false)

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(false)

        // marker view for the selected value
        val mv = MyMarkerView(activity, R.layout.custom_marker_view)
        mv.chartView = chart // For bounds control
        chart.marker = mv

        //Chart background Color
        chart.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.chart_background_color))
        // Tap and drag highlighting are off as well, so values are not highlighted by touch.
        chart.setHighlightPerDragEnabled(false)
        chart.setHighlightPerTapEnabled(false)


        //hide labels and lines of the xAxis
        val xAxis = chart.xAxis
        xAxis.enableGridDashedLine(10f, 10f, 0f)
        xAxis.setDrawLabels(false)
        xAxis.setDrawGridLines(false)
        xAxis.setDrawAxisLine(false)

        //number of right answers needed to pass, rounded up (no floating point)
        val rightAnswersNeededToPass: Float = IntegerHelper.roundUpToInt((ExamSettings.numberOfQuestions.toDouble())/100 * ExamSettings.percentageOfRightAnswersToPassTest.toDouble()).toFloat()


        //The percentage line.
        var percentageLine = LimitLine(rightAnswersNeededToPass, "")

        //Only display the text Bestanden if we want to display few exam results.
        val doWeNeedToDisplayOnlyFewExamScores =
            listOfExamResult!!.size <= NUMBER_OF_ENTRIES_FOR_WHICH_WE_SHOW_DOTS_AND_VALUES && setPruefung != null
        // The label is shown only with at most 5 results and only once getLineData has already
        // run. That holds for calls from updateChart but not for the first call from
        // onViewCreated. The line's height is the pass threshold computed above, e.g. 30 questions
        // at 60 percent give 30/100*60 = 18 right answers.
        if (doWeNeedToDisplayOnlyFewExamScores) {
            percentageLine = LimitLine(rightAnswersNeededToPass, "Bestanden")
        }

        //Configuration for percentage line.
        percentageLine.lineWidth = 2.5f
        percentageLine.lineColor = ContextCompat.getColor(requireContext(), R.color.chart_line_destination_text_color)
        percentageLine.enableDashedLine(35f, 35f, 10f)
        percentageLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP

        val textSizeDp = GetDpFromResourceIdHelper.getDpFromResourceId(activity, R.dimen.text_size_medium, 9)
        Log.v("textsize", "textSizeDp:$textSizeDp")
        percentageLine.textSize = textSizeDp.toFloat()
        percentageLine.textColor = ContextCompat.getColor(requireContext(), R.color.chart_line_destination_color)

        //Add the new limit line
        val leftAxis = chart.axisLeft
        // This method runs on every seek bar change. Clearing first keeps a single pass line
        // instead of stacking another one on each update.
        leftAxis.removeAllLimitLines()
        leftAxis.addLimitLine(percentageLine)

        // Leaves ten units of headroom above the highest possible score.
        leftAxis.axisMaximum =
            (ExamSettings.numberOfQuestions + 10).toFloat()
        // This zero minimum is overwritten by -20 further down. The final range is therefore -20
        // to numberOfQuestions + 10, e.g. -20..40 for 30 questions, so a score of zero sits 20
        // units above the bottom edge.
        leftAxis.axisMinimum = 0f
        leftAxis.setDrawZeroLine(false)
        leftAxis.enableGridDashedLine(10f, 10f, 0f)
        leftAxis.setDrawGridLines(false) //no grey grid lines
        // The pass line is drawn over the data line rather than behind it.
        leftAxis.setDrawLimitLinesBehindData(false)
        leftAxis.setTextColor(ContextCompat.getColor(requireContext(), R.color.chart_line_text_color))
        // the minimum lies below zero
        leftAxis.axisMinimum = -20f
        leftAxis.setDrawAxisLine(false)
        leftAxis.setDrawLabels(false)

        // hide right value
        val rightAxis = chart.axisRight
        rightAxis.isEnabled = false

        //Text color for no data
        chart.setNoDataTextColor(ContextCompat.getColor(requireContext(), R.color.chart_line_no_data_text_color))

        // A zero duration means the data appears without a visible animation.
        chart.animateX(0, Easing.EasingOption.EaseInOutQuart)
        chart.legend.form = Legend.LegendForm.LINE
        chart.legend.isEnabled =  false

        val lineData: LineData = getLineData(listOfExamResult)
        // An empty list skips setData. A chart that never had data keeps showing the no-data text,
        // and a chart that already had data keeps its previous line.
        if (lineData.entryCount != 0) {
            chart.setData(lineData)
        }

        chart.enableScroll()

        Log.v("ShowChartForCategory", "setText xKoordinateSize $xKoordinateSize")
        return chart
    }

    /**
     * Data in the lines itself.
     *
     * @param listOfPruefungResults
     * @return
     */
    private fun getLineData(listOfPruefungResults: List<ExamResult>): LineData {
        // Each result becomes one point with its list position as x and its right-answer count as
        // y, e.g. the third result with 17 right answers becomes (2, 17).
        val entries = ArrayList<Entry>()
        var i = 0
        val count = listOfPruefungResults.size
        while (i < count) {
            val currentExamResult = listOfPruefungResults[i]
            // A null element is skipped while i still advances, so later points keep their
            // positions.
            currentExamResult?.run {
                entries.add(Entry(i.toFloat(), numberOfRightAnswers.toFloat()))
            }
            i++
        }
        // Replaces the shared dataset field on every call; getChartForTopic reads this field.
        setPruefung = LineDataSet(entries, "Prüfungsergebnisse")
        // remove drawing icons
        setPruefung!!.setDrawIcons(false)

        setPruefung!!.setDrawValues(true)
        setPruefung!!.valueTextColor = ContextCompat.getColor(requireContext(), R.color.chart_line_text_color)
        val textSizeDP = GetDpFromResourceIdHelper.getDpFromResourceId(activity, R.dimen.text_size_medium, 10)
        setPruefung!!.valueTextSize = textSizeDP.toFloat()
        // Values are printed with Float.toString, so a score of 17 shows as "17.0".
        setPruefung!!.valueFormatter = IValueFormatter { value, entry, dataSetIndex, viewPortHandler -> value.toString() }
        //drawing one solid line
        setPruefung!!.color = ContextCompat.getColor(requireContext(), R.color.chart_line_color)
        setPruefung!!.setCircleColor(ContextCompat.getColor(requireContext(), R.color.chart_line_dot_color))
        setPruefung!!.lineWidth = 4f
        // This radius is overridden by the size check below.
        setPruefung!!.circleRadius = 6f
        setPruefung!!.setDrawCircleHole(false)
        setPruefung!!.setDrawFilled(true)
        setPruefung!!.formLineWidth = 4f

        // set the filled area
        if (Build.VERSION.SDK_INT >= 18) {
            // fill drawable only supported on api level 18 and above
            val drawable = resources.getDrawable(R.drawable.shadow)
            setPruefung!!.fillDrawable = drawable
        } else {
            setPruefung!!.fillColor = ContextCompat.getColor(requireContext(), R.color.chart_line_fill_color)
        }
        setPruefung!!.formSize = 15f
        setPruefung!!.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER) //Gives the curvy look
        // The cut-off is NUMBER_OF_ENTRIES_FOR_WHICH_WE_SHOW_DOTS_AND_VALUES, e.g. 5 results get
        // radius 6 and 6 results get radius 2.
        if (listOfPruefungResults.size <= NUMBER_OF_ENTRIES_FOR_WHICH_WE_SHOW_DOTS_AND_VALUES && setPruefung != null) {
            //For few exam results, make the circles bigger
            setPruefung!!.circleRadius = 6f
        } else {
            // if there are more than 5 results draw the circles smaller
            setPruefung!!.circleRadius = 2f
        }
        // LineData takes a list of datasets, so the single dataset is wrapped in one.
        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(setPruefung!!) // add the data sets

        Log.v("BUG", "setPruefung:$setPruefung")
        Log.v("BUG", "dataSets:$dataSets")
        // create a data object with the data sets
        return LineData(dataSets)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // handle item selection
        return when (item.itemId) {
            // The settings item is reported as handled, with no further action here.
            R.id.action_settings -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * Runs for user drags and for progress set from code, including the snap at the end of
     * updateChart. A change therefore usually runs updateChart twice, and the second run leaves
     * the progress where it is.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        updateChart()
        triggerNumberOfResultsChangedListenerIfNeeded()
    }

    /**
     * Sends an update to the listener about the number of displayed elements.
     */
    private fun triggerNumberOfResultsChangedListenerIfNeeded() {
        // Reports the size of the list updateChart just loaded, or 0 before anything was loaded.
        val numberOfResults: Int = numberOfDisplayedResults

        if (numberOfResultsChangedListener != null) {
            numberOfResultsChangedListener!!.numberOfResultsChanged(numberOfResults)
        }
    }

    /**
     * The full count is re-read on every call, so results stored since the last update widen the
     * seek bar.
     */
    fun updateChart() {
        // this code will be executed every time the progress of the seekbar
        // changes.



        //How many new entries appeared since the last time.
        xKoordinateSize =
            getSizeOfDataToBeDisplayed(ExamResultService.getListOfExamResults(topicId, null, requireActivity(), ArrayList())) * SEEK_BAR_STEPS_PER_RESULT
        val seekBarMax = xKoordinateSize - 1
        // Must be read from the seek bar before its max is reassigned below. The difference to
        // newNumberOfEntries is the number of results stored since the previous update.
        val lastNumberOfEntries = (mSeekBarX!!.max+1) / SEEK_BAR_STEPS_PER_RESULT
        val newNumberOfEntries = (seekBarMax+1) / SEEK_BAR_STEPS_PER_RESULT
        Log.v("ShowChartForCategory", "newNumberOfEntries:$newNumberOfEntries lastNumberOfEntries:$lastNumberOfEntries")
        // Adapt the maximum value to the correct value after re-retrieving the maximum number of entries.
        mSeekBarX!!.max = seekBarMax

        // Progress p selects p/100 + 1 results plus the newly stored ones. For example, progress
        // 899 with 10 results before and 11 now gives 8 + 1 + 1 = 10, so the window grows to take
        // in the new result and keeps the older ones.
        val numberOfEntriesWeWantToGet: Int =
            mSeekBarX!!.progress / SEEK_BAR_STEPS_PER_RESULT + 1 + (newNumberOfEntries - lastNumberOfEntries)
        //New entries increase the maximum value, so the new entries and the last ones are displayed
        //+ 1 because it needs to be at least 1 to display the most recent entry
        if (numberOfEntriesWeWantToGet == 0) {
            // The count is zero only when the total dropped by exactly p/100 + 1 results. In that
            // case nothing is reloaded and the label and chart keep their old content.
            return
        }
        // The size of the returned list, not the requested count, drives the label, the progress
        // and the plot below.
        listOfPruefungResults = ExamResultService.getListOfExamResults(
            topicId,
            numberOfEntriesWeWantToGet,
            requireActivity(),
            ArrayList()
        )
        Log.v("ShowChartForCategory", "mSeekBarX.getProgress():" + mSeekBarX!!.progress)
        val sizeOfDataToBeDisplayed = getSizeOfDataToBeDisplayed(listOfPruefungResults)
        Log.v("ShowChartForCategory", "sizeOfDataToBeDisplayed:$sizeOfDataToBeDisplayed")
        Log.v(
            "ShowChartForCategory",
            "((sizeOfDataToBeDisplayed-1) * SEEK_BAR_STEPS_PER_RESULT):" + (sizeOfDataToBeDisplayed - 1) * SEEK_BAR_STEPS_PER_RESULT
        )
        Log.v("ShowChartForCategory", "(mSeekBarX.getMax()):" + mSeekBarX!!.max)
        val progress = sizeOfDataToBeDisplayed * SEEK_BAR_STEPS_PER_RESULT
        // Snapping to n*100 - 1 puts the progress at the top of the band for n results. The nested
        // onProgressChanged this triggers then computes n again, e.g. 9 results give 899, and
        // 899/100 + 1 = 9.
        mSeekBarX!!.progress = progress - 1 // to display the x axis properly
        Log.v(
            "ShowChartForCategory",
            "(sizeOfDataToBeDisplayed * SEEK_BAR_STEPS_PER_RESULT):$progress"
        )
        Log.v("CHART_BUG", "sizeOfDataToBeDisplayed:$sizeOfDataToBeDisplayed")
        tvX!!.text = "${BEFORETEXT}${sizeOfDataToBeDisplayed}${AFTERTEXT}"

        Log.v("ShowChartForCategory", "listOfPruefungResults:$listOfPruefungResults")
        // getLineData runs before getChartForTopic here, so setPruefung is already set and the
        // pass line gets its label when few results are shown.
        val lineData: LineData = getLineData(listOfPruefungResults!!)
        Log.v("ShowChartForCategory", "lineData:$lineData")
        // The label and progress are already updated at this point; only the chart restyling is
        // skipped.
        if (mChart == null) {
            return
        }
        Log.v("ShowChartForCategory", "A")
        mChart = getChartForTopic(
            mChart,
            topicId,
            listOfPruefungResults
        )
        Log.v("ShowChartForCategory", "B")
        // Forces a redraw after the chart was reconfigured in place.
        mChart!!.invalidate()
    }

    /**
     * Comes from the last loaded list, so after updateChart it matches what the chart and label
     * show.
     */
    val numberOfDisplayedResults: Int
        get() = getSizeOfDataToBeDisplayed(listOfPruefungResults)

    private fun getSizeOfDataToBeDisplayed(listOfPruefungResults: List<ExamResult>?): Int {
        // A missing list counts as 0, so the step arithmetic in onViewCreated and updateChart gets
        // 0 instead of needing a null check.
        if (listOfPruefungResults == null) {
            return 0
        }
        return listOfPruefungResults.size
    }

    override fun onChartGestureStart(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        Log.i("Gesture", "START, x: " + me.x + ", y: " + me.y)
    }

    override fun onChartGestureEnd(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) {
        Log.i("Gesture", "END, lastGesture: $lastPerformedGesture")

        // un-highlight values after the gesture is finished and no single-tap
        if (lastPerformedGesture != ChartTouchListener.ChartGesture.SINGLE_TAP) {
            // Highlights are cleared after every gesture except a single tap, so a value picked by
            // tapping keeps its marker.
            mChart!!.highlightValues(null) // or highlightTouch(null) for callback to
            // onNothingSelected(...)
        }
    }

    override fun onChartLongPressed(me: MotionEvent) {
        Log.i("LongPress", "Chart longpressed.")
    }

    override fun onChartDoubleTapped(me: MotionEvent) {
        Log.i("DoubleTap", "Chart double-tapped.")
    }

    override fun onChartSingleTapped(me: MotionEvent) {
        Log.i("SingleTap", "Chart single-tapped.")
    }

    override fun onChartFling(me1: MotionEvent, me2: MotionEvent, velocityX: Float, velocityY: Float) {
        Log.i("Fling", "Chart flinged. VeloX: $velocityX, VeloY: $velocityY")
    }

    override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
        Log.i("Scale / Zoom", "ScaleX: $scaleX, ScaleY: $scaleY")
    }

    override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
        Log.i("Translate / Move", "dX: $dX, dY: $dY")
    }

    override fun onValueSelected(e: Entry, h: Highlight) {
        Log.i("Entry selected", e.toString())
        // Needs mChart to be set; logs the visible x range and both axes' extents next to the
        // selected entry.
        Log.i("LOWHIGH", "low: " + mChart!!.lowestVisibleX + ", high: " + mChart!!.highestVisibleX)
        Log.i("MIN MAX", "xmin: " + mChart!!.xChartMin + ", xmax: " + mChart!!.xChartMax + ", ymin: " + mChart!!.yChartMin + ", ymax: " + mChart!!.yChartMax)
    }

    override fun onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.")
    }

    companion object {
        private const val NUMBER_OF_ENTRIES_FOR_WHICH_WE_SHOW_DOTS_AND_VALUES = 5
        private const val TOPIC_ID_PARAMETER = "topicId"
        /**
         * Changing this rescales the seek bar in onViewCreated and updateChart alike. The 800
         * start progress in onViewCreated is written for a value of 100.
         */
        private const val SEEK_BAR_STEPS_PER_RESULT = 100

        /**
         * Stores topicId under TOPIC_ID_PARAMETER for onViewCreated to read. A null topicId still
         * yields non-null arguments, so onViewCreated proceeds with a null topic.
         */
        fun newInstance(topicId: String?): StatisticFragment {
            val fragment = StatisticFragment()
            val args = Bundle()
            args.putString(TOPIC_ID_PARAMETER, topicId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The label text is BEFORETEXT, then the displayed count, then AFTERTEXT, set in onViewCreated
     * and updateChart.
     */
    private val BEFORETEXT = "Zeige letzte "
    private val AFTERTEXT = " Prüfungsergebnisse."
}
