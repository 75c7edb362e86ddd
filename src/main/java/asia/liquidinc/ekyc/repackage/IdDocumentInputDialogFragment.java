/*
 * Shows a single dialog that collects one value for a chip card, with the kind of value chosen by
 * the ordinal of inputType. It can be a birthday picked as era, month and day, an expiry year, a
 * four-digit security code, a four-digit PIN, or a residence card number typed in parts. onCreate
 * loads the values either from the saved state bundle or from the arguments, and onCreateDialog
 * inflates the body layout for that type and fills the widgets from those values.
 * onSaveInstanceState writes back only the value for the current type, read from its live widget.
 * The static onConfirm checks the entry and copies it into whichever of myNumberDataView,
 * driverLicenseDataView or residenceCardDataView applies, so the owner must assign that field
 * first. It then logs a KPI event when StepCalculator returns a nonzero code and dismisses the
 * dialog; for the residence card it first steps subState through each part until END.
 */
package asia.liquidinc.ekyc.repackage;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipDriverLicenseInputPinEditView;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipDriverLicenseInputPinView;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.ChipMyNumberInputDataView;
import asia.liquidinc.ekyc.applicant.document.chip.he.ui.LiquidChipResidenceCardInputDataView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;


import app.ekyc3.InputConfirmClickListener;
import app.ekyc3.ErrorInfo;
import app.ekyc3.AnalyticsLogger;
import app.ekyc3.CardFieldPart;
import app.ekyc3.CardReadPresenter;
import app.ekyc3.ChipInputType;
import app.ekyc3.ComplyStep;
import app.ekyc3.DocumentRequest;
import app.ekyc3.DocumentType;
import app.ekyc3.ReaderHolder;
import app.ekyc3.Tag5;
import app.ekyc3.EraYear;
import app.ekyc3.StepCalculator;
import app.ekyc3.NameValue2;
import app.ekyc3.EventPayload;
import app.ekyc3.JapaneseEra;
import app.ekyc3.MarkerInterface;
import app.ekyc3.MyNumberBirthday;
import app.ekyc3.ProxyWrapper;
import app.ekyc3.DocumentElement;
import app.ekyc3.SessionStateMachine;
import app.ekyc3.ResidenceCardInput;
import app.ekyc3.MessageSink;
import app.ekyc3.RetryClickListener;
import app.ekyc3.Tagged;
import app.ekyc3.ToggleClickListener;

/**
 * Keeps both the widgets and the values they show as public fields, so onConfirm and the click
 * listeners can read and change them directly. The widget fields are only set for the input type
 * whose layout was inflated, and the others stay null.
 */
public class IdDocumentInputDialogFragment extends DialogFragment {
    public static final int DEFAULT_STATE = 0;

    /**
     * Every switch in this class branches on this field's ordinal, so it must be set in onCreate
     * before onCreateDialog or onSaveInstanceState runs.
     */
    public ChipInputType inputType;
    public TextView titleView;
    public TextView confirmButton;
    public ImageView iconView;
    public TextView eraToggleButton;
    public NumberPicker eraPicker;
    public NumberPicker monthPicker;
    public NumberPicker dayPicker;
    /**
     * Stays null unless a saved state or the arguments supply one; onCreateDialog then builds a
     * default before the pickers are filled.
     */
    public MyNumberBirthday birthday;
    /**
     * Chooses whether eraPicker shows era labels or Gregorian years; it is copied from birthday
     * whenever one is applied and is passed into each birthday that buildBirthday creates.
     */
    public boolean isWarekiEra = true;
    public NumberPicker expireYearPicker;
    /**
     * Limited to 2016..2039 on first creation so that it always lies inside expireYearPicker's
     * range.
     */
    public int expireYear;
    public EditText securityCodeInput;
    public String securityCode;
    public EditText residenceCardNumberInput;
    public EditText permanentNumberInput;
    public EditText permanentSuffixInput;
    public ChipDriverLicenseInputPinEditView driverLicensePinInput;
    public String driverLicensePin;
    /**
     * Records which part of the residence card entry is active; its ordinal picks the visible
     * field, the validation pattern and the next part in onConfirm.
     */
    public CardFieldPart subState;

