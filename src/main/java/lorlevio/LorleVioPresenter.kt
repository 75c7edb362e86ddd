/*
 * Holds the state behind one day of a card-use calendar: the loaded calendar, the selected date
 * string, and a flat list of that day's items mixing payment entries, sales periods, per-use
 * detail records and external calendar entries. buildDateEvents refills the list for the current
 * date, and most other methods index into it by position, so they assume it was built first and
 * the positions still match. Changes go through updateLorlevio, which sends heart, comments and
 * images to the remote repository and, on success, writes them back to the item and to the
 * calendar summary. Remote calls report progress through loadingSubject.
 */
package lorlevio

import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.model.CalendarInfo
import jp.co.minetro.epossupportapp.data.model.LorleVioDetailInfo
import jp.co.minetro.epossupportapp.data.model.LorleVioImg
import jp.co.minetro.epossupportapp.data.model.LorlevioCalendar
import jp.co.minetro.epossupportapp.data.model.LorlevioCalendarItem
import jp.co.minetro.epossupportapp.data.model.LorlevioDataChangeType
import jp.co.minetro.epossupportapp.data.model.LorlevioDetailLocal
import jp.co.minetro.epossupportapp.data.model.LorlevioImage
import jp.co.minetro.epossupportapp.data.model.HomeUsageStatementData
import jp.co.minetro.epossupportapp.data.model.SalesInfo
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioDetailResponse
import jp.co.minetro.epossupportapp.data.source.remote.response.LorleVioUpdateResponse
import jp.co.minetro.epossupportapp.extension.convertStringToLocalDateWithPattern
import jp.co.minetro.epossupportapp.extension.convertToDate
import jp.co.minetro.epossupportapp.extension.getMonthBetweenTwoDates

