/*
 * Runs a quiz over one topic's questions, either as a learning session or as an exam with an
 * optional time limit, showing one question per ViewPager page. onCreate reads the mode and topic
 * from the intent and loads the questionnaire into companion-object state. It then builds a pager
 * whose PlaceholderFragment pages read that shared state to draw question text, answers and
 * explanations. Two off-screen TextViews in the companion object act as signals: re-setting the
 * text of one makes each page's TextWatcher redraw its answers, and writing the 0-based page index
 * into the other refreshes the previous/next arrows. An exam ends through evaluate(), reached from
 * the submit dialog or timer expiry, which records statistics, marks every question evaluated and
 * shows a result dialog; in learn mode each question is revealed and counted on its own.
 */
package lanmetix.apps.blueinc.pruefungsapp.questionnaireView

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import lanmetix.apps.blueinc.pruefungsapp.R
import lanmetix.apps.blueinc.pruefungsapp.application.config.AppConfigManager
import lanmetix.apps.blueinc.pruefungsapp.helper.IntegerHelper
import lanmetix.apps.blueinc.pruefungsapp.helper.RemainingTimeHelper
import lanmetix.apps.blueinc.pruefungsapp.questionData.QuestionDataService
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.data.questionnaire.Question
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.data.questionnaire.Questionnaire
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.helper.QuestionHelper
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.reportQuestion.ReportQuestionManager
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services.QuestionnaireActivityService
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services.QuestionnaireService
import lanmetix.apps.blueinc.pruefungsapp.questionnaireView.services.ResultAlertDialogService
import lanmetix.apps.blueinc.pruefungsapp.settingsView.manager.UserSettingsManager
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.TopicStatisticManager
import lanmetix.apps.blueinc.pruefungsapp.topicStatistics.data.ExamResult
import lanmetix.apps.blueinc.pruefungsapp.userStatistics.UserStatisticsManager

class QuestionnaireActivity : AppCompatActivity() {
    /**
     * State shared between the activity and its pages; it outlives a single activity instance,
     * which is why onCreate resets evaluated and replaces the questionnaire, mode and views each
     * time it runs.
     */
    companion object {

        /**
         * Bundle key under which each page stores its 1-based page number.
         */
        private val ARG_SECTION_NUMBER = "section_number"
        /**
         * Questions of the current session; pages index it with their page number minus one, so it
         * must be set before the pager creates any page.
         */
        var questionnaire: Questionnaire? = null
        var mViewPager: ViewPager? = null
        var learnMode: Boolean = false
        var topicId: String? = null
        var explanationsEnabled: Boolean = true
        /**
         * Never shown; holds the current 0-based pager index as text. Its watcher in onCreate
         * recolors the arrows, and pages compare against it to decide whether they are the visible
         * page. The initial "0" keeps the toInt parsing valid before the first page change.
         */
        var currentQuestionNumberTextView: TextView? = null
        /**
         * Never shown and its content never matters: re-setting its text fires every registered
         * page watcher, which is how selections, revealed solutions and the final evaluation reach
         * the pages.
         */
        var updateAnswerListTextView: TextView? = null
        var closeTextView: TextView? = null
        var showSolutionTextView: TextView? = null
        var abgabeTextView: TextView? = null
        /**
         * Page count reported by the pager adapter; set by the mode initializers before the
         * adapter is attached.
         */
        var myNumberOfQuestions: Int? = null
        var countDownTimer: CountDownTimer? = null
        var mSectionsPagerAdapter: SectionsPagerAdapter? = null

        /**
         * Set only at the end of evaluate(); it blocks a second evaluation and switches the pages
         * and the back button to post-exam behaviour.
         */
        var evaluated: Boolean = false
        var nameForThemes: String = "Themen"
        /**
         * A null delay means 0 ms. The no-argument Handler binds to the calling thread's Looper,
         * so this must be called from a thread that has one, normally the main thread.
         */
        fun showNextPageWithDelay(delay: Long?) {
            val delayedNonNull = delay ?: 0L
            val handler = Handler()
            handler.postDelayed({

                showNextPage()
            }, delayedNonNull)

        }

        /**
         * Advances one page from the current item; does nothing while no pager has been set.
         */
        fun showNextPage() {
            mViewPager?.let {
                val currentItemNumber = it.currentItem
                val nextItemNumber = currentItemNumber + 1
                it.currentItem = nextItemNumber
            }
        }
    }