    /**
     * The three target views are declared with broad types, and onConfirm casts them to the
     * concrete view classes; each one must be assigned before the matching confirm runs.
     */
    public MarkerInterface myNumberDataView;
    public Tagged driverLicenseDataView;
    public ResidenceCardInput residenceCardDataView;

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // Ordinals 2 through 6 are the types whose body has a text field (security code, residence
        // card, PIN), so the soft keyboard is asked to appear; ordinals 0 and 1 use pickers only.
        switch (inputType.ordinal()) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                final Window window = getDialog().getWindow();
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore path: each key is present only if onSaveInstanceState wrote it for the same
        // input type, which is why every read is guarded by containsKey.
        if (savedInstanceState != null) {
            inputType = (ChipInputType) savedInstanceState.getSerializable("viewModel");
            if (savedInstanceState.containsKey("birthday")) {
                birthday = (MyNumberBirthday) savedInstanceState.getSerializable("birthday");
                // Keeps the era display mode in step with the restored birthday.
                isWarekiEra = birthday.isWareki;
            }
            if (savedInstanceState.containsKey("expireYear")) {
                expireYear = savedInstanceState.getInt("expireYear");
            }
            if (savedInstanceState.containsKey("securityCode")) {
                securityCode = savedInstanceState.getString("securityCode");
            }
            if (savedInstanceState.containsKey("driverLicensePin")) {
                driverLicensePin = savedInstanceState.getString("driverLicensePin");
            }
            if (savedInstanceState.containsKey("subViewModel")) {
                subState = (CardFieldPart) savedInstanceState.getSerializable("subViewModel");
            }
            // Returning here skips both the expiry clamp and the subState reset below, so a
            // restored expiry year is used as saved and a restored residence card step stays where
            // the user left it.
            return;
        } else {
            final Bundle bundle = getArguments();
            if (bundle != null) {
                // The "name" argument must be the exact name of a ChipInputType constant; valueOf
                // throws IllegalArgumentException for anything else and fails on null.
                inputType = ChipInputType.valueOf(bundle.getString("name"));

                final JapaneseEra gengo = (JapaneseEra) bundle.get("birthday_gengo");
                // -1 marks a missing birthday part, because getInt returns the given default when
                // the key is absent.
                final int jyear = bundle.getInt("birthday_jyear", -1);
                final int year = bundle.getInt("birthday_year", -1);
                final int month = bundle.getInt("birthday_month", -1);
                final int day = bundle.getInt("birthday_day", -1);
                final boolean isWareki = bundle.getBoolean("birthday_is_wareki", isWarekiEra);
                // A birthday is built only when the era and all four numbers are present; if any
                // one is missing the result is null and the default from onCreateDialog is used
                // instead.
                birthday = gengo != null && jyear != -1 && year != -1 && month != -1 && day != -1 ? new MyNumberBirthday(gengo, jyear, year, month, day, isWareki) : null;

                // When the key is absent getInt returns 0, which the range check below turns into
                // 2016.
                expireYear = bundle.getInt("expire_year");

                securityCode = bundle.getString("security_code");
                driverLicensePin = bundle.getString("driver_license_pin");
            }
        }

        // Expiry years outside 2016..2039 fall back to the first selectable year
        if (expireYear < 2016 || 2039 < expireYear) {
            expireYear = 2016;
        }

