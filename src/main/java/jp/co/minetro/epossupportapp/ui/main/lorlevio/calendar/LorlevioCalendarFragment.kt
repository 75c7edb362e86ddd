/*
 * Shows a scrollable month calendar whose day cells are drawn from data held by `viewModel`, a
 * `CalendarModel` built in `onCreate`, and reports day taps to the parent `LorlevioFragment`. In
 * `onViewCreated` the fragment wires swipe refresh, the permission stream and the calendar
 * binders, then reaches `loadCalendar` through `requestPermissionIfNeeded`. `loadCalendar` picks
 * one of two fetch calls by permission state, and the reply goes to `handleCalendarResponse` or
 * `handleCalendarError`. Those may start a quest-clear fetch or show error dialogs whose dismissal
 * ends in `handleBackNavigation`. `selectedDate` is shared between click handling and cell binding
 * and is redrawn through `notifyDateChanged`.
 */
package jp.co.minetro.epossupportapp.ui.main.lorlevio.calendar

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout



import androidx.core.view.children

import org.threeten.bp.temporal.WeekFields

import java.util.Locale

import jp.co.minetro.epossupportapp.R
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.CalendarDay
import jp.co.minetro.epossupportapp.data.model.CalendarInfo
import jp.co.minetro.epossupportapp.data.model.CalendarMonth
import jp.co.minetro.epossupportapp.data.model.LorlevioCalendar
import jp.co.minetro.epossupportapp.data.model.LorlevioStatusType
import jp.co.minetro.epossupportapp.data.model.MenuContainer
import jp.co.minetro.epossupportapp.data.model.SalesType
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.GoogleRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.network.ApiException
import jp.co.minetro.epossupportapp.data.source.remote.network.EPOSCommonDetailError
import jp.co.minetro.epossupportapp.data.source.remote.network.QuestClearJudgmentError
import jp.co.minetro.epossupportapp.data.source.remote.response.CalendarInfoResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.QuestClearResponse
import jp.co.minetro.epossupportapp.extension.showAlertFinishApplication
import jp.co.minetro.epossupportapp.extension.showErrorAlertOneButton
import jp.co.minetro.epossupportapp.extension.checkPermissionRequest
import jp.co.minetro.epossupportapp.extension.getDrawableCompat
import jp.co.minetro.epossupportapp.extension.setTextColorRes
import jp.co.minetro.epossupportapp.extension.convertDpToPx
import jp.co.minetro.epossupportapp.extension.getWidthScreen
import jp.co.minetro.epossupportapp.extension.observeOnUiThread
import jp.co.minetro.epossupportapp.extension.convertStringDateToAnotherFormat
import jp.co.minetro.epossupportapp.extension.isThisMonth
import jp.co.minetro.epossupportapp.extension.convertYearMonthToAnotherFormat
import jp.co.minetro.epossupportapp.extension.toTimeMillis
import jp.co.minetro.epossupportapp.extension.convertStringToLocalDateWithPattern
import jp.co.minetro.epossupportapp.extension.getJapanDayOfWeekDisplayShortName
import jp.co.minetro.epossupportapp.extension.handleVisibility
import jp.co.minetro.epossupportapp.extension.handleVisibilityGone
import jp.co.minetro.epossupportapp.extension.makeVisible
import jp.co.minetro.epossupportapp.extension.makeInVisible
import jp.co.minetro.epossupportapp.ui.base.BaseActivity
import jp.co.minetro.epossupportapp.ui.base.BaseFragment
import jp.co.minetro.epossupportapp.ui.base.NavigationType
import jp.co.minetro.epossupportapp.ui.main.MainActivity
import jp.co.minetro.epossupportapp.ui.main.lorlevio.LorlevioFragment
import jp.co.minetro.epossupportapp.ui.main.lorlevio.explanation.LorlevioExplainationActivity
import jp.co.minetro.epossupportapp.ui.widget.calendarview.CalendarView

import jp.co.minetro.epossupportapp.ui.widget.calendarview.ui.DayBinder
import jp.co.minetro.epossupportapp.ui.widget.calendarview.ui.MessageBinder
import jp.co.minetro.epossupportapp.ui.widget.calendarview.ui.MonthHeaderBinder

import app.calendar.CalendarDayHolder
import app.calendar.CalendarHeaderHolder
import app.calendar.CalendarModel
import app.calendar.CalendarRepository
import app.calendar.ClickableRowHolder

import app.util.PermissionChecker

import app.attrs.ViewIds

import app.analytics.FirebaseAnalyticsTracker
import app.analytics.KarteTracker