class LorleVioPresenter(
    private val eposRepository: EposRepository,
    private val localRepository: LocalRepository
) : LorlevioApi {

    /**
     * A PublishSubject, so a subscriber only receives loading states emitted after it subscribes.
     */
    val loadingSubject = PublishSubject.create<Boolean>()
    val tabs = mutableListOf<LorlevioTab>()
    /**
     * Rebuilt by buildDateEvents; every position passed to the methods below indexes this list,
     * and an out-of-range position throws IndexOutOfBoundsException.
     */
    val items = mutableListOf<LorlevioCalendarItem>()

    var calendar: LorlevioCalendar? = null
    /**
     * Compared as a plain string against paymentDate and revolvingChangeDate, matched as a
     * substring of cardUseDate, and parsed with the yyyyMMdd pattern elsewhere.
     */
    var date = ""
    /**
     * Stays -1 until selectDetail runs; updateImages and observeHeartUpdate index items with it,
     * so selectDetail must be called first.
     */
    var selectedIndex = -1
        private set

    /**
     * The calendar tab is added before the list tab, which fixes their positions in tabs.
     */
    init {
        tabs.add(LorlevioTab(LorlevioTab.TabItemType.LORLEVIO_CALENDAR))
        tabs.add(LorlevioTab(LorlevioTab.TabItemType.LORLEVIO_LIST))
    }

    val calendarInfo: CalendarInfo?
        get() = calendar?.calendarInfo

    /**
     * Runs action only when the month number of date differs from the loaded calendar's month; the
     * year is not compared. Nothing happens while calendar is null, and an unparsable date yields
     * a null month, which never equals an Int, so action runs.
     */
    fun onMonthChanged(date: String, action: () -> Unit) {
        calendar?.let { cal ->
            val calendarMonth = cal.month.monthValue
            val selectedMonth = convertStringToLocalDateWithPattern(date, "yyyyMMdd")?.monthValue
            if (calendarMonth != selectedMonth) action()
        }
    }

    /**
     * Saves the chosen item as the local detail record, or null when that position is not a detail
     * record; applyHeartUpdate later reads it back through mergeLocalDetail.
     */
    fun selectDetail(calendarIndex: Int) {
        selectedIndex = calendarIndex
        val selectedInfo = items[calendarIndex] as? LorleVioDetailInfo
        localRepository.saveLorlevioDetailLocal(selectedInfo)
    }

    fun setSessionId(sessionId: String) {
        localRepository.saveSessionId(sessionId)
    }

    /**
     * Counts the months between today and the payment date with getMonthBetweenTwoDates and picks
     * constructor arguments from that count. If parsing fails, the count stays 0 and the else
     * branch applies.
     */
    fun getUsageStatement(pmtDate: String, position: Int): HomeUsageStatementData {

        var pagerCount = 0

        try {
            val paymentDate = LocalDate.parse(pmtDate, DateTimeFormatter.ofPattern("yyyyMMdd"))
            val currentDate = LocalDate.now()
            pagerCount =
                getMonthBetweenTwoDates(currentDate, paymentDate).size
        } catch (e: Exception) {
            // An unparsable payment date leaves the count at zero
        }

        // Counts 1 and 2 give third arguments 2 and 3; counts 3 to 6 keep the third at 4 and raise
        // the fourth from 0 to 3, so a count of 5 gives (pmtDate, null, 4, 2). A count of 0 or
        // above 6 passes only pmtDate.
        val statementData: HomeUsageStatementData = when (pagerCount) {
            1 -> {
                HomeUsageStatementData(pmtDate, null, 2)
            }
            2 -> {
                //3カ月目
                HomeUsageStatementData(pmtDate, null, 3)
            }
            3 -> {
                //4カ月目
                HomeUsageStatementData(pmtDate, null, 4, 0)
            }
            4 -> {
                //5カ月目
                HomeUsageStatementData(pmtDate, null, 4, 1)
            }
            5 -> {
                //6カ月目
                HomeUsageStatementData(pmtDate, null, 4, 2)
            }
            6 -> {
                //7カ月目
                HomeUsageStatementData(pmtDate, null, 4, 3)
            }
            else -> {
                HomeUsageStatementData(pmtDate)
            }
        }

        // The paid flag is copied only when the item at position is a CalendarInfo; otherwise
        // pairFlag keeps whatever the constructor set.
        val calendarInfo = items[position] as? CalendarInfo
        calendarInfo?.let { statementData.pairFlag = it.paidFlag }

        return statementData
    }

    /**
     * Wraps the path in a single LorlevioImage with 0 and hands it to processFiles. Loading is
     * switched on at subscribe and off if processing fails.
     */
    fun uploadImage(path: String): Single<List<LorlevioImage>> {
        val image = LorlevioImage(path, 0)
        val images = listOf(image)

        return localRepository.processFiles(images)
            .doOnSubscribe { setLoading(true) }
            .doOnError { setLoading(false) }
    }

    /**
     * An editFlag of "0" means editable; any item that is not a detail record counts as not
     * editable.
     */
    fun isEditable(position: Int): Boolean {
        val lorleVioDetail = items[position] as? LorleVioDetailInfo
        lorleVioDetail?.let {
            return it.editFlag == "0"
        } ?: return false
    }

    /**
     * hasComments is true when the comment list is empty or missing. Codes: editable with no
     * comments gives 1, editable with comments 0, not editable with no comments 4, not editable
     * with comments 3.
     */
    fun observeCommentIcon(position: Int): Single<Int> {
        return Single.create { emitter ->
            val editable = isEditable(position)
            val selectedItem = items[position]
            val selectedLorleVioInfo = selectedItem as? LorleVioDetailInfo
            val hasComments = selectedLorleVioInfo?.comments?.isEmpty() ?: true

            if (editable) {
                if (hasComments) emitter.onSuccess(1)
                else emitter.onSuccess(0)
            } else {
                if (hasComments) emitter.onSuccess(4)
                else emitter.onSuccess(3)
            }
        }
    }

    /**
     * heartFlag "1" gives 3 when editFlag is "0" and 4 otherwise; any other heart flag gives 0
     * when editable and 1 otherwise. If the item is not a detail record, nothing is emitted and
     * the Single neither succeeds nor fails.
     */
    fun observeHeartState(position: Int): Single<Int> {
        return Single.create { emitter ->
            val selectedItem = items[position]
            val selectedLorleVioInfo = selectedItem as? LorleVioDetailInfo

            selectedLorleVioInfo?.let {
                if (it.heartFlag == "1") {
                    if (it.editFlag == "0") {
                        emitter.onSuccess(3)
                    } else {
                        emitter.onSuccess(4)
                    }
                } else {
                    if (it.editFlag == "0") {
                        emitter.onSuccess(0)
                    } else {
                        emitter.onSuccess(1)
                    }
                }
            }
        }
    }

    /**
     * True at three or more images; a missing list counts as zero.
     */
    fun hasImageLimit(position: Int): Boolean {
        val lorleVioInfo = items[position] as? LorleVioDetailInfo
        return ((lorleVioInfo?.imageList?.size) ?: 0) >= 3
    }
    /**
     * Strictly more than three. addDetailInfo trims loaded lists to three, so this can only hold
     * after images are appended by updateImages.
     */
    fun hasMoreThanThreeImages(position: Int): Boolean {
        val lorleVioInfo = items[position] as? LorleVioDetailInfo
        return ((lorleVioInfo?.imageList?.size) ?: 0) > 3
    }

    /**
     * Appends the new image strings to the selected detail record in memory before the request is
     * sent, so they stay in the list even if the update fails. The session id comes from the
     * stored login info, and a null id is sent as "".
     */
    fun updateImages(
        images: List<String>
    ): Single<LorleVioUpdateResponse> {
        val selectedItem = items[selectedIndex]
        var lorleVioDetail = selectedItem as? LorleVioDetailInfo

        lorleVioDetail?.let {
            val internalImages = images.map {
                LorleVioImg(it)
            }
            // A null list cannot take addAll through the safe call, so a fresh list is assigned
            // when the current one is null or empty.
            if (it.imageList.isNullOrEmpty()) {
                it.imageList = internalImages.toMutableList()
            } else {
                it.imageList?.addAll(internalImages)
            }
        }

        val uuid = localRepository.getDeviceUUID()
        val loginSessionId = localRepository.getLoginInfo().sessionId

        return updateLorlevio(uuid, loginSessionId ?: "", selectedIndex, clearComments = false)
    }

    /**
     * Builds the request from the item at calendarIndex: recNumber defaults to "", comment strings
     * and base64 image strings use "" for null entries, and clearComments sends an empty comment
     * list. Loading turns on at subscribe and off in doFinally, after success, error or disposal.
     */
    override fun updateLorlevio(
        uuid: String,
        loginSessionId: String,
        calendarIndex: Int,
        heartFlag: String?,
        clearComments: Boolean
    ): Single<LorleVioUpdateResponse> {
        val selectedItem = items[calendarIndex]
        var lorleVioDetail = selectedItem as? LorleVioDetailInfo
        val changeType = LorlevioDataChangeType.UPDATE.value

        val recNumber = lorleVioDetail?.recNumber ?: ""
        // Either a null or an empty heartFlag falls back to the item's own flag, and then to "0";
        // with the item's flag "1" and no argument, "1" is sent.
        val heart = if (heartFlag.isNullOrEmpty()) lorleVioDetail?.heartFlag ?: "0" else heartFlag
        val comments =
            if (clearComments) emptyList() else (lorleVioDetail?.comments ?: emptyList()).map { it.comment ?: "" }
        val base64Images = (lorleVioDetail?.imageList ?: emptyList()).map { it.image ?: "" }

        return eposRepository.updateLorleVio(
            uuid = uuid,
            sessionId = loginSessionId,
            updateDiv = changeType,
            recNumber = recNumber,
            heartFlag = heart,
            commentList = comments,
            imgList = base64Images
        ).doOnSubscribe { setLoading(true) }
            .doOnSuccess {
                // Local state changes only when the result code contains the success code, so a
                // rejected update leaves the item and calendar as they were.
                if (it.resultCode?.contains(ApiResultStatus.SUCCESS.code) == true) {
                    applyHeartUpdate(
                        calendarIndex = calendarIndex,
                        heartFlag = heartFlag,
                        clearComments = clearComments
                    )
                }
            }
        .doFinally { setLoading(false) }
    }

    /**
     * Applies a successful change locally: it sets a non-empty heart flag, removes the image at
     * imgIndex when that index is below the list size, and merges the saved local detail. It then
     * mirrors heart, comment and image flags onto the matching calendar entry and adjusts
     * totalHeart.
     */
    private fun applyHeartUpdate(
        calendarIndex: Int,
        heartFlag: String? = null,
        imgIndex: Int? = null,
        clearComments: Boolean = false
    ) {
        val selectedItem = items[calendarIndex]
        (selectedItem as? LorleVioDetailInfo)?.let {
            if (heartFlag.isNullOrEmpty().not()) it.heartFlag = heartFlag
            if (imgIndex != null) {
                val existingImgs = it.imageList
                if (existingImgs?.size ?: 0 > imgIndex) {
                    existingImgs?.removeAt(imgIndex)
                }
            }
            mergeLocalDetail(localRepository.getLorlevioDetailLocal(), it)
            // Comments are cleared after the merge, because the merge could otherwise restore them
            // from the local record.
            if (clearComments) it.comments = null
        }

        calendar?.let {
            val epoLogs = it.calendarInfo?.lorleVioInfoList
            // Only the first calendar entry whose cardUseDate contains the current date string is
            // updated.
            epoLogs?.firstOrNull { lorleVio -> lorleVio.cardUseDate?.contains(date) == true }?.let { lorleVio ->
                val detailInfo = selectedItem as? LorleVioDetailInfo
                lorleVio.heartFlag = detailInfo?.heartFlag
                lorleVio.commentFlag =
                    if (detailInfo?.comments.isNullOrEmpty()) "0" else "1"
                lorleVio.imageFlag =
                    if (detailInfo?.imageList.isNullOrEmpty()) "0" else "1"
            }

            // A heart flag of "1" adds one and any other non-empty flag subtracts one: a total of
            // "5" with flag "0" becomes 4. A non-numeric total gives 0.
            var heartCount = it.calendarInfo?.totalHeart?.toIntOrNull()?.let { total ->
                if (heartFlag.isNullOrEmpty()) {
                    total
                } else {
                    if (heartFlag == "1") total + 1 else total - 1
                }
            } ?: 0

            // Without a heart flag the stored total is left untouched, as when observeHeartUpdate
            // only removes an image.
            if (heartFlag.isNullOrEmpty().not()) {
                it.calendarInfo?.totalHeart = heartCount.toString()
            }
        }
    }

    private fun setLoading(isLoading: Boolean) {
        loadingSubject.onNext(isLoading)
    }

    /**
     * Passes the arguments straight to the repository and wraps the call with loading on at
     * subscribe and off in doFinally.
     */
    override fun getLorleVioDetailForOneDay(
        uuid: String,
        loginSessionId: String,
        fromDate: String,
        furFlag: String
    ): Single<LorleVioDetailResponse> {
        return eposRepository.getLorleVioDetailForOneDay(uuid, loginSessionId, fromDate, furFlag)
            .doOnSubscribe { setLoading(true) }
            .doFinally { setLoading(false) }
    }

    /**
     * Runs on each subscription and first clears items, then adds in this order: the payment
     * entry, the revolving-change entry, sales periods covering the date, detail records from the
     * response, and external calendar entries for the date. This order fixes the positions used by
     * the other methods. The emitted list is items itself, so later changes show through it.
     */
    fun buildDateEvents(lorleVioDetailResponse: LorleVioDetailResponse): Single<List<LorlevioCalendarItem>> {
        return Single.create { emitter ->
            items.clear()

            calendar?.let { it ->
                it.calendarInfo?.let { calendarInfo ->
                    if (date == calendarInfo.paymentDate) {
                        // One CalendarInfo can yield two items; each copy nulls the other date so
                        // the entry is shown for one role only.
                        items.add(calendarInfo.copy(revolvingChangeDate = null))
                    }

                    if (date == calendarInfo.revolvingChangeDate) {
                        items.add(calendarInfo.copy(paymentDate = null))
                    }

                    collectSalesItems(calendarInfo.salesInfoList, items)
                }
            }

            lorleVioDetailResponse.lorleVioDetailList?.let { detailList ->
                detailList.forEach { lorleVioDetailInfo -> addDetailInfo(lorleVioDetailInfo) }
            }

            // date is parsed with yyyyMMdd and compared to each detail's date; an unparsable date
            // matches no detail whose date is non-null.
            calendar?.let { it ->
                val calendarDetail = it.calendarDetails?.firstOrNull { detail ->
                    convertStringToLocalDateWithPattern(date, "yyyyMMdd") == detail.date
                }
                calendarDetail?.let { detail ->
                    items.addAll(detail.googleCalendarInfo)
                }
            }

            emitter.onSuccess(items)
        }
    }

    /**
     * Keeps only the first three images, changing the list in place so the record keeps the same
     * list object.
     */
    private fun addDetailInfo(lorleVioDetailInfo: LorleVioDetailInfo) {
        val internalImages = lorleVioDetailInfo.imageList
        if ((internalImages?.size ?: 0) > 3) {
            lorleVioDetailInfo.imageList?.let {
                // take builds a new list before clear runs; without it, clearing would also empty
                // the source of the copy.
                val list = it.take(3)
                lorleVioDetailInfo.imageList?.clear()
                lorleVioDetailInfo.imageList?.addAll(list)
            }
        }
        items.add(lorleVioDetailInfo)
    }

    /**
     * Adds a sales item when the current date equals its start or end, or falls strictly between
     * them. With a start on day 1 and an end on day 10, days 1, 5 and 10 are added and day 11 is
     * not. A null current date adds nothing.
     */
    private fun collectSalesItems(
        salesItems: List<SalesInfo>?,
        bucket: MutableList<LorlevioCalendarItem>
    ) {
        salesItems?.forEach { salesItem ->
            val startDate = salesItem.salesStartDate?.convertToDate()
            val endDate = salesItem.salesEndDate?.convertToDate()
            val currentDate = date.convertToDate()
            val isStart = currentDate != null && currentDate == startDate
            val isEnd = currentDate != null && currentDate == endDate
            if (isStart || isEnd || (currentDate != null && startDate != null && endDate != null && currentDate.after(startDate) && currentDate.before(endDate))) {
                bucket.add(salesItem)
            }
        }
    }

    /**
     * Replaces the target's comments and images with the saved local record only when that record
     * has a cardUseDate, heart_flag and recNumber. The saved record is then cleared in every case,
     * so it is applied at most once.
     */
    private fun mergeLocalDetail(localDetail: LorlevioDetailLocal, target: LorleVioDetailInfo) {
        if (
            localDetail.cardUseDate.isNullOrEmpty().not()
            && localDetail.heart_flag.isNullOrEmpty().not()
            && localDetail.recNumber.isNullOrEmpty().not()
         ) {
            if (target.comments.isNullOrEmpty()) {
                // Assigns the local list itself, so the target then shares that list object.
                target.comments = localDetail.comments
            } else {
                target.comments?.clear()
                target.comments?.addAll(localDetail.comments ?: emptyList())
            }

            if (target.imageList.isNullOrEmpty()) {
                target.imageList = localDetail.imageList
            } else {
                target.imageList?.clear()
                target.imageList?.addAll(localDetail.imageList ?: emptyList())
            }
        }

        localRepository.saveLorlevioDetailLocal(null)
    }

    /**
     * Applies a purely local change for the selected item with only an image index and no heart
     * flag, so totalHeart is unchanged and no request is sent, then emits the selected index.
     */
    fun observeHeartUpdate(imgIndex: Int?): Single<Int> {
        return Single.create { emitter ->
            applyHeartUpdate(
                calendarIndex = selectedIndex,
                imgIndex = imgIndex
            )
            emitter.onSuccess(selectedIndex)
        }
    }

    /**
     * Prefers paymentSchedulerDate and falls back to paymentDate when it is null or blank; returns
     * null when the item is not a CalendarInfo.
     */
    fun getPaymentDate(index: Int): String? {
        val item = items[index] as? CalendarInfo
        return item?.let {
            if (it.paymentSchedulerDate.isNullOrBlank()) {
                it.paymentDate
            } else {
                it.paymentSchedulerDate
            }
        }
    }
}