        // Each entry starts at the first part defined by the input type.
        subState = inputType.prefix;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // Stored under the same keys that onCreate reads. Only the value for the current type is
        // written, and it is taken from the widget so that unconfirmed edits survive recreation.
        bundle.putSerializable("viewModel", inputType);
        switch (inputType.ordinal()) {
            case 5:
            case 6:
                // The PIN is saved as its raw field text, with no format check at this point.
                bundle.putString("driverLicensePin", driverLicensePinInput.getInputFieldText());
                break;
            case 3:
            case 4:
                bundle.putSerializable("subViewModel", subState);
                break;
            case 0:
                // The pickers are turned back into a birthday through buildBirthday, so a restore
                // reproduces the picked era index, month and day and the display mode.
                bundle.putSerializable("birthday", buildBirthday());
                break;
            case 1:
                bundle.putInt("expireYear", expireYearPicker.getValue());
                break;
            case 2:
                bundle.putString("securityCode", securityCodeInput.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built by hand instead of through onCreateView, so every widget is looked
        // up on the dialog or on the inflated body.
        Dialog dialog = new Dialog(requireActivity());
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        // The window feature has to be requested before setContentView; Android throws if it is
        // requested after content has been added.
        window.requestFeature(1);
        dialog.getWindow().setBackgroundDrawableResource(17170445);
        dialog.setContentView(LayoutIds.inputDialog);
        dialog.setCancelable(true);

        // Despite its name, inputMode is used as a string resource id for the title; a value of 0
        // or less keeps the layout's own title text.
        final int titleId = inputType.inputMode;
        titleView = (TextView) dialog.findViewById(ViewIds.dialogTitle);
        if (titleId > 0) {
            titleView.setText(titleId);
        }

        // Both listeners get this fragment so they can call back into it, and the confirm button's
        // listener is the way into the confirm logic.
        dialog.findViewById(ViewIds.retryButton).setOnClickListener(new RetryClickListener(this));
        confirmButton = (TextView) dialog.findViewById(ViewIds.confirmButton);
        confirmButton.setOnClickListener(new InputConfirmClickListener(this));

        LinearLayout bodyLayout = (LinearLayout) dialog.findViewById(ViewIds.dialogBody);
        // keyboardType is used as the layout resource id for the dialog body. When it is 0 or less
        // nothing is inflated and all the type-specific widget fields stay null.
        int inputMode = inputType.keyboardType;
        if (inputMode > 0) {
            // Inflated with no parent and then attached by addView, so the layout params come from
            // bodyLayout.
            View inputView = LayoutInflater.from(getContext()).inflate(inputMode, null);
            bodyLayout.addView(inputView);

            switch (inputType.ordinal()) {
                case 0: {
                    // The default shown when no birthday was supplied is HEISEI year 1, that is
                    // 1989-07-01. It is shown in era mode only when the default locale's language
                    // is "ja".
                    if (birthday == null) {
                        final boolean isJapaneseLanguage = Locale.getDefault().getLanguage().equals("ja");
                        birthday = new MyNumberBirthday(JapaneseEra.HEISEI, 1, 1989, 7, 1, isJapaneseLanguage);
                    }
                    eraPicker = (NumberPicker) inputView.findViewById(ViewIds.eraPicker);
                    eraPicker.setMinValue(0);
                    // The picker's values are indexes into inputType.eras; for example, with three
                    // entries the range is 0..2, and buildBirthday maps an index back to its
                    // entry.
                    eraPicker.setMaxValue(inputType.eras.length - 1);

                    monthPicker = (NumberPicker) inputView.findViewById(ViewIds.monthPicker);
                    monthPicker.setMinValue(1);
                    monthPicker.setMaxValue(12);
                    ArrayList<String> months = new ArrayList<>();
                    for (int month = 1; month <= 12; month++) {
                        months.add(month + "\u6708");
                    }
                    // NumberPicker expects one displayed label for each value from min to max, so
                    // these arrays hold exactly 12 labels for months and 31 for days.
                    monthPicker.setDisplayedValues(months.toArray(new String[0]));

                    dayPicker = (NumberPicker) inputView.findViewById(ViewIds.dayPicker);
                    dayPicker.setMinValue(1);
                    // The day range is 1..31 for every month; buildBirthday passes the picked day
                    // through unchanged.
                    dayPicker.setMaxValue(31);
                    ArrayList<String> days = new ArrayList<>();
                    for (int day = 1; day <= 31; day++) {
                        days.add(day + "\u65e5");
                    }
                    dayPicker.setDisplayedValues(days.toArray(new String[0]));

                    eraToggleButton = (TextView) inputView.findViewById(ViewIds.eraToggleButton);
                    eraToggleButton.setOnClickListener(new ToggleClickListener(this));

                    // Has to run after all three pickers and the toggle button exist, because it
                    // sets their values and labels.
                    updateBirthdayPickers();
                    break;
                }
                case 1: {
                    expireYearPicker = (NumberPicker) inputView.findViewById(ViewIds.expireYearPicker);
                    // Matches the 2016..2039 range that onCreate enforces, so the
                    // setValue(expireYear) below always falls inside it.
                    expireYearPicker.setMinValue(2016);
                    expireYearPicker.setMaxValue(2039);
                    final String fy = getString(StringIds.yearSuffix);
                    ArrayList<String> years = new ArrayList<>();
                    for (int year = 2016; year <= 2039; year++) {
                        years.add(year + fy);
                    }
                    expireYearPicker.setDisplayedValues(years.toArray(new String[0]));

                    // With wrapping turned off, scrolling stops at 2016 and 2039 instead of
                    // jumping from one end to the other.
                    expireYearPicker.setWrapSelectorWheel(false);
                    expireYearPicker.setValue(expireYear);
                    break;
                }
                case 2:
                    securityCodeInput = (EditText) inputView.findViewById(ViewIds.securityCodeInput);
                    // Focusing the field, together with the soft input mode set in
                    // onActivityCreated, brings up the keyboard on it.
                    securityCodeInput.requestFocus();
                    if (securityCode != null) {
                        securityCodeInput.setText(securityCode);
                    }
                    break;
                case 3:
                case 4: {
                    iconView = (ImageView) inputView.findViewById(ViewIds.cardIcon);
                    residenceCardNumberInput = (EditText) inputView.findViewById(ViewIds.residenceCardNumberInput);
                    permanentNumberInput = (EditText) inputView.findViewById(ViewIds.permanentNumberInput);
                    permanentSuffixInput = (EditText) inputView.findViewById(ViewIds.permanentSuffixInput);

                    // The shared filters are applied to the number field and the suffix field;
                    // permanentNumberInput is left without them.
                    InputFilter[] filters = ChipInputType.filters;
                    residenceCardNumberInput.setFilters(filters);
                    permanentSuffixInput.setFilters(filters);

                    // Shows only the field for the current subState and sets the matching title,
                    // icon and button text.
                    updateInputVisibility();
                    break;
                }
                case 5:
                case 6:
                    driverLicensePinInput = (ChipDriverLicenseInputPinEditView) inputView.findViewById(ViewIds.driverLicensePinInput);
                    // The PIN is centred in its field, and any PIN restored or passed in is filled
                    // in below.
                    driverLicensePinInput.setInputFieldGravity(Gravity.CENTER);
                    driverLicensePinInput.requestFocus();
                    if (driverLicensePin != null) {
                        driverLicensePinInput.setInputFieldText(driverLicensePin);
                    }
                    break;
                default:
                    break;
            }
        }

        return dialog;
    }

    /**
     * Only usable for input type ordinals 3 and 4, because it uses iconView and the three
     * residence card fields. Title, icon and confirm button text come from the resource ids on
     * subState. All three fields are hidden and then one is shown: ordinals 0 and 3 show the card
     * number field, 1 and 4 the permanent number field, and 2 and 5 the suffix field; any other
     * ordinal leaves all three hidden.
     */
    public final void updateInputVisibility() {
        titleView.setText(subState.type);

        iconView.setImageResource(subState.labelId);
        residenceCardNumberInput.setVisibility(View.GONE);
        permanentNumberInput.setVisibility(View.GONE);
        permanentSuffixInput.setVisibility(View.GONE);

        confirmButton.setText(subState.lengthId);

        switch (subState.ordinal()) {
            case 0:
            case 3:
                residenceCardNumberInput.setVisibility(View.VISIBLE);
                residenceCardNumberInput.requestFocus();
                break;
            case 2:
            case 5:
                permanentSuffixInput.setVisibility(View.VISIBLE);
                permanentSuffixInput.requestFocus();
                break;
            case 1:
            case 4:
                permanentNumberInput.setVisibility(View.VISIBLE);
                permanentNumberInput.requestFocus();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a birthday from the current picker values. The era index selects an entry of
     * inputType.eras that gives the era, the era year and the Gregorian year together, so picking
     * index 2 takes all three from eras[2]. Month and day are passed through as picked. An index
     * outside the array throws IllegalArgumentException.
     */
    public final MyNumberBirthday buildBirthday() {
        final int eraIndex = eraPicker.getValue();
        if (eraIndex < 0 || eraIndex > inputType.eras.length - 1) {
            throw new IllegalArgumentException("index parameter error.");
        }
        EraYear eraYear = inputType.eras[eraIndex];
        return new MyNumberBirthday(eraYear.era, eraYear.eraYear, eraYear.year, monthPicker.getValue(), dayPicker.getValue(), isWarekiEra);
    }

    /**
     * Moves the pickers to birthday, if there is one, and then relabels eraPicker for the current
     * display mode.
     */
    public final void updateBirthdayPickers() {
        if (birthday != null) {
            isWarekiEra = birthday.isWareki;
            // Index of the entry matching the birthday's era and era year, or -1
            int eraIndex = 0;
            // Linear search for the first entry whose era and era year both equal the birthday's;
            // the Gregorian year is not compared.
            while (true) {
                EraYear[] eras = inputType.eras;
                if (eraIndex >= eras.length) {
                    eraIndex = -1;
                    break;
                }
                EraYear entry = eras[eraIndex];
                if (entry.era == birthday.era && entry.eraYear == birthday.eraYear) {
                    break;
                }
                eraIndex++;
            }
            // Month and day picker values are the plain numbers, so they are set directly without
            // an index lookup.
            eraPicker.setValue(eraIndex);
            monthPicker.setValue(birthday.month);
            dayPicker.setValue(birthday.day);
        }

        // Both label sets have one label per entry in inputType.eras, so switching modes changes
        // only what is shown and keeps the selected index.
        if (isWarekiEra) {
            eraToggleButton.setText(StringIds.eraToggleWareki);
            ArrayList<String> labels = new ArrayList<>();
            for (EraYear entry : inputType.eras) {
                labels.add(entry.label);
            }
            eraPicker.setDisplayedValues(labels.toArray(new String[0]));
        } else {
            eraToggleButton.setText(StringIds.eraToggleWestern);
            ArrayList<String> labels = new ArrayList<>();
            for (EraYear entry : inputType.eras) {
                labels.add(entry.year + "\u5e74");
            }
            eraPicker.setDisplayedValues(labels.toArray(new String[0]));
        }
    }

    /**
     * Handles a confirm press for any input type. Each branch takes the value from its widget, may
     * validate it, writes it into the target view, refreshes that view, logs a KPI event through
     * the listener chain when one is set, and then dismisses. A failed PIN check and a residence
     * card step that is not yet finished leave the dialog open.
     */
    public static void onConfirm(IdDocumentInputDialogFragment fragment) {
        switch (fragment.inputType.ordinal()) {
            case 5: {
                // The PIN must be exactly four ASCII digits; otherwise nothing is written, nothing
                // is logged and the dialog stays open.
                if (Pattern.compile("^[0-9]{4}$").matcher(fragment.driverLicensePinInput.getInputFieldText()).matches()) {
                    ChipDriverLicenseInputPinView view = (ChipDriverLicenseInputPinView) fragment.driverLicenseDataView;
                    // Ordinal 5 fills the view's first PIN field and ordinal 6 fills the second;
                    // everything else in these two branches is the same.
                    view.firstPinField.setInputFieldText(fragment.driverLicensePinInput.getInputFieldText());
                    view.updateNextButton();
                    Tag5 listener = view.driverLicenseInputListener;
                    if (listener != null) {
                        // The analytics state is reached through the listener's fragment and
                        // presenter. The listener must be a ReaderHolder, or the cast throws
                        // ClassCastException.
                        CardReadPresenter presenter = ((ReaderHolder) listener).fragment.presenter;
                        SessionStateMachine settings = presenter.hub.analytics.holder.state;
                        ComplyStep processType = settings.camera;
                        DocumentRequest processMode = settings.sessionInfo;
                        AnalyticsLogger logger = (AnalyticsLogger) presenter.eventSink;
                        DocumentType documentType = DocumentType.DRIVER_LICENSE;
                        // A result of 0 from StepCalculator means no event is logged. A nonzero
                        // code is wrapped in an ErrorInfo whose first argument differs by branch:
                        // 6 and 7 for the two PIN fields, and 8, 9 and 10 for birthday, expiry
                        // year and security code.
                        int eventCode = StepCalculator.calculate(processType, documentType, processMode, null);
                        ErrorInfo event;
                        if (eventCode != 0) {
                            event = new ErrorInfo(6, eventCode, documentType);
                        } else {
                            event = null;
                        }
                        if (event != null) {
                            NameValue2 params = event.toResult(null);
                            // The KPI payload is sent under the name "eventId", using the code
                            // built from the event and the parameters from toResult.
                            EventPayload payload = new EventPayload("eventId", event.buildCode(), params);
                            logger.logKpi(payload);
                        }
                    }
                    fragment.dismiss();
                }
                break;
            }
            case 6: {
                if (Pattern.compile("^[0-9]{4}$").matcher(fragment.driverLicensePinInput.getInputFieldText()).matches()) {
                    ChipDriverLicenseInputPinView view = (ChipDriverLicenseInputPinView) fragment.driverLicenseDataView;
                    view.secondPinField.setInputFieldText(fragment.driverLicensePinInput.getInputFieldText());
                    view.updateNextButton();
                    Tag5 listener = view.driverLicenseInputListener;
                    if (listener != null) {
                        CardReadPresenter presenter = ((ReaderHolder) listener).fragment.presenter;
                        SessionStateMachine settings = presenter.hub.analytics.holder.state;
                        ComplyStep processType = settings.camera;
                        DocumentRequest processMode = settings.sessionInfo;
                        AnalyticsLogger logger = (AnalyticsLogger) presenter.eventSink;
                        DocumentType documentType = DocumentType.DRIVER_LICENSE;
                        int eventCode = StepCalculator.calculate(processType, documentType, processMode, null);
                        ErrorInfo event;
                        if (eventCode != 0) {
                            event = new ErrorInfo(7, eventCode, documentType);
                        } else {
                            event = null;
                        }
                        if (event != null) {
                            NameValue2 params = event.toResult(null);
                            EventPayload payload = new EventPayload("eventId", event.buildCode(), params);
                            logger.logKpi(payload);
                        }
                    }
                    fragment.dismiss();
                }
                break;
            }
            case 0: {
                // buildBirthday can throw before any view is changed, in which case the dialog
                // stays open.
                MyNumberBirthday birthday = fragment.buildBirthday();
                ChipMyNumberInputDataView view = (ChipMyNumberInputDataView) fragment.myNumberDataView;
                view.setBirthday(birthday);
                view.refreshDisplay();
                DocumentElement listener = view.myNumberInputListener;
                if (listener != null) {
                    // In the My Number branches the listener must be a ProxyWrapper, and its
                    // delegate supplies the presenter.
                    CardReadPresenter presenter = ((ProxyWrapper) listener).delegate.presenter;
                    SessionStateMachine settings = presenter.hub.analytics.holder.state;
                    ComplyStep processType = settings.camera;
                    DocumentRequest processMode = settings.sessionInfo;
                    AnalyticsLogger logger = (AnalyticsLogger) presenter.eventSink;
                    DocumentType documentType = DocumentType.MY_NUMBER_CARD;
                    int eventCode = StepCalculator.calculate(processType, documentType, processMode, null);
                    ErrorInfo event;
                    if (eventCode != 0) {
                        event = new ErrorInfo(8, eventCode, documentType);
                    } else {
                        event = null;
                    }
                    if (event != null) {
                        NameValue2 params = event.toResult(null);
                        EventPayload payload = new EventPayload("eventId", event.buildCode(), params);
                        logger.logKpi(payload);
                    }
                }
                fragment.dismiss();
                break;
            }
            case 1: {
                // The picker range means the year handed to the view is always between 2016 and
                // 2039.
                int selectedYear = fragment.expireYearPicker.getValue();
                ChipMyNumberInputDataView view = (ChipMyNumberInputDataView) fragment.myNumberDataView;
                view.setExpireYear(selectedYear);
                view.refreshDisplay();
                DocumentElement listener = view.myNumberInputListener;
                if (listener != null) {
                    CardReadPresenter presenter = ((ProxyWrapper) listener).delegate.presenter;
                    SessionStateMachine settings = presenter.hub.analytics.holder.state;
                    ComplyStep processType = settings.camera;
                    DocumentRequest processMode = settings.sessionInfo;
                    AnalyticsLogger logger = (AnalyticsLogger) presenter.eventSink;
                    DocumentType documentType = DocumentType.MY_NUMBER_CARD;
                    int eventCode = StepCalculator.calculate(processType, documentType, processMode, null);
                    ErrorInfo event;
                    if (eventCode != 0) {
                        event = new ErrorInfo(9, eventCode, documentType);
                    } else {
                        event = null;
                    }
                    if (event != null) {
                        NameValue2 params = event.toResult(null);
                        EventPayload payload = new EventPayload("eventId", event.buildCode(), params);
                        logger.logKpi(payload);
                    }
                }
                fragment.dismiss();
                break;
            }
            case 2: {
                String securityCode = fragment.securityCodeInput.getText().toString();
                // Only a four-digit code is written to the view and logged, but the dismiss below
                // runs whether or not the code matched.
                if (Pattern.compile("^[0-9]{4}$").matcher(securityCode).matches()) {
                    ChipMyNumberInputDataView view = (ChipMyNumberInputDataView) fragment.myNumberDataView;
                    view.setSecurityCode(securityCode);
                    view.refreshDisplay();
                    DocumentElement listener = view.myNumberInputListener;
                    if (listener != null) {
                        CardReadPresenter presenter = ((ProxyWrapper) listener).delegate.presenter;
                        SessionStateMachine settings = presenter.hub.analytics.holder.state;
                        ComplyStep processType = settings.camera;
                        DocumentRequest processMode = settings.sessionInfo;
                        AnalyticsLogger logger = (AnalyticsLogger) presenter.eventSink;
                        DocumentType documentType = DocumentType.MY_NUMBER_CARD;
                        int eventCode = StepCalculator.calculate(processType, documentType, processMode, null);
                        ErrorInfo event;
                        if (eventCode != 0) {
                            event = new ErrorInfo(10, eventCode, documentType);
                        } else {
                            event = null;
                        }
                        if (event != null) {
                            NameValue2 params = event.toResult(null);
                            EventPayload payload = new EventPayload("eventId", event.buildCode(), params);
                            logger.logKpi(payload);
                        }
                    }
                }
                fragment.dismiss();
                break;
            }
            case 3:
            case 4: {
                // Pass the text of the active field to the card view's listener
                switch (fragment.subState.ordinal()) {
                    case 0:
                    case 3: {
                        String text = fragment.residenceCardNumberInput.getText().toString();
                        MessageSink listener = ((LiquidChipResidenceCardInputDataView) fragment.residenceCardDataView).residenceInputListener;
                        if (listener != null) {
                            listener.onInfo(text);
                        }
                        break;
                    }
                    case 1:
                    case 4: {
                        String text = fragment.permanentNumberInput.getText().toString();
                        MessageSink listener = ((LiquidChipResidenceCardInputDataView) fragment.residenceCardDataView).residenceInputListener;
                        if (listener != null) {
                            listener.onWarning(text);
                        }
                        break;
                    }
                    case 2:
                    case 5: {
                        String text = fragment.permanentSuffixInput.getText().toString();
                        MessageSink listener = ((LiquidChipResidenceCardInputDataView) fragment.residenceCardDataView).residenceInputListener;
                        if (listener != null) {
                            listener.onError(text);
                        }
                        break;
                    }
                    default:
                        break;
                }

                // Picks the field and pattern for the current part: two uppercase ASCII letters
                // for ordinals 0/3 and 2/5, and eight digits for 1/4. For example, "AB" passes the
                // letter check while "ab" and "A1" fail.
                Pattern pattern;
                String suffixInput;
                switch (fragment.subState.ordinal()) {
                    case 0:
                    case 3:
                        suffixInput = fragment.residenceCardNumberInput.getText().toString();
                        pattern = Pattern.compile("^[A-Z]{2}$");
                        break;
                    case 1:
                    case 4:
                        suffixInput = fragment.permanentNumberInput.getText().toString();
                        pattern = Pattern.compile("^[0-9]{8}$");
                        break;
                    case 2:
                    case 5:
                        suffixInput = fragment.permanentSuffixInput.getText().toString();
                        pattern = Pattern.compile("^[A-Z]{2}$");
                        break;
                    default:
                        // No field is being entered
                        return;
                }

                // When the text does not match, subState stays the same and the dialog stays on
                // the same field.
                if (pattern.matcher(suffixInput).matches()) {
                    CardFieldPart nextState;
                    // Fixed sequence: ordinal 0 leads to RESIDENCE_CARD_NUMBER, 1 to
                    // RESIDENCE_CARD_SUFFIX and 2 to END, while 3 leads to PERMANENT_NUMBER, 4 to
                    // PERMANENT_SUFFIX and 5 to END.
                    switch (fragment.subState.ordinal()) {
                        case 0:
                            nextState = CardFieldPart.RESIDENCE_CARD_NUMBER;
                            break;
                        case 1:
                            nextState = CardFieldPart.RESIDENCE_CARD_SUFFIX;
                            break;
                        case 2:
                            nextState = CardFieldPart.END;
                            break;
                        case 3:
                            nextState = CardFieldPart.PERMANENT_NUMBER;
                            break;
                        case 4:
                            nextState = CardFieldPart.PERMANENT_SUFFIX;
                            break;
                        case 5:
                            nextState = CardFieldPart.END;
                            break;
                        default:
                            nextState = null;
                            break;
                    }
                    // The fragment field is updated before the END check, so updateInputVisibility
                    // below already reads the new part.
                    fragment.subState = nextState;

                    if (nextState == CardFieldPart.END) {
                        // At END, the current text of all three fields is copied into the card
                        // view, including fields that are hidden and were never shown in this
                        // sequence.
                        String firstPart = fragment.residenceCardNumberInput.getText().toString();
                        String secondPart = fragment.permanentNumberInput.getText().toString();
                        String thirdPart = fragment.permanentSuffixInput.getText().toString();
                        LiquidChipResidenceCardInputDataView view = (LiquidChipResidenceCardInputDataView) fragment.residenceCardDataView;
                        view.prefixText.setText(firstPart);
                        view.numberText.setText(secondPart);
                        view.suffixText.setText(thirdPart);
                        // The next button is enabled only when the prefix text just copied in is
                        // not empty.
                        view.changeNextButtonStatusListener.onResult(view.prefixText.getText().length() > 0);
                        fragment.dismiss();
                    } else {
                        // When the sequence is not finished, the dialog stays open and switches to
                        // the field for the new part.
                        fragment.updateInputVisibility();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

}