    var toolbar: Toolbar? = null
    var menu: Menu? = null
    var showPreviousPageButton: ImageView? = null
    var showNextPageButton: ImageView? = null
    var showPreviousPageButtonLayout: LinearLayout? = null
    var showNextPageButtonLayout: LinearLayout? = null
    var evaluateExamConfirmationDialog: AlertDialog? = null

    /**
     * Total exam time in ms; stays 0 for untimed exams and learn mode, so the solving time
     * computed in evaluate() is then 0.
     */
    var timeMilliSecondsLimitForExam: Long = 0
    /**
     * Starts equal to the limit and is lowered on every timer tick.
     */
    var remainingTimeForExam: Long = 0

    var questionTypeTextView: TextView? = null

    var totalNumberOfQuestions: Int = 0

    var repeatDifficultQuestions: Boolean = false
    /**
     * The initializer is replaced in onCreate, where a missing extra yields false.
     */
    var hideEasyQuestions: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pruefung)

        this.showPreviousPageButton = findViewById(R.id.prevPage)
        this.showNextPageButton = findViewById(R.id.nextPage)
        this.showPreviousPageButtonLayout = findViewById(R.id.prevPageLayout)
        this.showNextPageButtonLayout = findViewById(R.id.nextPageLayout)
        this.questionTypeTextView = findViewById(R.id.questionTypeTextView)

        // learnMode lives in the companion object so the pages can read it when choosing
        // explanation visibility.
        learnMode = intent.getBooleanExtra("learnMode", false)
        repeatDifficultQuestions = intent.getBooleanExtra("onlyDifficultQuestions", false)
        hideEasyQuestions = intent.getBooleanExtra("hideEasyQuestions", false)
        Log.v("LearnMode", "learnMode:" + learnMode);
        topicId = intent.getStringExtra("topicId")

        toolbar = findViewById(R.id.my_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // Needed because the flag is companion state and may still be true from an earlier
        // session.
        evaluated = false

        abgabeTextView = findViewById(R.id.evaluate)
        abgabeTextView?.setOnClickListener {
            openEvaluateExamConfirmationDialog(this)
        }

        closeTextView = findViewById(R.id.close)

        showSolutionTextView = findViewById(R.id.showSolution)
        showSolutionTextView?.setOnClickListener {
            showSolutionForCurrentQuestionAndHideShowSolutionButton(this)

        }

        // Created in code and never added to the layout; both serve only as change signals, see
        // the companion fields.
        currentQuestionNumberTextView = TextView(this)
        currentQuestionNumberTextView?.text = "0"
        updateAnswerListTextView = TextView(this)
        updateAnswerListTextView?.text = ""

        // Read once per session; pages combine it with the evaluation state to decide whether
        // explanations appear.
        explanationsEnabled = AppConfigManager.areExplanationsEnabled(this)


        // Must run before the adapter is created: it loads questionnaire and sets
        // myNumberOfQuestions, which getCount() dereferences with !!.
        if (learnMode) {
            doLearnModeInitializingStuff()
        } else {
            doExamModeInitializingStuff()
        }

        // Create the adapter that will return a fragment for each question.
        val fragmentManager = supportFragmentManager
        mSectionsPagerAdapter = SectionsPagerAdapter(fragmentManager)
        val questions = questionnaire!!.questions

        this.totalNumberOfQuestions = questions.size
        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.pager)
        mViewPager!!.adapter = mSectionsPagerAdapter

        val currentQuestionNumber = 1
        val toolbarTitle = getToolbarTitle(
            currentQuestionNumber,
            totalNumberOfQuestions
        )

        supportActionBar?.title = toolbarTitle

        // Tapping the toolbar opens the same page-jump dialog as the menu item.
        toolbar?.setOnClickListener {
            openChangePageDialog()
        }

        mViewPager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {

                // Example: position 4 in a 20-question set gives the title "Frage 5/20".
                val newQuestionNumber = position + 1
                val newToolbarTitle = getToolbarTitle(
                        newQuestionNumber,
                        totalNumberOfQuestions
                )

                supportActionBar?.title = newToolbarTitle

                updateQuestionTypeTextView(questions)

                updateShowSolutionButton(getCurrentQuestion())

                // Writes the 0-based index (position 4 becomes "4"), firing the watcher registered
                // below that recolors the arrows; pages add 1 before comparing with their 1-based
                // number.
                currentQuestionNumberTextView!!.text = (mViewPager!!.currentItem).toString()
                // Only ordinary learn sessions, not the difficult-question subset, save the
                // 0-based position per topic; it is read back at the end of onCreate.
                if (learnMode && !repeatDifficultQuestions) {
                    QuestionnaireActivityService.storeLastVisitedLearningPageNumberForTopic(this@QuestionnaireActivity, topicId, position)
                }
            }
        })

        // Every text change, including the one in onPageSelected, recomputes the arrow tints.
        currentQuestionNumberTextView!!.addTextChangedListener(object :
                TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                this@QuestionnaireActivity.updatePrevAndNextButtonViews()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // The arrow images and their surrounding layouts share one listener each, so a tap on
        // either moves the page.
        val onShowPreviousPageButtonListener = OnClickListener { showPreviousPage() }
        val onShowNextPageButtonListener = OnClickListener { showNextPage() }
        showPreviousPageButton!!.setOnClickListener(
            onShowPreviousPageButtonListener
        )
        showPreviousPageButtonLayout!!.setOnClickListener(
            onShowPreviousPageButtonListener
        )
        showNextPageButton!!.setOnClickListener(
            onShowNextPageButtonListener
        )
        showNextPageButtonLayout!!.setOnClickListener(
            onShowNextPageButtonListener
        )

        // Sets the initial tints for index "0", before any page change has happened.
        updatePrevAndNextButtonViews()

        // Restores the saved position: values above the page count become the count and negatives
        // become 0, so a stored 7 with 20 pages opens question 8. A non-zero item fires
        // onPageSelected, which saves the position again.
        if (learnMode && !repeatDifficultQuestions) {

            val storedPosition = QuestionnaireActivityService.getLastVisitedLearningPageNumberForTopic(this, topicId, 0)

            val numberOfPages = mViewPager!!.adapter!!.count
            if(storedPosition > numberOfPages) {
                mViewPager!!.currentItem = numberOfPages
            } else if (storedPosition < 0) {
                mViewPager!!.currentItem = 0
            } else {
                mViewPager!!.currentItem = storedPosition
            }
        }
    }

    /**
     * The reveal button shows only in learn mode and only while the current question is not yet
     * evaluated; a null question counts as not evaluated.
     */
    private fun updateShowSolutionButton(currentQuestion: Question?) {
        val currentQuestionIsEvaluated = currentQuestion?.isEvaluated ?: false
        val shouldShowSolutionButton = learnMode && !currentQuestionIsEvaluated



        if (shouldShowSolutionButton) {
            QuestionnaireActivity.showSolutionTextView?.visibility = View.VISIBLE
        } else {
            QuestionnaireActivity.showSolutionTextView?.visibility = View.GONE
        }

    }

    private fun getToolbarTitle(
        currentQuestionNumber: Int,
        totalNumberOfQuestions: Int
    ): String {
        val resultString = "Frage " + currentQuestionNumber + "/" + totalNumberOfQuestions
        return resultString
    }

    /**
     * {@inheritDoc}
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.changeQuestion -> {
                openChangePageDialog()
                true
            }
            R.id.report_question -> {
                // Passes null when the pager index has no matching question.
                ReportQuestionManager.openReportQuestionDialog(getCurrentQuestionId(), this)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun openChangePageDialog() {
        val inflater = getLayoutInflater()
        val changePageDialogLayout = inflater.inflate(R.layout.change_page_dialog_layout, null)
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)

            .setTitle("Seite wechseln")
            .setMessage("Zu welcher Seite möchest zu wechseln?")
            .setView(changePageDialogLayout)

            .setPositiveButton(
                "Wechseln"
            ) { dialog, which ->
                val editText = changePageDialogLayout.findViewById<EditText>(R.id.pageNumber)
                val pageNumberString = editText.text.toString()
                // null is passed as the fallback; when no number results the dialog simply closes
                // without navigating.
                val pageNumberInt = IntegerHelper.getIntFromString(pageNumberString, null)

                if (pageNumberInt != null) {
                    navigateToPageIfPossible(pageNumberInt)
                }

                dialog.dismiss()
            }

            .setNegativeButton(
                "Abbrechen"
            ) { dialog, which -> dialog.dismiss() }

            .create()

        alertDialog.show()
    }

    /**
     * Takes a 1-based page number and converts it to a pager index. With 20 questions: 0 becomes
     * page 1 (index 0), 25 becomes page 20 (index 19), 7 gives index 6. The upper check tests the
     * raw input, so it overrides the lower clamp only when the input exceeds the total.
     */
    private fun navigateToPageIfPossible(questionNumberToNavigateTo: Int) {
        val intNotLessThan1: Int = when {
            (questionNumberToNavigateTo < 1) -> {
                1
            }
            else -> {
                questionNumberToNavigateTo
            }
        }
        val intNotHigherThanTotalQuestions: Int = when {
            (questionNumberToNavigateTo > totalNumberOfQuestions) -> {
                totalNumberOfQuestions
            }
            else -> {
                intNotLessThan1
            }
        }

        if (mViewPager != null) {
            // use index -1, because the start index is 0
            // but the start question is 1
            mViewPager!!.currentItem = intNotHigherThanTotalQuestions - 1

        }
    }

    /**
     * Uses the pager index directly; when it lies past the end of the list the old label is left
     * as it is.
     */
    private fun updateQuestionTypeTextView(questions: List<Question>) {
        val currentQuestionNumber = mViewPager!!.currentItem
        if (currentQuestionNumber >= questions.size) return
        val questionType = questions[currentQuestionNumber].questionType
        val displayedQuestionType = getDisplayedQuestionType(questionType)
        questionTypeTextView?.text = displayedQuestionType
    }

    /**
     * Any other type, including null, yields an empty label.
     */
    private fun getDisplayedQuestionType(questionType: String?) : String {
        if(questionType == QuestionnaireService.MULTIPLE_CHOICE){
            return "Multiple Choice"
        } else if (questionType == QuestionnaireService.SINGLE_CHOICE) {
            return "Single Choice"
        } else {
            return ""
        }
    }

    private fun getCurrentQuestionId(): String? {
        return getCurrentQuestion()?.id
    }

    /**
     * Returns null when no questionnaire is loaded or the index is outside the list; the pager
     * must already be set.
     */
    private fun getCurrentQuestion(): Question? {
        val questions = questionnaire?.questions
        val currentQuestionNumber = mViewPager!!.currentItem
        val currentQuestion = questions?.getOrNull(currentQuestionNumber)
        return currentQuestion
    }

    /**
     * Learn mode: submit and close hidden, the reveal-solution button shown, no timer and no
     * counter.
     */
    private fun doLearnModeInitializingStuff() {
        abgabeTextView!!.visibility = View.GONE
        closeTextView!!.visibility = View.GONE
        showSolutionTextView!!.visibility = View.VISIBLE
        // The two flags select which questions of the topic are included; the filtering happens
        // inside the service.
        questionnaire = QuestionnaireService.getLearningQuestionnaire(
                topicId!!,
                repeatDifficultQuestions,
                hideEasyQuestions,
                this)
        myNumberOfQuestions = questionnaire!!.questions.size
        hideCounter()


    }

    private fun hideCounter() {
        val counterLinearLayout = findViewById<LinearLayout>(R.id.counterLinearLayout)
        counterLinearLayout.visibility = View.INVISIBLE
    }

    /**
     * Exam mode: only the submit button is visible. The timer starts last because it needs
     * myNumberOfQuestions.
     */
    private fun doExamModeInitializingStuff() {
        closeTextView!!.visibility = View.GONE
        showSolutionTextView!!.visibility = View.GONE
        abgabeTextView!!.visibility = View.VISIBLE
        questionnaire = QuestionnaireService.getExamQuestionnaire(topicId!!, this)
        myNumberOfQuestions = questionnaire!!.questions.size
        startTimeCounterIfNeeded()


    }

    /**
     * When exam time is restricted, the limit is the per-question setting times the question
     * count. Example: 60 s and 20 questions give 60,000 × 20 = 1,200,000 ms, ticking once a
     * second. Otherwise the counter is hidden and no timer exists.
     */
    private fun startTimeCounterIfNeeded() {
        if(!UserSettingsManager.isExamTimeRestricted(this)) {
            hideCounter()
            return
        }

        val timeRestrictionInMillis = UserSettingsManager.getExamTimeRestrictionInSeconds(this)*1000
        timeMilliSecondsLimitForExam = (myNumberOfQuestions!!*timeRestrictionInMillis).toLong()
        remainingTimeForExam = timeMilliSecondsLimitForExam
        val counterTextView = findViewById<TextView>(R.id.counterTextView)
        countDownTimer = object : CountDownTimer(timeMilliSecondsLimitForExam, 1000) {
            override fun onTick(millisUntilFinished: Long) {


                remainingTimeForExam = millisUntilFinished
                val timerText = RemainingTimeHelper.getRemainingTimeInMinutesAndSeconds(millisUntilFinished)
                counterTextView.text = timerText
            }

            // On expiry the exam is evaluated automatically, even while the submit dialog is open,
            // because evaluate() dismisses it.
            override fun onFinish() {

                counterTextView.text = "0"
                evaluate()

            }
        }.start()
    }


    /**
     * Reads the 0-based index from currentQuestionNumberTextView: index 0 dims the previous arrow,
     * an index of count − 1 or more dims the next arrow, and any other index shows both at full
     * color. With 20 questions, index 19 dims the next arrow.
     */
    fun updatePrevAndNextButtonViews() {

        val color = resources.getColor(R.color.on_background)
        val colorLight = resources.getColor(R.color.on_background_light)
        val colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_ATOP)
        val colorFilterLight = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(colorLight, BlendModeCompat.SRC_ATOP)
        val currentQuestionNumber =
            currentQuestionNumberTextView!!.text.toString().toInt()
        if (currentQuestionNumber < 1) {
            showPreviousPageButton!!.drawable.setColorFilter(colorFilterLight)
            showNextPageButton!!.drawable.setColorFilter(colorFilter)
        } else {
            if (currentQuestionNumber >= myNumberOfQuestions!! - 1) {
                showPreviousPageButton!!.drawable.setColorFilter(colorFilter)
                showNextPageButton!!.drawable.setColorFilter(colorFilterLight)
            } else {
                showPreviousPageButton!!.drawable.setColorFilter(colorFilter)
                showNextPageButton!!.drawable.setColorFilter(colorFilter)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.questionaire_view_menu, menu)


        // The page-change listener runs only when the page changes, so the label for the first
        // shown page is set here.
        val questions = questionnaire!!.questions
        updateQuestionTypeTextView(questions)


        return true
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so the exam-abort confirmation applies to
     * it too.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The dialog is kept in a field so evaluate() can close it when the timer ends the exam first.
     */
    private fun openEvaluateExamConfirmationDialog(activity: Activity) {
        val alertDialog =
            AlertDialog.Builder(activity, R.style.AlertDialogTheme)


                .setTitle("Prüfung abgeben")
                .setMessage("Möchtest du die Prüfüng abgeben?")

                .setPositiveButton(
                    "Abgeben"
                ) { dialog, which ->
                    evaluate()
                    dialog.dismiss()
                }

                .setNegativeButton(
                    "Abbrechen"
                ) { dialog, which -> dialog.dismiss() }

                .create()

        evaluateExamConfirmationDialog = alertDialog


        alertDialog.show()
    }

    private fun showSolutionForCurrentQuestionAndHideShowSolutionButton(activity: Activity){
        showSolutionForCurrentQuestion(activity)

        hideShowSolutionTextView()
    }

    private fun hideShowSolutionTextView() {
        // INVISIBLE keeps the button's space; the next page change sets VISIBLE or GONE again.
        showSolutionTextView?.visibility = View.INVISIBLE
    }

    private fun showSolutionForCurrentQuestion(activity: Activity) {
        showSolutionForQuestion(getCurrentQuestion(), activity)
    }

    /**
     * Marking the question evaluated makes its page highlight the correct answers and locks
     * further selection. Statistics change only when the question counts as answered, so revealing
     * an unanswered question records nothing. The text re-set below makes the visible page redraw.
     */
    private fun showSolutionForQuestion(question: Question?, activity: Activity) {
        val questionId: String? = question?.id
        val questionAnswered = QuestionHelper.isQuestionAnswered(question)
        val questionCorrectlyAnswered =
            QuestionHelper.isQuestionCorrectlyAnswered(question)
        question?.isEvaluated = true
        if (questionAnswered) {
            TopicStatisticManager.adjustStatisticForQuestion(questionId!!, questionCorrectlyAnswered, topicId!!, activity)
            UserStatisticsManager.increaseCountOfQuestionsAnsweredTodayByOne(activity)
        }
        // re-setting the text notifies the fragments' watchers to redraw their answer lists
        updateAnswerListTextView!!.text = updateAnswerListTextView!!.text
    }

    /**
     * The evaluated check stops a second run, for example when the timer and the submit button
     * both fire. The dialog is dismissed and the timer stopped first so neither can trigger again.
     * Unanswered questions count as incorrect: 20 questions, 14 right and 17 answered give 6
     * incorrect and add 17 to today's count.
     */
    fun evaluate() {
        if (evaluated) return
        dismissEvaluateExamConfirmationDialog()
        clearTimer()

        val questions = questionnaire!!.questions
        val numberOfRightAnsweredQuestions =
            QuestionHelper.getNumberOfRightAnsweredQuestions(questions)
        val numberOfAnsweredQuestions =
            QuestionHelper.getNumberOfAnsweredQuestions(questions)
        val numberOfQuestions = questions.size
        val numberOfIncorrectAnsweredQuestions =
            numberOfQuestions - numberOfRightAnsweredQuestions

        // Example: a 1,200,000 ms limit with 300,000 ms remaining gives 900,000 ms. Untimed exams
        // give 0 − 0 = 0.
        val timeInMillisecondsForSolvingTheExam = timeMilliSecondsLimitForExam - remainingTimeForExam
        // Every question is now evaluated, so each page shows solutions and refuses further
        // selection.
        QuestionHelper.setQuestionsToEvaluated(questions)

        val examResult = ExamResult(
            numberOfQuestions,
            numberOfRightAnsweredQuestions,
            numberOfIncorrectAnsweredQuestions,
            timeInMillisecondsForSolvingTheExam
        )
        TopicStatisticManager.adjustStatisticForExamResult(examResult, topicId!!, this)
        // Unlike learn mode, every question with an id is counted here, answered or not.
        adjustStatisticsForQuestions(questions)

        UserStatisticsManager.increaseCountOfQuestionsAnsweredToday(this, numberOfAnsweredQuestions)

        // Example: 14 of 20 right gives 14 × 5.0 = 70.0, rounded 70; 2 of 3 gives 66.67, rounded
        // 67. Both values go to the result dialog.
        val rightAnswerPercentage =
            (numberOfRightAnsweredQuestions * (100.0 / numberOfQuestions.toDouble())
                    )
        val rightAnswerPercentageRounded = Math.round(rightAnswerPercentage).toInt()

        val activity: Activity = this@QuestionnaireActivity
        // After submission the close button replaces the submit button.
        findViewById<View>(R.id.close).visibility = View.VISIBLE
        abgabeTextView!!.visibility = View.GONE

        ResultAlertDialogService.showResultAlertDialog(
            activity,
            topicId,
            numberOfRightAnsweredQuestions,
            numberOfQuestions,
            rightAnswerPercentage,
            rightAnswerPercentageRounded,
            "Prüfungsurkunde")


        // Must be set before the signal below: each page's watcher then takes its post-evaluation
        // branch, so every page with a live view redraws, not just the visible one.
        evaluated = true
        QuestionnaireActivity.updateAnswerListTextView!!.text =
            QuestionnaireActivity.updateAnswerListTextView!!.text

    }

    private fun adjustStatisticsForQuestions(listOfQuestions: List<Question>) {
        for (question in listOfQuestions) {
            // Questions without an id are skipped.
            val questionId = question.id ?: continue
            val questionCorrectlyAnswered = QuestionHelper.isQuestionCorrectlyAnswered(question)
            TopicStatisticManager.adjustStatisticForQuestion(questionId, questionCorrectlyAnswered, topicId!!, this)
        }
    }

    private fun dismissEvaluateExamConfirmationDialog() {
        if (evaluateExamConfirmationDialog == null) return
        evaluateExamConfirmationDialog!!.dismiss()
    }

    /**
     * Cancels and drops the timer so later calls do nothing and onFinish cannot run evaluate().
     */
    private fun clearTimer() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
    }

    /**
     * Finishes the activity; the View argument is not used.
     */
    fun close(view: View?) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so it cannot call evaluate() after the activity is gone.
        clearTimer()

    }

    override fun onBackPressed() {

        // Only an exam that has not been submitted asks for confirmation. "Verlassen" performs the
        // default back action and the other button just closes the dialog; learn mode and finished
        // exams leave directly.
        val enableNavigateBack = (!learnMode && !evaluated)
        if (enableNavigateBack) {
            AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle("Prüfung abbrechen?")
                .setMessage("Bist du sicher, dass du die Prüfung abbrechen möchtest?")
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(
                    "Verlassen"
                ) { dialog, id ->
                    super@QuestionnaireActivity.onBackPressed()
                }
                .setNegativeButton(
                    "Abbrechen"
                ) { dialog, which -> }.show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Steps back one page from the current item; does nothing while no pager has been set.
     */
    fun showPreviousPage() {
        if (mViewPager != null) {
            mViewPager!!.currentItem = mViewPager!!.currentItem - 1
        }
    }

    /**
     * One page per question; getItem hands each page its 1-based number, and getCount requires the
     * mode initializers to have set myNumberOfQuestions.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager?) :
        FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position + 1)
        }

        override fun getCount(): Int {
            return myNumberOfQuestions!!
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return "Frage " + (position + 1)
        }
    }

    /**
     * A nested, not inner, class: it reaches the activity's state only through the companion
     * object and draws the question whose 1-based number it received.
     */
    class PlaceholderFragment : Fragment() {
        var rootView: View? = null
        var answerView: LinearLayout? = null
        /**
         * Lets a page take the post-evaluation redraw only once; after that it redraws only while
         * it is the visible page. Reset on every onCreateView.
         */
        var allViewsUpdatedAfterEvaluation = false
        /**
         * Kept so the same watcher can be unregistered in onDestroyView.
         */
        var updateAnswerListTextWatcher: TextWatcher? = null
        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            // The 1-based number stored by newInstance.
            val thisFragmentsNumberOfPage = this.arguments!!.getInt(ARG_SECTION_NUMBER)

            rootView = inflater.inflate(R.layout.fragment_pruefung, container, false)

            allViewsUpdatedAfterEvaluation = false

            answerView =
                inflater.inflate(R.layout.answer, container, false) as LinearLayout

            updateAnswerListTextWatcher = object :
                TextWatcher {

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                    // After evaluation, the first signal redraws every page with a live view, so
                    // neighbouring pages the pager keeps alive also show solutions. Otherwise only
                    // the visible page redraws: with index 4 visible, page 5 redraws and pages 4
                    // and 6 ignore the signal.
                    if (evaluated && !allViewsUpdatedAfterEvaluation) {
                        // make sure, that after evaluating the last view also gets updated
                        Log.v("updateAnswerList", "updateAnswerList for page " + thisFragmentsNumberOfPage)
                        updateAnswerList(thisFragmentsNumberOfPage)
                        allViewsUpdatedAfterEvaluation = true
                    } else {
                        val currentPageNumber = getCurrentPageNumber()
                        if (currentPageNumber == thisFragmentsNumberOfPage) {
                            Log.v("updateAnswerList", "updateAnswerList for page " + thisFragmentsNumberOfPage)
                            updateAnswerList(thisFragmentsNumberOfPage)
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                override fun afterTextChanged(s: Editable) {
                }
            }
            // Registered on the shared signal view; onDestroyView removes it so a recreated view
            // does not leave a duplicate behind.
            updateAnswerListTextView!!.addTextChangedListener(updateAnswerListTextWatcher)

            // The first drawing happens right away, without waiting for a signal.
            updateAnswerList(thisFragmentsNumberOfPage)
            return rootView
        }

        override fun onDestroyView() {
            super.onDestroyView()
            // onCreateView adds a new watcher when the page's view is created again.
            updateAnswerListTextView?.removeTextChangedListener(updateAnswerListTextWatcher)
        }

        private fun getCurrentPageNumber(): Int {
            return getCurrentQuestionNumber() + 1
        }

        private fun getCurrentQuestionNumber(): Int {
            return currentQuestionNumberTextView!!.getText().toString().toInt()
        }

        /**
         * Takes a 1-based page number and reads question numberOfPage − 1. Returns without drawing
         * when the fragment is not attached to an activity.
         */
        fun updateAnswerList(numberOfPage: Int) {
            val activity = getActivity() ?: return

            // remove all row's, they will be re-added instantly
            // this is needed, because the user might have selected other options in the meantime
            // and this has to be reflected in the ui
            val answerLinearLayout = rootView!!.findViewById<LinearLayout>(R.id.answerListPruefung)
            answerLinearLayout.removeAllViews()

            val questions = QuestionnaireActivity.questionnaire!!.questions
            val question = questions[numberOfPage - 1]
            val questionId = question.id
            val multipleChoice = QuestionHelper.isMultipleChoice(question)
            val displayedExplanationText = getDisplayedExplanationText(question)
            // Drives both the correct-answer highlighting and the explanation visibility.
            val questionIsEvaluated = question.isEvaluated
            val explanationVisibility = getExplanationVisibility(
                questionIsEvaluated,
                explanationsEnabled
            )


            val questionText = rootView!!.findViewById<TextView>(R.id.questionTextViewPruefung)
            questionText.text = question.questionText
            val explanationLayout = rootView!!.findViewById<LinearLayout>(R.id.explanation)
            val explanationTextView =
                rootView!!.findViewById<TextView>(R.id.explanationTextViewPruefung)
            explanationTextView.text = displayedExplanationText
            explanationLayout.visibility = explanationVisibility


            val evaluateButton = rootView!!.findViewById<MaterialButton>(R.id.evaluateQuestionButton)
            evaluateButton.visibility = View.GONE
            evaluateButton.setOnClickListener {
                showSolutionForQuestion(question, questionId, activity)
            }


            Log.v("UpdateAnswerList", "updating answer list")


            for (answer in question.answers) {
                val layout =
                    LayoutInflater.from(activity).inflate(R.layout.answer_button_with_checkbox, null, false) as LinearLayout
                val answerButtonView = layout.findViewById<LinearLayout>(R.id.answerButtonLinearLayout)
                val answerButtonTextView = layout.findViewById<TextView>(R.id.answerButtonText)
                val answerButtonResultView = layout.findViewById<View>(R.id.answerButtonResult)
                val answerButtonCheckBox = layout.findViewById<ImageView>(R.id.answerButtonCheckBox)


                // Correct answers get the bold, highlighted style only once the question is
                // evaluated; the selection icon below depends only on isSelected.
                val isEvaluatedAndAnswerIsCorrect = questionIsEvaluated && answer.isRightAnswer
                val myBackground: Int
                val myTypeface: Int
                val myTextColor: Int
                if (isEvaluatedAndAnswerIsCorrect) {
                    myBackground = R.drawable.answerbuttonresultright
                    myTypeface = Typeface.BOLD
                    myTextColor = R.color.background
                } else {
                    myBackground = R.drawable.answerbutton
                    myTypeface = Typeface.NORMAL
                    myTextColor = R.color.on_background
                }
                answerButtonResultView.setBackgroundResource(myBackground)
                answerButtonView.setBackgroundResource(myBackground)
                answerButtonTextView.setTypeface(null, myTypeface)
                answerButtonTextView.setTextColor(resources.getColor(myTextColor))

                if(answer.isSelected) {
                    answerButtonCheckBox.setImageResource(R.drawable.choosed)
                 } else {
                    answerButtonCheckBox.setImageResource(R.drawable.notchoosed)
                 }

                answerButtonTextView.text = answer.answerText
                layout.setOnClickListener {
                    Log.v("AnswerButton", "on click")
                }
                // Evaluated questions ignore taps. For single choice the service clears the
                // existing selections before this answer is toggled; for multiple choice only the
                // tapped answer flips.
                answerButtonView.setOnClickListener {
                    if (question.isEvaluated) {
                        return@setOnClickListener
                    }
                    if (!multipleChoice) QuestionDataService.removeSelectionOfAnswers(question)
                    answer.isSelected = !answer.isSelected



                    // The signal redraws the visible page so the new selection shows.
                    updateAnswerListTextView!!.text = updateAnswerListTextView!!.text
                }
                answerLinearLayout.addView(layout)
            }
        }

        /**
         * Same steps as the activity's version, but for the given question of this page.
         */
        private fun showSolutionForQuestion(question: Question, questionId: String?, activity: FragmentActivity) {
            val questionAnswered = QuestionHelper.isQuestionAnswered(question)
            val questionCorrectlyAnswered =
                QuestionHelper.isQuestionCorrectlyAnswered(question)
            question.isEvaluated = true
            if (questionAnswered) {
                TopicStatisticManager.adjustStatisticForQuestion(questionId!!, questionCorrectlyAnswered, topicId!!, activity)
                UserStatisticsManager.increaseCountOfQuestionsAnsweredTodayByOne(activity)
            }
            updateAnswerListTextView!!.text = updateAnswerListTextView!!.text
        }

        /**
         * Explanations show only when they are enabled and either the whole exam has been
         * evaluated or, in learn mode, this question has been revealed.
         */
        private fun getExplanationVisibility(
            questionIsEvaluated: Boolean,
            explanationsAreEnabled: Boolean
        ): Int {
            // only one of both states must be applicable for visibility of explanation
            val learnModeStatesApplicable = learnMode && questionIsEvaluated
            val bothStatesApplicable = explanationsAreEnabled && (evaluated || learnModeStatesApplicable)
            return if (bothStatesApplicable) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        private fun getDisplayedExplanationText(question: Question?): String? {
            // A null question or a null or empty explanation shows a fixed placeholder text.
            val explanationTextNullOrEmpty = question?.explanation.isNullOrEmpty()
            return when {
                explanationTextNullOrEmpty -> "Kein Erklärungstext vorhanden."
                else -> question?.explanation
            }
        }

        companion object {
            /**
             * Returns a new instance of this fragment for the given section
             * number.
             */
            fun newInstance(sectionNumber: Int): PlaceholderFragment {
                val fragment = PlaceholderFragment()
                val args = Bundle()
                args.putInt(ARG_SECTION_NUMBER, sectionNumber)
                fragment.arguments = args
                return fragment
            }
        }
    }
}