class LorlevioCalendarFragment : BaseFragment() {
  /**
   * These four drawables are created once and the same instance is set on every cell with that
   * sales segment. The cast throws if context yields null, so the first read must happen while it
   * does not.
   */
  private val salesStartDrawable by lazy { context?.getDrawableCompat(R.drawable.bg_lorlevio_sales_start) as GradientDrawable }
  private val salesEndDrawable by lazy { context?.getDrawableCompat(R.drawable.bg_lorlevio_sales_end) as GradientDrawable }
  private val salesMiddleDrawable by lazy { context?.getDrawableCompat(R.drawable.bg_lorlevio_sales_middle) as GradientDrawable }
  private val salesOnlyOneDayDrawable by lazy { context?.getDrawableCompat(R.drawable.bg_lorlevio_sales_only_one_day) as GradientDrawable }

  /**
   * Date highlighted in the grid, compared against each cell in `applySelectedBackground`; null
   * means no selection, and a first-launch response resets it to null.
   */
  private var selectedDate: LocalDate? = null
  /**
   * Read from the arguments in `onViewCreated`; `handleBackNavigation` checks it before anything
   * else and shows the finish-application alert when it is true.
   */
  private var openFromTutorial: Boolean = false
  /**
   * Month header text: the month has no leading zero, so year 2025, month 4 shows as 2025/4.
   */
  private val yearMonthFormatter = DateTimeFormatter.ofPattern("yyyy/M")

  private var permissionGranted: Boolean = false
  /**
   * Permission code 1234 is used for the check, the system request and
   * `onRequestPermissionsResult`, so all of them must keep the same value; the first entry is the
   * key for the stored "already requested" flag.
   */
  private val permissions = PermissionChecker.getPermissionFor(1234)

  /**
   * Typed as `CalendarRepository` but assigned a `CalendarModel` in `onCreate`; any method that
   * runs before `onCreate` throws because the property is lateinit.
   */
  private lateinit var viewModel: CalendarRepository

  companion object {
    /**
     * The argument key must match the one read in `onViewCreated`, otherwise the flag silently
     * becomes false.
     */
    fun newInstance(openFromTutorial: Boolean): LorlevioCalendarFragment {
      val fragment = LorlevioCalendarFragment()
      fragment.setArguments(Bundle().apply {
        putBoolean(
            "KEY_OPEN_FROM_TUTORIAL", openFromTutorial)
      })
      return fragment
    }
  }

  /**
   * If a request is already recorded for the first permission, the calendar loads at once with the
   * cache cleared. Otherwise `checkPermissionRequest` gets two callbacks: the first loads
   * directly, and the second checks the stored flag again. If the flag is still unset, that
   * callback records it and then asks the system, and the result comes back in
   * `onRequestPermissionsResult`.
   */
  private fun requestPermissionIfNeeded() {
    if (viewModel.isPermissionRequested(permissions.first())) {
      loadCalendar(true)
    } else {
      checkPermissionRequest(1234, {
        loadCalendar(true)
      }) {
        if (viewModel.isPermissionRequested(permissions.first())) {
          loadCalendar(true)
        } else {
          // The request is recorded before the system dialog opens, so a later call of this method
          // takes the direct-load path instead of asking again.
          viewModel.savePermissionRequest(permissions.first(), true)
          (activity as MainActivity).requestPermissions(permissions, 1234)
          permissionGranted = true
        }
      }
    }
  }

