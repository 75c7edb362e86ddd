/*
 * Collects the birthday, card expiry year and security code for a chip-reading step, each entered
 * through a dialog opened from a tapped row. Row taps go to listener objects that are given this
 * view, and the static show…Dialog methods find the hosting activity and hand a ShowDialogRunnable
 * to its UI thread. Values land in the fields through the setters or state restore. refreshDisplay
 * copies them into the text views and gates the next button on all three being present.
 * getInputData joins the displayed values into one digit string, and the fields survive recreation
 * through a Bundle.
 */
package asia.liquidinc.ekyc.applicant.document.chip.he.ui;

import res.LayoutIds;
import res.ViewIds;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import java.util.Locale;

import app.ekyc3.BirthdayDialogLauncher;
import app.ekyc3.ChipNumberClickListener;
import app.ekyc3.DocumentElement;
import app.ekyc3.FlagTag;
import app.ekyc3.MyNumberInputDialogBinder;
import app.ekyc3.MarkerInterface;
import app.ekyc3.MyNumberBirthday;
import app.ekyc3.MyNumberExpiryDialog;
import app.ekyc3.MyNumberInputClickListener;
import app.ekyc3.SecurityCodeClickListener;
import app.ekyc3.SecurityCodeDialogAction;
import app.ekyc3.ShowDialogRunnable;

public class ChipMyNumberInputDataView extends RelativeLayout implements MarkerInterface
{
  /**
   * refreshDisplay casts this to ChipMyNumberCardView to reach its nextButton, so it must be set
   * to such an instance through setChangeNextButtonStatusEvent before refreshDisplay runs.
   */
  public FlagTag nextButtonStatusListener;
  public DocumentElement myNumberInputListener;
  public MyNumberBirthday birthday;
  /**
   * 0 means no expiry year has been chosen: refreshDisplay then leaves the expiry text as it is
   * and keeps the next button disabled.
   */
  public int expireYear;
  /**
   * null means no code has been entered, which keeps the next button disabled.
   */
  public String securityCode;

  public TextView eraYearView;

  public TextView monthView;

  public TextView dayView;

  public TextView expireYearView;

  public TextView securityCodeView;

  public ChipMyNumberInputDataView(final Context context)
  {
    super(context);
  }

  public ChipMyNumberInputDataView(final Context context, final AttributeSet attrs)
  {
    super(context, attrs);

    // Inflating with attachToRoot true makes the layout's views children of this one, which is
    // what lets bindViews find them by id; bindViews must therefore run after this line.
    LayoutInflater.from(context).inflate(LayoutIds.chipMyNumberInputDataView, this, true);

    bindViews();
  }

