/*
 * Holds the children of one velrovik_url_category XML element, with each child tag parsed into its
 * own StartUpDetail slot. The Simple XML serializer builds the object through the no-argument
 * constructor Kotlin generates, which exists because every parameter has a default. It then writes
 * each annotated backing field whose element name matches a child tag. Any tag left out keeps its
 * field null, and because strict is false, unknown tags are skipped rather than failing the parse.
 * For example, input holding only apple_pay and an unknown foo sets applePay, leaves every other
 * field null and ignores foo, so callers must null-check each slot before reading it.
 */
package jp.co.minetro.epossupportapp.data.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@JsonIgnoreProperties
@Root(name = "velrovik_url_category", strict = false)
data class VelroVikCategory(
        @field:Element(name = "unregistered_prepaid", required = false)
        var unRegisterPrePaid: StartUpDetail? = null,
        @field:Element(name = "unregistered_virtual", required = false)
        var unRegisterVirtual: StartUpDetail? = null,
        @field:Element(name = "unregistered_etc", required = false)
        var unRegisterEtc: StartUpDetail? = null,
        @field:Element(name = "change_design", required = false)
        var changeDesign: StartUpDetail? = null,
        @field:Element(name = "unregistered_shopping_insurance", required = false)
        var unRegisterShoppingInsurance: StartUpDetail? = null,
        @field:Element(name = "unregistered_room_id", required = false)
        var unRegisterRoomId: StartUpDetail? = null,
        @field:Element(name = "shopping_insurance", required = false)
        var shoppingInsurance: StartUpDetail? = null,
        @field:Element(name = "room_id", required = false)
        var roomId: StartUpDetail? = null,
        @field:Element(name = "usable_amount_reference", required = false)
        var usableAmountReference: StartUpDetail? = null,
        @field:Element(name = "shopping_increase", required = false)
        var shoppingIncrease: StartUpDetail? = null,
        @field:Element(name = "increase_reference_check", required = false)
        var increaseReferenceCheck: StartUpDetail? = null,
        @field:Element(name = "cashing_stepup", required = false)
        var cashingStepUp: StartUpDetail? = null,
        @field:Element(name = "cashing_increase_reference", required = false)
        var cashingIncreaseReference: StartUpDetail? = null,
        @field:Element(name = "send_opt_preload", required = false)
        var sendOptPreload: StartUpDetail? = null,
        @field:Element(name = "use_detail_preload", required = false)
        var useDetailPreload: StartUpDetail? = null,
        @field:Element(name = "monthlystatement_reference", required = false)
        var monthlyStatementReference: StartUpDetail? = null,
        @field:Element(name = "prepaid_card_reference", required = false)
        var prepaidCardReference: StartUpDetail? = null,
        @field:Element(name = "virtual_card_reference", required = false)
        var virtualCardReference: StartUpDetail? = null,
        @field:Element(name = "etc_card_reference", required = false)
        var etcCardReference: StartUpDetail? = null,
        @field:Element(name = "card_point_reference", required = false)
        var cardPointReference: StartUpDetail? = null,
        @field:Element(name = "card_point_exchange", required = false)
        var cardPointExchange: StartUpDetail? = null,
        @field:Element(name = "goldcard_bonus_point", required = false)
        var goldCardBonusPoint: StartUpDetail? = null,
        @field:Element(name = "platinum_bonus_point", required = false)
        var platinumBonusPoint: StartUpDetail? = null,
        @field:Element(name = "family_gold", required = false)
        var familyGold: StartUpDetail? = null,
        @field:Element(name = "point_investment_contract", required = false)
        var pointInvestmentContract: StartUpDetail? = null,
        @field:Element(name = "pointup_reference", required = false)
        var pointUpReference: StartUpDetail? = null,
        @field:Element(name = "pointup", required = false)
        var pointUp: StartUpDetail? = null,
        @field:Element(name = "family_reference", required = false)
        var familyReference: StartUpDetail? = null,
        @field:Element(name = "unregistered_family_reference", required = false)
        var unRegisteredFamilyReference: StartUpDetail? = null,
        @field:Element(name = "priority_pass", required = false)
        var priorityPass: StartUpDetail? = null,
        @field:Element(name = "platinum_gourmet", required = false)
        var platinumGourmet: StartUpDetail? = null,
        @field:Element(name = "platinum_benefit", required = false)
        var platinumBenefit: StartUpDetail? = null,
        @field:Element(name = "goldcard_benefit", required = false)
        var goldCardBenefit: StartUpDetail? = null,
        @field:Element(name = "shopping_payment_course", required = false)
        var shoppingPaymentCourse: StartUpDetail? = null,
        @field:Element(name = "cashing_payment_course", required = false)
        var cashingPaymentCourse: StartUpDetail? = null,
        @field:Element(name = "revo_declaration", required = false)
        var revoDeclaration: StartUpDetail? = null,
        @field:Element(name = "increase_repayment_receipt", required = false)
        var increaseRepaymentRecepipt: StartUpDetail? = null,
        @field:Element(name = "tsumiki", required = false)
        var tsumiki: StartUpDetail? = null,
        @field:Element(name = "unregistered_tsumiki", required = false)
        var unRegisteredTsumiki: StartUpDetail? = null,
        @field:Element(name = "setting_use_news", required = false)
        var settingUseNews: StartUpDetail? = null,
        @field:Element(name = "setting_indication_alert", required = false)
        var settingIndicationAlert: StartUpDetail? = null,
        @field:Element(name = "oversea_use_stop", required = false)
        var overseaUseStop: StartUpDetail? = null,
        @field:Element(name = "unregistered_oversea_use_stop", required = false)
        var unregisteredOverseaUseStop: StartUpDetail? = null,
        @field:Element(name = "login_for_virtual_card", required = false)
        var loginForVirtualCard: StartUpDetail? = null,
        @field:Element(name = "login_for_pamupdate", required = false)
        var loginForPamupdate: StartUpDetail? = null,
        @field:Element(name = "welrovio_service", required = false)
        var welrovioService: StartUpDetail? = null,
        @field:Element(name = "apple_pay", required = false)
        var applePay: StartUpDetail? = null,
        @field:Element(name = "google_pay", required = false)
        var googlePay: StartUpDetail? = null,
        @field:Element(name = "emoney", required = false)
        var eMoney: StartUpDetail? = null,
        @field:Element(name = "mail_setting", required = false)
        var mailSetting: StartUpDetail? = null,
        @field:Element(name = "unregistered_epos_login_notice", required = false)
        var unregisteredEposLoginNotice: StartUpDetail? = null,
        @field:Element(name = "epos_login_notice", required = false)
        var eposLoginNotice: StartUpDetail? = null,
        @field:Element(name = "customer_reference", required = false)
        var customerReference: StartUpDetail? = null,
        @field:Element(name = "card_reissue_reason_select", required = false)
        var cardReissueReasonSelect: StartUpDetail? = null,
        @field:Element(name = "user_id_modification", required = false)
        var userIdModification: StartUpDetail? = null,
        @field:Element(name = "password_modification", required = false)
        var passwordModification: StartUpDetail? = null,
        @field:Element(name = "request_pin", required = false)
        var requestPin: StartUpDetail? = null,
        @field:Element(name = "net_accnt_transfer", required = false)
        var netAccountTransfer: StartUpDetail? = null,
        @field:Element(name = "loss_stole_damage", required = false)
        var lossStoleDamage: StartUpDetail? = null,
        @field:Element(name = "abuse_control", required = false)
        var abuseControl: StartUpDetail? = null,
        @field:Element(name = "home_moving", required = false)
        var homeMoving: StartUpDetail? = null,
        @field:Element(name = "marriage", required = false)
        var marriage: StartUpDetail? = null,
        @field:Element(name = "finding_employment", required = false)
        var findingEmployment: StartUpDetail? = null,
        @field:Element(name = "travel", required = false)
        var travel: StartUpDetail? = null,
        @field:Element(name = "smartphone_payment", required = false)
        var smartphonePayment: StartUpDetail? = null,
        @field:Element(name = "family_bonus", required = false)
        var familyBonus: StartUpDetail? = null,
        @field:Element(name = "gauge_setting_help", required = false)
        var gaugeSettingHelp: StartUpDetail? = null,
        @field:Element(name = "unsubscribe_eposnet", required = false)
        var unSubscribeEposNet: StartUpDetail? = null,
        @field:Element(name = "point_investment_not_opened_weburl", required = false)
        var pointInvestmentNotOpenedUrl: StartUpDetail? = null,
        @field:Element(name = "point_investment_in_process_weburl", required = false)
        var pointInvestmentInProcessUrl: StartUpDetail? = null,
        @field:Element(name = "point_investment_already_weburl", required = false)
        var pointInvestmentAlreadyUrl: StartUpDetail? = null,
        @field:Element(name = "point_investment_trial_not_used_weburl", required = false)
        var pointInvestmentTrialNotUsedUrl: StartUpDetail? = null,
        @field:Element(name = "point_investment_trial_using_weburl", required = false)
        var pointInvestmentTrialUsingUrl: StartUpDetail? = null,
        @field:Element(name = "virtual_card_reference2", required = false)
        var virtualCardReferenceTwo: StartUpDetail? = null,
        @field:Element(name = "virtual_card_reference3", required = false)
        var virtualCardReferenceThree: StartUpDetail? = null,
        @field:Element(name = "recurring_using_link", required = false)
        var recurringUsingLink: StartUpDetail? = null,
        @field:Element(name = "point_auto_contribution_link", required = false)
        var pointAutoContributionLink: StartUpDetail? = null
)