  /**
   * `ignoreCache` both clears the model cache and is passed to the fetch. When the permission is
   * held and the request is recorded, the fetch sends month keys plus start and end times in
   * milliseconds; otherwise it sends month keys only. A null stream from either fetch skips the
   * subscription. The four flags are stored after the fetch is started, and
   * `handleCalendarResponse` later reads `isFirstLaunch` from them.
   */
  fun loadCalendar(ignoreCache: Boolean,
                   calendarEnabled: Boolean = false,
                   menuVisible: Boolean = false,
                   isRestricted: Boolean = true) {
    if (ignoreCache) viewModel.clearCache()

    if (PermissionChecker.hasPermission(requireContext(), 1234) &&
        viewModel.isPermissionRequested(permissions.first())) {

      // Months become six-digit keys, for example year 2025, month 4 gives 202504.
      val startDateKey = viewModel.getCalendarFlow().convertYearMonthToAnotherFormat("yyyyMM")
      val endDateKey = viewModel.getEndMonth().convertYearMonthToAnotherFormat("yyyyMM")
      val startDate = viewModel.getStartDate().toTimeMillis()
      val endDate = viewModel.getEndDate().toTimeMillis()

      viewModel.fetchCalendarInfo(
          startDateKey,
          endDateKey,
          startDate,
          endDate,
          ignoreCache
      )

          ?.observeOnUiThread()
          ?.subscribe(
              { response -> handleCalendarResponse(response) },
              { error -> handleCalendarError(error) }
          )
          ?.let { addDisposable(it) }
    } else {
      val startDateKey = viewModel.getCalendarFlow().convertYearMonthToAnotherFormat("yyyyMM")
      val endDateKey = viewModel.getEndMonth().convertYearMonthToAnotherFormat("yyyyMM")

      viewModel.fetchCalendarInfoByDate(
          startDateKey,
          endDateKey,
          ignoreCache)
          ?.observeOnUiThread()
          ?.subscribe(
              { response -> handleCalendarResponse(response) },
              { error -> handleCalendarError(error) }
          )
          ?.let { addDisposable(it) }
    }

    // The first-launch flag and the enabled flag both take `calendarEnabled`, so callers that
    // leave the default mark the load as not first launch.
    viewModel.setFirstLaunch(calendarEnabled)
    viewModel.setCalendarEnabled(calendarEnabled)
    viewModel.setMenuVisible(menuVisible)
    viewModel.setRestricted(isRestricted)
  }


  override fun onCreateView(inflater: LayoutInflater,
                            container: ViewGroup?,
                            savedInstanceState: Bundle?): View? =
      inflater.inflate(R.layout.fragment_lorlevio_calendar, container, false)

  override fun onDestroyView() {
    super.onDestroyView()
    // The view's subscriptions and pending fetches end with it; the next view subscribes again.
    clearDisposables()
  }

  /**
   * Records a screen view on every call, whatever the value of `flag`.
   */
  override fun onBackStateChanged(flag: Boolean) {
    KarteTracker.trackKarteScreenView("epos_lifeapp_lorlevio_CalendarTab",
        "epos_lifeapp_\u30ab\u30ec\u30f3\u30c0\u30fc_\u30ab\u30ec\u30f3\u30c0\u30fc\u30bf\u30d6")
  }

