/*
 * Resolves receipt-number screen text, input rules and the receipt-number request from the stored
 * ad-set value and the startup general master held by localRepository. Most methods compare the
 * ad-set value with the readValue of each entry in a master group and take the displayName of the
 * first match, falling back to an empty string. requestReceiptNumber chooses which request fields
 * carry the entered code, reports progress through loadingSubject and stores
 * scrumbleReceptionNumber on success. Apart from the two subjects nothing is cached: every value
 * is reread from localRepository on each call, so results follow later changes to the stored data.
 */
package app.receipt

import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import jp.co.minetro.epossupportapp.data.model.ApiResultStatus
import jp.co.minetro.epossupportapp.data.source.EposRepository
import jp.co.minetro.epossupportapp.data.source.LocalRepository
import jp.co.minetro.epossupportapp.data.source.remote.response.ReceiptNumberResponse

class ReceiptNumberInteractorImpl(
  private val localRepository: LocalRepository,
  private val eposRepository: EposRepository
) : ReceiptNumberSource {

  /**
   * Emits true when a request is subscribed and false when it ends; as a PublishSubject it gives
   * late subscribers no earlier value.
   */
  private val loadingSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()

  /**
   * As a BehaviorSubject it replays its latest value to each new subscriber.
   */
  private val enabledSubject: BehaviorSubject<Boolean> = BehaviorSubject.create<Boolean>()

  /**
   * A null retry flag (no stored ad set) fails the == false test, so the length limit still
   * applies; e.g. with the flag true an 11-character input gives false, while with the flag false
   * any length passes.
   */
  override fun isReceiptNumberValid(input: String): Boolean = getRetryFlag() == false || input.length <= 10

  override fun getLoadingState(): PublishSubject<Boolean> {
    return loadingSubject
  }

  override fun getResultState(): BehaviorSubject<Boolean> {
    return enabledSubject
  }

  override fun getReceiptNumberText(): String {
    var result = ""
    val joinSCodeNameResponse =
      localRepository.commonStartupData.generalMaster?.joinSCodeName
    // Yields an empty string unless the master group exists and some target matches; otherwise the
    // first when branch whose readValue equals the ad set supplies the displayName, and a null
    // displayName returns the empty result.
    if (joinSCodeNameResponse != null && isAnyTargetMatched()) {
      result = when (localRepository.appFlyerAdSet) {
        joinSCodeNameResponse.joinSCodeNameNojima
          ?.readValue -> joinSCodeNameResponse.joinSCodeNameNojima?.displayName
            ?: return result

        joinSCodeNameResponse
          .joinSCodeNameKeyuka?.readValue -> joinSCodeNameResponse
          .joinSCodeNameKeyuka?.displayName ?: return result

        joinSCodeNameResponse.joinSCodeNameMonte
          ?.readValue -> joinSCodeNameResponse.joinSCodeNameMonte?.displayName
            ?: return result

        joinSCodeNameResponse
          .joinSCodeNameNishikawa?.readValue -> joinSCodeNameResponse
          .joinSCodeNameNishikawa?.displayName ?: return result

        joinSCodeNameResponse
          .joinSCodeNameSurugaya?.readValue -> joinSCodeNameResponse
          .joinSCodeNameSurugaya?.displayName ?: return result

        else -> return result
      }
    }
    return result
  }

  override fun requestReceiptNumber(sCode: String): Single<ReceiptNumberResponse> {

    // Missing stored values become empty strings, so the comparison below and the request never
    // receive null.
    val appFlyerASet = localRepository.appFlyerAdSet ?: ""
    val appFlyerAD = localRepository.appFlyerAD ?: ""

    val sCodeTargetMasterNojima = localRepository.commonStartupData.generalMaster?.joinSCodeTarget?.sCodeTargetNojima?.readValue ?: ""
    val deviceUuId = localRepository.getDeviceUUID()

    // Example: if the ad set equals the first target's readValue, the entered code goes in promId
    // and externalShopId is empty; for any other ad set promId is the stored ad value and the code
    // goes in externalShopId. With no ad set and no target readValue both sides are empty and
    // compare equal.
    val promId = if (appFlyerASet == sCodeTargetMasterNojima) sCode else appFlyerAD
    val externalShopId = if (appFlyerASet == sCodeTargetMasterNojima) "" else sCode

    // Loading turns true on subscribe; doFinally turns it false after success, error or disposal,
    // so the indicator is cleared on every exit.
    return eposRepository.getReceiptNumber(deviceUuId, appFlyerASet, promId, externalShopId)
        .doOnSubscribe { loadingSubject.onNext(true) }
        .doOnSuccess {
          // Only a success result code with a non-null number is saved; other results leave the
          // stored value unchanged.
          if (it.resultCode == ApiResultStatus.SUCCESS.code) {
            it.scrumbleReceptionNumber?.let { localRepository.saveScrumbleReceptionNumber(it) }
          }
        }
        .doFinally {
          loadingSubject.onNext(false)
        }
  }

  override fun getSessionId(): String? {
    // Returns the stored ad-set value as is, or null when none is stored.
    return localRepository.appFlyerAdSet
  }

  override fun isPermissionRequested(input: String): Boolean {
    // Accepts 1 to 20 characters; the empty string is rejected.
    return input.isNotEmpty() && input.length <= 20
  }

  override fun getRetryFlag(): Boolean? {
    val appFlyerASet = localRepository.appFlyerAdSet
    // Returns null with no stored ad set; otherwise true only when it equals the first target's
    // readValue, which defaults to empty when missing.
    if (appFlyerASet != null) {
      val sCodeTargetMasterNojima = localRepository.commonStartupData.generalMaster?.joinSCodeTarget?.sCodeTargetNojima?.readValue ?: ""
      return (appFlyerASet == sCodeTargetMasterNojima)
    }
    return null
  }

  override fun getDeviceUuid(): String {
    // Joins four lines, one per master group, each the displayName of the first entry whose
    // readValue equals the ad set, or empty when the group, the match or the name is missing; the
    // last line has no trailing newline.
    return StringBuilder().apply {
      append(
        localRepository.commonStartupData.generalMaster?.joinSCodeTarget?.let { target ->
          when (localRepository.appFlyerAdSet) {
            target.sCodeTargetNojima?.readValue -> target.sCodeTargetNojima?.displayName
            target.sCodeTargetKeyuka?.readValue -> target.sCodeTargetKeyuka?.displayName
            target.sCodeTargetNishikawa?.readValue -> target.sCodeTargetNishikawa?.displayName
            target.sCodeTargetMonte?.readValue -> target.sCodeTargetMonte?.displayName
            target.sCodeTargetSurugaya?.readValue -> target.sCodeTargetSurugaya?.displayName
            else -> ""
          } ?: ""
        } ?: ""
      ).append("\n")
      append(
        localRepository.commonStartupData.generalMaster?.joinSCodeTarget2?.let { target ->
          when (localRepository.appFlyerAdSet) {
            target.joinSCodeMessage2Nojima?.readValue -> target.joinSCodeMessage2Nojima?.displayName
            target.joinSCodeMessage2Keyuka?.readValue -> target.joinSCodeMessage2Keyuka?.displayName
            target.joinSCodeMessage2Nishikawa?.readValue -> target.joinSCodeMessage2Nishikawa?.displayName
            target.joinSCodeMessage2Monte?.readValue -> target.joinSCodeMessage2Monte?.displayName
            target.joinSCodeMessage2Surugaya?.readValue -> target.joinSCodeMessage2Surugaya?.displayName
            else -> ""
          } ?: ""
        } ?: ""
      ).append("\n")
      // In this group and the next, entries are checked in a different order than in the first
      // two; when readValues coincide the earlier listed entry wins.
      append(
        localRepository.commonStartupData.generalMaster?.joinSCodeTarget3?.let { target ->
          when (localRepository.appFlyerAdSet) {
            target.joinSCodeMessage3Nojima?.readValue -> target.joinSCodeMessage3Nojima?.displayName
            target.joinSCodeMessage3Keyuka?.readValue -> target.joinSCodeMessage3Keyuka?.displayName
            target.joinSCodeMessage3Monte?.readValue -> target.joinSCodeMessage3Monte?.displayName
            target.joinSCodeMessage3Nishikawa?.readValue -> target.joinSCodeMessage3Nishikawa?.displayName
            target.joinSCodeMessage3Surugaya?.readValue -> target.joinSCodeMessage3Surugaya?.displayName
            else -> ""
          } ?: ""
        } ?: ""
      ).append("\n")
      // After this last group, every literal backslash-n pair in the joined text is turned into a
      // real line break, so such sequences inside display names also break lines.
      append(
        localRepository.commonStartupData.generalMaster?.joinSCodeTarget4?.let { target ->
          when (localRepository.appFlyerAdSet) {
            target.joinSCodeMessage4Nojima?.readValue -> target.joinSCodeMessage4Nojima?.displayName
            target.joinSCodeMessage4Keyuka?.readValue -> target.joinSCodeMessage4Keyuka?.displayName
            target.joinSCodeMessage4Monte?.readValue -> target.joinSCodeMessage4Monte?.displayName
            target.joinSCodeMessage4Nishikawa?.readValue -> target.joinSCodeMessage4Nishikawa?.displayName
            target.joinSCodeMessage4Surugaya?.readValue -> target.joinSCodeMessage4Surugaya?.displayName
            else -> ""
          } ?: ""
        } ?: ""
      )
    }.toString().replace("\\n", "\n")
  }

  override fun getUserName(): String? {
    // Reads readValue, not displayName, of the optional entry; null when any link in the chain is
    // missing.
    return localRepository.commonStartupData.generalMaster?.joinSCodeOptional?.joinSCodeOptionalSurugaya?.readValue
  }

  private fun isAnyTargetMatched(): Boolean {
    val joinSCodeTarget = localRepository.commonStartupData.generalMaster?.joinSCodeTarget
    if (joinSCodeTarget != null) {
      val appFlyerASet = localRepository.appFlyerAdSet
      // True when the ad set equals the readValue of any of the five entries; false when the group
      // itself is absent.
      return appFlyerASet == joinSCodeTarget.sCodeTargetNojima?.readValue
          || appFlyerASet == joinSCodeTarget.sCodeTargetKeyuka?.readValue
          || appFlyerASet == joinSCodeTarget.sCodeTargetNishikawa?.readValue
          || appFlyerASet == joinSCodeTarget.sCodeTargetMonte?.readValue
          || appFlyerASet == joinSCodeTarget.sCodeTargetSurugaya?.readValue
    }
    return false
  }

  companion object
}