  public ChipMyNumberInputDataView(final Context context, final AttributeSet attrs, final int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * Wires the three input rows to their click listeners. When the view is hosted directly in an
   * AppCompatActivity, it then shows the dialog from MyNumberInputDialogBinder.
   */
  public final void bindViews()
  {
    // The display fields are looked up before the listeners are set, so anything holding this view
    // can already use them.
    this.eraYearView = (TextView) this.findViewById(ViewIds.myNumberBirthdayYear);
    this.monthView = (TextView) this.findViewById(ViewIds.myNumberBirthdayMonth);
    this.dayView = (TextView) this.findViewById(ViewIds.myNumberBirthdayDay);
    this.expireYearView = (TextView) this.findViewById(ViewIds.myNumberExpireYear);
    this.securityCodeView = (TextView) this.findViewById(ViewIds.myNumberSecurityCode);

    findViewById(ViewIds.myNumberBirthdayInput).setOnClickListener(new ChipNumberClickListener(this));
    findViewById(ViewIds.myNumberExpireYearInput).setOnClickListener(new MyNumberInputClickListener(this));
    findViewById(ViewIds.myNumberSecurityCodeInput).setOnClickListener(new SecurityCodeClickListener(this));

    // With no AppCompatActivity the method stops here, but the three row listeners are already in
    // place.
    AppCompatActivity activity = getAppCompatActivity();

    if (activity == null)
    {
      return;
    }

    MyNumberInputDialogBinder inputAuthDialogBinder = new MyNumberInputDialogBinder(this);

    FragmentManager fragmentManager = activity.getSupportFragmentManager();

    if (fragmentManager == null)
    {
      return;
    }
    // runOnUiThread runs the runnable at once on the UI thread, or posts it there from any other
    // thread.
    activity.runOnUiThread(new ShowDialogRunnable(inputAuthDialogBinder, activity, fragmentManager));
  }

  /**
   * Returns the context only when it is itself an AppCompatActivity instance; any other context
   * yields null, which every caller here treats as "show nothing".
   */
  private AppCompatActivity getAppCompatActivity()
  {
    Context context = getContext();

    if (context instanceof AppCompatActivity)
    {
      return (AppCompatActivity) context;
    }

    return null;
  }

  /**
   * Each of the three static show methods follows the same steps and differs only in the dialog
   * object: it returns silently when there is no AppCompatActivity or fragment manager, and
   * otherwise shows the dialog on the UI thread.
   */
  public static void showBirthdayDialog(final ChipMyNumberInputDataView view)
  {
    AppCompatActivity activity = view.getAppCompatActivity();

    if (activity == null)
    {
      return;
    }

    BirthdayDialogLauncher inputAuthDialogBinder = new BirthdayDialogLauncher(view);
    FragmentManager fragmentManager = activity.getSupportFragmentManager();

    if (fragmentManager == null)
    {
      return;
    }
    activity.runOnUiThread(new ShowDialogRunnable(inputAuthDialogBinder, activity, fragmentManager));
  }

  public static void showExpireYearDialog(final ChipMyNumberInputDataView view)
  {
    AppCompatActivity activity = view.getAppCompatActivity();

    if (activity == null)
    {
      return;
    }

    MyNumberExpiryDialog dialog = new MyNumberExpiryDialog(view);
    FragmentManager fragmentManager = activity.getSupportFragmentManager();

    if (fragmentManager == null)
    {
      return;
    }
    activity.runOnUiThread(new ShowDialogRunnable(dialog, activity, fragmentManager));
  }

  public static void showSecurityCodeDialog(final ChipMyNumberInputDataView view)
  {
    AppCompatActivity activity = view.getAppCompatActivity();

    if (activity == null)
    {
      return;
    }

    SecurityCodeDialogAction dialog = new SecurityCodeDialogAction(view);
    FragmentManager fragmentManager = activity.getSupportFragmentManager();

    if (fragmentManager == null)
    {
      return;
    }
    activity.runOnUiThread(new ShowDialogRunnable(dialog, activity, fragmentManager));
  }

  public MyNumberBirthday getMyNumberBirthday()
  {
    return this.birthday;
  }

  public int getMyNumberExpireYear()
  {
    return expireYear;
  }

  public String getMyNumberSecurityCode()
  {
    return securityCode;
  }

  /**
   * Example: a Japanese-era birthday with eraYear 1 shows the era name followed by "元", eraYear 12
   * shows the era name followed by "12", and a Gregorian birthday shows the full year, such as
   * "1985"; month and day are shown without padding.
   */
  public final void refreshDisplay()
  {
    MyNumberBirthday s = this.birthday;
    if (s != null)
    {
      // Japanese-era years show the era name and year, with "元" for the first year of an era
      this.eraYearView.setText(
                             s.isWareki ? (s.era.eraName + (s.eraYear == 1 ? "元" : Integer.valueOf(s.eraYear))) : String.valueOf(s.year));
      this.monthView.setText(String.valueOf(s.month));
      this.dayView.setText(String.valueOf(s.day));
    }
    if (this.expireYear != 0)
    {
      this.expireYearView.setText(String.valueOf(this.expireYear));
    }
    // The security code text is written on every call, unlike the expiry year. After this, the
    // next button is enabled only when birthday is non-null, expireYear is non-zero and
    // securityCode is non-null.
    this.securityCodeView.setText(this.securityCode);
    ((ChipMyNumberCardView) this.nextButtonStatusListener).nextButton.setEnabled((this.birthday != null) && (this.expireYear != 0) && (this.securityCode != null));
  }

  /**
   * The three setters only store values; the views and the next button change only when
   * refreshDisplay runs afterwards.
   */
  public void setBirthday(MyNumberBirthday birthdate)
  {
    this.birthday = birthdate;
  }

  public void setExpireYear(int expireYear)
  {
    this.expireYear = expireYear;
  }

  public void setSecurityCode(final String securityCode)
  {
    this.securityCode = securityCode;
  }

  @Override
  public final Parcelable onSaveInstanceState()
  {
    // The keys written here must match those read in onRestoreInstanceState.
    Bundle s = new Bundle();
    s.putParcelable("super", super.onSaveInstanceState());
    s.putSerializable("birthday", getMyNumberBirthday());
    s.putInt("expireYear", getMyNumberExpireYear());
    s.putString("securityCode", getMyNumberSecurityCode());
    return s;
  }

  @Override
  public final void onRestoreInstanceState(final Parcelable state)
  {
    // A state that is not a Bundle goes unchanged to the superclass, and the fields are left as
    // they are.
    Parcelable superState = state;
    if (state instanceof Bundle)
    {
      Bundle s = (Bundle) state;
      superState = s.getParcelable("super");
      setBirthday((MyNumberBirthday) s.getSerializable("birthday"));
      // getInt returns 0 when the key is absent, which reads as "no expiry year". Restoring sets
      // only the fields; the views update only on a later refreshDisplay.
      setExpireYear(s.getInt("expireYear"));
      setSecurityCode(s.getString("securityCode"));
    }
    super.onRestoreInstanceState(superState);
  }

  public void setOnMyNumberInputListener(final DocumentElement listener)
  {
    this.myNumberInputListener = listener;
  }

  public void setChangeNextButtonStatusEvent(final FlagTag listener)
  {
    this.nextButtonStatusListener = listener;
  }

  /**
   * Needs a non-null birthday, which it dereferences. The expiry year and security code come from
   * the text views, not from the fields, so they reflect the last refreshDisplay.
   */
  public String getInputData()
  {
    MyNumberBirthday birthdate1 = this.birthday;
    String expireYear1 = this.expireYearView.getText().toString();
    String securityCode1 = this.securityCodeView.getText().toString();

    // Two-digit year, month and day, followed by the expiry year and the security code
    String yearPart;
    if (birthdate1.isWareki)
    {
      // Era years are zero-padded to two digits, for example eraYear 5 gives "05".
      yearPart = birthdate1.eraYear >= 10 ? String.valueOf(birthdate1.eraYear) : "0" + birthdate1.eraYear;
    }
    else
    {
      // Only the last two digits of a Gregorian year are kept: 1985 gives "85" and 2003 gives
      // "03".
      yearPart = String.format(Locale.US, "%02d", Integer.valueOf(birthdate1.year % 100));
    }
    // Month and day are padded in the same way: month 3 and day 7 give "03" and "07".
    String monthPart = birthdate1.month >= 10 ? String.valueOf(birthdate1.month) : "0" + birthdate1.month;
    String dayPart = birthdate1.day >= 10 ? String.valueOf(birthdate1.day) : "0" + birthdate1.day;

    // Example: era year 5, month 3 and day 7, with "2030" and "1234" displayed, give "0503072030"
    // followed by "1234".
    return new StringBuilder().append(yearPart + monthPart + dayPart)
                              .append(expireYear1)
                              .append(securityCode1)
                              .toString();
  }
}