  // Rotates the week so that it starts on the first day of week used in Japan
  private fun getDaysOfWeek(): Array<DayOfWeek> {
    // `DayOfWeek.values()` starts with MONDAY at ordinal 0, and Japan's first day is SUNDAY at
    // ordinal 6. The slices are 6..6 plus 0 until 6, which gives SUNDAY, MONDAY and so on through
    // SATURDAY.
    val firstDayOfWeek = WeekFields.of(Locale.JAPAN).firstDayOfWeek
    val daysOfWeek = DayOfWeek.values()
    return if (firstDayOfWeek != DayOfWeek.MONDAY) {
      daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.lastIndex) +
          daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
    } else {
      daysOfWeek
    }
  }

  /**
   * Order matters: the permission stream and parent callback are attached and the calendar binders
   * are installed before `requestPermissionIfNeeded` can start a load. Responses to that load
   * touch the calendar view.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // A missing argument, or no arguments at all, yields false.
    openFromTutorial = arguments?.getBoolean("KEY_OPEN_FROM_TUTORIAL") ?: false

    setupSwipeRefresh()
    observeViewModel()
    setupCalendarView()
    requestPermissionIfNeeded()

    (activity as? MainActivity)?.setOnPermissionCallback { hasValidCache ->
      (parentFragment as? LorlevioFragment)?.hideBottomSheet()
      loadCalendar(true, hasValidCache)
    }
  }

  private fun setupSwipeRefresh() {
    requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).apply {
      setColorSchemeResources(R.color.colorAccent)

      setOnRefreshListener {
        onSwipeRefresh()
      }
    }
  }

  /**
   * The spinner is stopped at once rather than when the data arrives. The stored
   * permission-request record is cleared, and the reload keeps the cache with `isRestricted`
   * false. The other flags take their false defaults, so the first-launch flag is set false.
   */
  private fun onSwipeRefresh() {
    requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).apply {
      isRefreshing = false
    }

    viewModel.clearPermissionRequest()

    loadCalendar(false, isRestricted = false)
  }

  private fun setupCalendarView() {
    val daysOfWeek = getDaysOfWeek()
    // There are seven columns and the division is integer: a 1080 px wide screen gives 154 px per
    // day. If context is null, width and height both become 0.
    val dayWidth =
      context?.let { it.getWidthScreen() / 7 } ?: 0
    // Cells are four thirds as tall as they are wide: 154 × 1.3333334 = 205.33, which truncates to
    // 205.
    val dayHeight = (dayWidth * 1.3333334f).toInt()

    val horizontalMargin = 10.convertDpToPx(requireContext())
    val verticalMargin = 10.convertDpToPx(requireContext())

    requireView().findViewById<CalendarView>(ViewIds.calendar).apply {
      setDayWidth(dayWidth)
      setDayHeight(dayHeight)
      setMonthMarginStart(horizontalMargin)
      setMonthMarginEnd(horizontalMargin)
      setMonthMarginTop(verticalMargin)
      setMonthMarginBottom(verticalMargin)

      // Spans from the model's start month to its end month, with weeks beginning on the first
      // entry of `getDaysOfWeek`, which is Sunday.
      setup(viewModel.getCalendarFlow(),
          viewModel.getEndMonth(),
          daysOfWeek.first())

      (itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
    }

    requireView().findViewById<CalendarView>(ViewIds.calendar)
        .setDayBinder(object : DayBinder<CalendarDayHolder> {
      override fun bind(container: CalendarDayHolder,
                        data: CalendarDay) = bindDayView(container, data)

      // Taps count only for a non-null day of the month being shown. A tap sets the selection and
      // tracks the detail view, and it logs the wallet-icon action only when the day has a
      // lorlevio status. It then hands the parent the day's calendar, the date string, the
      // displayed month and the model's current month.
      override fun create(view: View) =
          CalendarDayHolder(view) { clickedDay: CalendarDay? ->
            if (clickedDay != null && clickedDay.isThisMonth()) {
              KarteTracker.trackKarteScreenView(
                  "epos_lifeapp_lorlevio_Details",
                  "epos_lifeapp_\u30ab\u30ec\u30f3\u30c0\u30fc_\u8a73\u7d30")
              setSelectedDate(clickedDay.date)

              if (viewModel.getCalendarStatus(clickedDay).lorlevioStatus != null) {
                FirebaseAnalyticsTracker.trackAction(
                    "epos_lifeapp_lorlevio_CalendarTab",
                    "epos_lifeapp_\u30ab\u30ec\u30f3\u30c0\u30fc_\u30ab\u30ec\u30f3\u30c0\u30fc\u30bf\u30d6",
                    "epos_lifeapp_lorlevio_WalletIcon",
                    "\u304a\u8ca1\u5e03\u30de\u30fc\u30af\u30bf\u30c3\u30d7"
                )
              }

              (parentFragment as? LorlevioFragment)?.let { parent ->
                parent.dateRangeListener(
                    viewModel.toLorlevioCalendar(clickedDay.date),
                    clickedDay.date.toString().convertStringDateToAnotherFormat(
                        "yyyyMMdd",
                        "yyyy-MM-dd"),
                    getDisplayedMonth(),
                    getCurrentYearMonth()
                )
              }
            }
          }
    })
    requireView().findViewById<CalendarView>(ViewIds.calendar)
        .setMonthHeaderBinder(object : MonthHeaderBinder<CalendarHeaderHolder> {
      override fun bind(container: CalendarHeaderHolder, data: CalendarMonth) {
        container.monthText.text = yearMonthFormatter.format(data.yearMonth)
        container.statusText.text = viewModel.getStatusText(data.yearMonth)
        // The tag is a once-only marker: weekday labels are written on the first bind of each
        // header view and kept when the holder is reused. Label i takes `daysOfWeek[i]`, so the
        // layout must have at most seven children.
        if (container.weekDaysLayout.tag == null) {
          container.weekDaysLayout.tag = data.yearMonth
          container.weekDaysLayout.children.map { it as TextView }
              .forEachIndexed { i: Int, c: TextView ->
                c.text = daysOfWeek[i].getJapanDayOfWeekDisplayShortName()
              }
        }
      }

      override fun create(view: View) = CalendarHeaderHolder(view)
    })
    requireView().findViewById<CalendarView>(ViewIds.calendar)
        .setMessageBinder(
            object : MessageBinder<ClickableRowHolder> {
              // Tapping the message row tracks the editing-info screen and shows the first-time
              // explanation in a one-button dialog.
              override fun create(view: View) =
                  ClickableRowHolder(view) {
                    KarteTracker.trackKarteScreenView(
                        "epos_lifeapp_lorlevio_AboutEditing",
                        "epos_lifeapp_\u30ab\u30ec\u30f3\u30c0\u30fc_\u30a8\u30dd\u30ed\u30b0\u306e\u7de8\u96c6\u306b\u3064\u3044\u3066")
                    showErrorAlertOneButton(
                        message = getString(
                            R.string.lorlevioFirstTimeCalendarDialog),
                        buttonText = getString(
                            R.string.tvEposWebViewClose))
                  }
            })
  }

  /**
   * `with(dayOfWeek(), 7)` moves the date to the seventh day of its Japanese week, which is
   * Saturday. A Saturday cell equals that date and gets the end background; every other day gets
   * the start background.
   */
  private fun bindDayBackground(data: CalendarDay, container: ViewGroup) {
    val weekFields = WeekFields.of(Locale.JAPAN)
    val startOfWeek = data.date.with(weekFields.dayOfWeek(), 7)
    container.setBackgroundResource(
        if (startOfWeek == data.date) R.drawable.bg_lorlevio_sales_background_end
        else R.drawable.bg_lorlevio_sales_background_start
    )
  }

  /**
   * The callback receives a month from the model and rebinds only that month in the calendar.
   */
  fun showCalendarInfo(calendarInfo: CalendarInfo) {
    viewModel.loadCalendarInfo(calendarInfo) { yearMonth ->
      requireView().findViewById<CalendarView>(ViewIds.calendar).notifyMonthChanged(yearMonth)
    }
  }

  /**
   * Runs for every cell bind, including recycled views, so each helper below sets its attribute in
   * every branch to avoid showing a previous day's state.
   */
  private fun bindDayView(holder: CalendarDayHolder, data: CalendarDay) {
    // Holder 参照
    val tvDate = holder.dateText
    val flRoot = holder.dayLayout
    val ivLorlevioMark = holder.lorlevioMarkIcon
    val ivLorlevioStatus = holder.lorlevioStatusIcon
    val ivDeadline = holder.deadlineIcon
    val llCircle = holder.circleLayout
    val salesLabel = holder.salesText
    val selectionBg = holder.selectedView
    val googleMark = holder.googleMarkView

    // テキスト
    tvDate.text = data.date.dayOfMonth.toString()

    bindDayBackground(data, flRoot)
    holder.day = data

    // Posting defers the resize until the cell has been laid out, so its width and height are no
    // longer zero.
    postCircleResize(llCircle, flRoot)
    applySelectedBackground(selectionBg, data)
    applyDayTextStyle(data, tvDate, llCircle)
    bindSalesType(data, salesLabel)
    bindStatusIcons(googleMark, ivLorlevioMark, ivLorlevioStatus, ivDeadline, data)
  }

  private fun postCircleResize(circle: LinearLayout,
                               container: View) {
    container.post { resizeCircle(circle, container) }
  }

  // Makes the circle a square 1.8 times the shorter side of the day cell
  private fun resizeCircle(circle: LinearLayout, container: View) {
    circle.layoutParams = circle.layoutParams.apply {
      // For a 154 × 205 cell the shorter side is 154, and 154 × 1.8 = 277.2 becomes 277, so the
      // circle is larger than the cell.
      val size = (minOf(container.width, container.height) * 1.8).toInt()
      height = size
      width = size
    }
  }

  /**
   * A day is highlighted only when it is the selected date and belongs to the shown month;
   * resource 0 removes the background from recycled cells.
   */
  private fun applySelectedBackground(selectionBg: View, data: CalendarDay) {
    selectionBg.setBackgroundResource(
        if (selectedDate == data.date && data.isThisMonth())
          R.drawable.bg_lorlevio_item_selected else 0
    )
  }

  private fun applyDayTextStyle(
      data: CalendarDay,
      dayText: TextView,
      background: LinearLayout
  ) {
    // Only today within the shown month gets white text and the current-day circle.
    // `LocalDate.now()` uses the device clock and time zone, so the highlight changes at local
    // midnight on the next bind.
    when {
      data.date == LocalDate.now() && data.isThisMonth() ->
        dayText.setTextColorRes(R.color.colorWhite)

      data.isThisMonth() ->
        dayText.setTextColorRes(R.color.colorLorlevioDateMonthText)

      else ->
        dayText.setTextColorRes(R.color.colorLorlevioDateOtherMonth)
    }

    background.setBackgroundResource(
        if (data.date == LocalDate.now() && data.isThisMonth())
          R.drawable.bg_lorlevio_sales_current_day else 0
    )
  }

  private fun bindSalesType(data: CalendarDay, salesText: TextView) {
    // START and ONLY_ONE show the sales label text with a 5 dp start margin, and ONLY_ONE also
    // gets a 5 dp end margin. END has only the end margin, and MIDDLE has no text and no margins,
    // so consecutive cells join into one bar. Any other value, including null, hides the label but
    // keeps its space.
    val salesType = viewModel.getSalesType(data)

    when (salesType) {
      SalesType.START ->
        applySalesLabel(
            textView = salesText,
            labelText = getString(R.string.salesDateText),
            background = salesStartDrawable,
            startMargin = 5.convertDpToPx(requireContext()))

      SalesType.MIDDLE ->
        applySalesLabel(
            textView = salesText,
            labelText = null,
            background = salesMiddleDrawable)

      SalesType.END ->
        applySalesLabel(
            textView = salesText,
            labelText = null,
            background = salesEndDrawable,
            endMargin = 5.convertDpToPx(requireContext()))

      SalesType.ONLY_ONE ->
        applySalesLabel(
            textView = salesText,
            labelText = getString(R.string.salesDateText),
            background = salesOnlyOneDayDrawable,
            startMargin = 5.convertDpToPx(requireContext()),
            endMargin = 5.convertDpToPx(requireContext()))

      else ->
        salesText.makeInVisible()
    }
  }

  /**
   * Margins default to 0 and are set on every call, which clears margins left by an earlier
   * binding. The cast throws if the label's parent is not a ConstraintLayout.
   */
  private fun applySalesLabel(textView: TextView,
                              labelText: String?,
                              background: Drawable,
                              startMargin: Int = 0,
                              endMargin: Int = 0) {
    textView.apply {
      makeVisible()
      text = labelText
      setBackground(background)
      layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
        setMargins(startMargin, 0, endMargin, 0)
      }
    }
  }

  private fun bindStatusIcons(googleMark: View,
                              ivLorlevioMark: ImageView,
                              ivLorlevioStatus: ImageView,
                              ivDeadline: ImageView,
                              data: CalendarDay) {
    val status = viewModel.getCalendarStatus(data)

    // The mark shows for any known lorlevio status, NONE included, while the status icon needs a
    // status other than NONE.
    ivLorlevioMark.handleVisibility(status.lorlevioStatus != null)
    googleMark.handleVisibilityGone(status.googleStatus)
    ivLorlevioStatus.handleVisibility(
        status.lorlevioStatus != null && status.lorlevioStatus != LorlevioStatusType.NONE)
    // The image is replaced only when a resource is given, so a cell can keep an older image while
    // the icon is hidden.
    status.lorlevioImgRes?.let { ivLorlevioStatus.setImageResource(it) }
    ivDeadline.handleVisibility(status.deadlineStatus != null)
    status.deadlineStatus?.let { ivDeadline.setImageResource(it) }
  }

  /**
   * Permission updates are applied to the activity on the UI thread. The parent's calendar-tab
   * callback reloads with the cache cleared, `calendarEnabled` false and `menuVisible` true.
   */
  private fun observeViewModel() {
    addDisposable(viewModel.getPermissionSubject().observeOnUiThread()
        .subscribe {
          setActivityFlag(it)
        })

    (parentFragment as? LorlevioFragment)?.calendarTabCallback = { loadCalendar(true, false, true) }
  }

  /**
   * Both the new and the old date are redrawn so that the highlight moves; passing null clears the
   * selection and redraws only the old cell.
   */
  private fun setSelectedDate(date: LocalDate?) {
    val oldDate = selectedDate
    selectedDate = date
    date?.apply { requireView().findViewById<CalendarView>(ViewIds.calendar).notifyDateChanged(date) }
    oldDate?.apply { requireView().findViewById<CalendarView>(ViewIds.calendar).notifyDateChanged(oldDate) }
  }

  /**
   * The quest-clear check runs only while the model reports the calendar as not enabled.
   */
  private fun observeCalendarResponses() {
    if (!viewModel.isEnabled()) {
      addDisposable(viewModel.fetchQuestClear().observeOnUiThread()
          .subscribe({
            handleQuestClearResponse(it)
          }, {
            handleFetchError(it)
          }))
    }
  }

  /**
   * Only `ApiException` produces a dialog, and other errors are dropped. The title is hidden for
   * no-network codes, and OK leads to `handleBackNavigation`.
   */
  private fun handleFetchError(e: Throwable) {
    if (e is ApiException) {
      showErrorAlertOneButton(
          message = e.errorMessage,
          buttonText = getString(R.string.lorleVioListHeartOK),
          isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(e.code)
              ?: false,
          onOkButtonClick = { handleBackNavigation() })
    }
  }

  /**
   * Branch order matters. SUCCESS shows the first-time dialog. FAILURE with one of the three
   * detail codes in `shouldTrackErrorDialog` tracks the code and also shows the first-time dialog.
   * Any other FAILURE shows an error dialog, and any other result code does nothing.
   */
  private fun handleQuestClearResponse(response: QuestClearResponse) {
    when {
      response.resultCode == ApiResultStatus.SUCCESS.code -> {
        showFirstTimeDialog()
      }

      shouldTrackErrorDialog(response) -> {
        val detailCode = response.detailCode
        // A null detail code is tracked as an empty string.
        KarteTracker.trackErrorDialog(detailCode ?: "")
        showFirstTimeDialog()
      }

      response.resultCode == ApiResultStatus.FAILURE.code -> {
        (activity as? BaseActivity)?.showErrorDialog(
            response.detailCode,
            response.errorMessage) {
          showErrorAlertOneButton(
              message = response.errorMessage,
              buttonText = getString(R.string.errorAlertCloseTitle),
              onOkButtonClick = { handleBackNavigation() })
        }
      }
    }
  }

  /**
   * True only for a FAILURE result whose detail code is 5021, 5022 or 5043.
   */
  private fun shouldTrackErrorDialog(response: QuestClearResponse): Boolean {
    return response.resultCode == ApiResultStatus.FAILURE.code &&
        (
            response.detailCode == EPOSCommonDetailError.LS_API_ERROR_CODE_5021.code ||
                response.detailCode == EPOSCommonDetailError.LS_API_ERROR_CODE_5022.code ||
                response.detailCode == QuestClearJudgmentError.API_DETAIL_CODE_5043.code
            )
  }

  private fun showFirstTimeDialog() {
    KarteTracker.trackKarteScreenView(
        "epos_lifeapp_lorlevio_AboutEditing",
        "epos_lifeapp_\u30ab\u30ec\u30f3\u30c0\u30fc_\u30a8\u30dd\u30ed\u30b0\u306e\u7de8\u96c6\u306b\u3064\u3044\u3066")
    showErrorAlertOneButton(
        message = context?.getString(R.string.lorlevioFirstTimeCalendarDialog),
        buttonText = context?.getString(R.string.errorAlertCloseTitle))
  }

  /**
   * Checked in order: opened from the tutorial, then started from a notification, and both show
   * the finish-application alert. Otherwise, and only inside `MainActivity`, a loaded calendar
   * opens the explanation, else existing calendar info reselects the parent's tab. Else, a
   * collapsed menu on first launch updates the main menu; if none of these hold, nothing happens.
   */
  private fun handleBackNavigation() {
    when {
      openFromTutorial -> {
        (activity as? BaseActivity)?.showAlertFinishApplication()
      }

      (activity as? BaseActivity)?.isStartedFromNotification() == true -> {
        (activity as? BaseActivity)?.showAlertFinishApplication()
      }

      else -> {
        (activity as? MainActivity)?.let { it ->
          when {
            viewModel.isCalendarLoaded() -> openExplanation()
            viewModel.hasCalendarInfo() -> refreshLorlevioTab()
            !it.getMenuExpanded() && viewModel.isFirstLaunch() -> updateMainMenu()
          }
        }
      }
    }
  }

  private fun openExplanation() {
    activity?.apply {
      val intent = Intent(this, LorlevioExplainationActivity::class.java).apply {
        putExtra("KEY_OPEN_FROM_MAIN", true)
        putExtra("KEY_UPDATE_CURRENT_ITEM", true)
      }
      // The result comes back to the activity under request code 9877.
      startActivityForResult(intent, 9877, null)
    }
  }

  private fun updateMainMenu() {
    (activity as? MainActivity)?.let {
      // If the current tab is not the lorlevio one, the saved tab is restored and the tab state
      // reset.
      if (it.getCurrentTabIndex() != it
              .findMenuIndex(MenuContainer.LORLEVIO.value)) {
        it.restoreCurrentTab()
        it.resetTabState()
      }
      // The current fragment is refreshed when the index equals the tab count and there is no
      // lorlevio menu entry.
      if (it.getCurrentTabIndex() == it.getTabCount() && it
              .findMenuIndex(MenuContainer.LORLEVIO.value) == -1) {
        it.refreshCurrentFragment()
      }
    }
  }

  private fun refreshLorlevioTab() {
    (parentFragment as? LorlevioFragment)?.run {
      selectTab(1, true)
    }
  }

  /**
   * On success the activity state is reset and the calendar start month updated. A first launch
   * clears the selection, redraws everything, scrolls to the current month and runs the
   * quest-clear check. Otherwise the entry for the first visible month is shown, and the check
   * runs only if permission is granted. On failure the model selection is reset and an error
   * dialog shown, whose OK leads to `handleBackNavigation`.
   */
  private fun handleCalendarResponse(response: CalendarInfoResponse) {
    if (response.resultCode.equals(ApiResultStatus.SUCCESS.code)) {
      resetActivityState()
      requireView().findViewById<CalendarView>(ViewIds.calendar).apply {
        updateStartMonth(viewModel.getCalendarFlow())
      }

      if (viewModel.isFirstLaunch()) {
        selectedDate = null
        requireView().findViewById<CalendarView>(ViewIds.calendar).notifyCalendarChanged()
        requireView().findViewById<CalendarView>(ViewIds.calendar).scrollToMonth(YearMonth.now())
        observeCalendarResponses()
      } else {
        // The converted `targetMonth` must equal `YearMonth.toString()` of the first visible
        // month, for example 2025-04. No match, a null list or no visible month leaves the
        // calendar as it is.
        val currentCalendar = response.calendarInfoList?.firstOrNull {
          it.targetMonth?.convertStringDateToAnotherFormat("yyyy-MM", "yyyyMM") ==
              requireView().findViewById<CalendarView>(ViewIds.calendar).findFirstVisibleMonth()?.yearMonth?.toString()
        }
        currentCalendar?.let { showCalendarInfo(it) }
        if (viewModel.isPermissionGranted()) {
          observeCalendarResponses()
        }
      }
    } else {
      viewModel.resetSelection()
      (activity as? BaseActivity)?.let { activity ->
        activity.showErrorDialog(
            response.detailCode,
            response.errorMessage) {
          activity.showErrorAlertOneButton(
              message = response.errorMessage,
              titleButton = activity.getString(R.string.errorAlertCloseTitle),
              onOkButtonClick = { handleBackNavigation() })
        }
      }
    }
  }

  /**
   * The model selection is reset for any error, but only `ApiException` shows a dialog. On OK, a
   * notification start shows the finish alert, and otherwise `handleBackNavigation` runs.
   */
  private fun handleCalendarError(e: Throwable) {
    viewModel.resetSelection()
    if (e is ApiException) {
      showErrorAlertOneButton(
          message = e.errorMessage,
          buttonText = getString(R.string.errorAlertOKButton),
          isTitleHidden = (activity as? BaseActivity)?.isNoNetworkError(e.code)
              ?: false) {
        (activity as? BaseActivity)?.run {
          when {
            isStartedFromNotification() -> showAlertFinishApplication()
            else -> handleBackNavigation()
          }
        }
      }
    }
  }

  override fun onRequestPermissionsResult(
      requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Android delivers empty results when the request is interrupted, and then nothing reloads.
    // Otherwise the calendar reloads whether the permission was granted or denied, and
    // `loadCalendar` picks its fetch by the actual permission state.
    if (grantResults.isNotEmpty()) {
      if (requestCode == 1234) {
        loadCalendar(true)
        (activity as? BaseActivity)?.scheduleFragmentCheck(true)
      }
    }
  }

  /**
   * Comes from `getCalendarObservable`, while `getDisplayedMonth` uses `getCalendarFlow`; a tap
   * passes both to the parent.
   */
  fun getCurrentYearMonth(): YearMonth = viewModel.getCalendarObservable()

  /**
   * Expects eight digits in yyyyMMdd order; when the string does not parse to a date, the result
   * is null.
   */
  fun getCalendarForDate(date: String): LorlevioCalendar? {
    val localDate = date.convertStringToLocalDateWithPattern("yyyyMMdd")
    return localDate?.let { viewModel.toLorlevioCalendar(it) }
  }

  fun getDisplayedMonth(): YearMonth = viewModel.getCalendarFlow()

  /**
   * Builds the repositories and the model here, so `viewModel` exists before `onViewCreated` uses
   * it.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val localRepository = LocalRepository(requireContext())
    val eposRepository = EposRepository()
    val googleRepository = GoogleRepository(requireContext().contentResolver)

    viewModel = CalendarModel(localRepository, eposRepository, googleRepository)
  }



  override fun getNavigationType(): NavigationType = NavigationType.NONE
  override fun refreshOnResume() {

  }

  /**
   * Uses the same yyyyMMdd form as `getCalendarForDate`; a string that does not parse clears the
   * selection.
   */
  fun selectDate(dateString: String) {
    setSelectedDate(dateString.convertStringToLocalDateWithPattern("yyyyMMdd"))
  }
}
