/*
 * Robolectric tests of the amortization chart. openChart() goes through the real calculator, so
 * the chart gets the intent that screen builds. Dialogs are found as ShadowAlertDialog's latest
 * dialog. The main looper is idled after clicks because the next dialog or toast is posted rather
 * than shown at once. A null next started intent proves nothing was launched.
 */
package com.syvobex.easyemicalculator;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NavUtils;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AmortizationChartActivityTest {

    @Before
    public void setUp() {
        // Fixes the SIM country before any screen is built; every expected amount in these tests
        // uses the $ form.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("us");
    }

    /** Calculates 100000 at 12% over 12 months and opens the chart through the calculator's button. */
    private static ActivityController<AmortizationChartActivity> openChart() {
        EMICalculatorActivity calculator = Robolectric.buildActivity(EMICalculatorActivity.class).setup().get();
        ((EditText) calculator.findViewById(R.id.etLoan)).setText("100000");
        ((EditText) calculator.findViewById(R.id.etRate)).setText("12");
        ((EditText) calculator.findViewById(R.id.etTenure)).setText("12");
        // Calculate must run before the chart button, which toasts instead of starting the chart
        // when no result is shown.
        calculator.findViewById(R.id.bCalcEMI).performClick();
        calculator.findViewById(R.id.bCreateAmChart).performClick();
        return Robolectric.buildActivity(AmortizationChartActivity.class, shadowOf(calculator).getNextStartedActivity()).setup();
    }

    private static String[] row(AmortizationChartActivity chart, int installment) {
        // Child 0 of the table is the header row, so index n is installment n; that is why the
        // table holds 13 children for 12 months.
        TableRow row = (TableRow) ((TableLayout) chart.findViewById(R.id.tableChart)).getChildAt(installment);
        String[] cells = new String[row.getChildCount()];
        for (int i = 0; i < cells.length; i++)
            cells[i] = ((TextView) row.getChildAt(i)).getText().toString();
        return cells;
    }

    @Test
    public void chartShowsTheHeadingAndARowAMonth() {
        AmortizationChartActivity chart = openChart().get();
        // 12% a year is 1% a month. The annuity formula P·r·(1+r)^n/((1+r)^n−1) with P 100000, r
        // 0.01 and n 12 gives 8884.8788, shown as 8,884.88.
        assertEquals("Loan: $100,000.00 @ 12.0% p.a. for 12 months. EMI: $8,884.88",
                ((TextView) chart.findViewById(R.id.tvHeading)).getText().toString());
        assertEquals(13, ((TableLayout) chart.findViewById(R.id.tableChart)).getChildCount());
        // Row 1: interest is 1% of 100000 = 1,000.00, principal is 8,884.88 − 1,000.00 = 7,884.88,
        // and the balance falls to 92,115.12. Row 2 charges 1% of that balance, 921.15.
        assertEquals("1|1,000.00|7,884.88|92,115.12", String.join("|", row(chart, 1)));
        assertEquals("2|921.15|7,963.73|84,151.39", String.join("|", row(chart, 2)));
        assertEquals("0.00", row(chart, 12)[3]);
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void highDensityShowsCurrencySymbols() {
        AmortizationChartActivity chart = openChart().get();
        assertEquals("1|$1,000.00|$7,884.88|$92,115.12", String.join("|", row(chart, 1)));
    }

    /**
     * A long click on a row opens a dialog of totals summed from row 1 up to that row, not that
     * row's own figures.
     */
    private static void assertDetails(AmortizationChartActivity chart, int installment, String interest, String principal, String amount) {
        ((TableLayout) chart.findViewById(R.id.tableChart)).getChildAt(installment).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Paid up to installment " + installment, shadowOf(dialog).getTitle().toString());
        assertEquals("Interest:\t\t" + interest + "\nPrincipal:\t\t" + principal + "\nTotal amount:\t" + amount,
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void longClickShowsWhatWasPaidUpToTheRow() {
        AmortizationChartActivity chart = openChart().get();
        assertDetails(chart, 1, "$1,000.00", "$7,884.88", "$8,884.88");
        // Interest is 1,000.00 + 921.15 = 1,921.15 and principal is 7,884.88 + 7,963.73 =
        // 15,848.61.
        assertDetails(chart, 2, "$1,921.15", "$15,848.61", "$17,769.76");
        // Interest totals 6,618.55, a cent below 12 × 8,884.88 − 100,000. So the expected sums do
        // not come from the rounded EMI.
        assertDetails(chart, 12, "$6,618.55", "$100,000.00", "$106,618.55");
    }

    /** Share from the menu: checks the toast and the picker starting today, then picks the date. */
    private static void shareAndPick(AmortizationChartActivity chart, int year, int month, int day) {
        shadowOf(chart).clickMenuItem(R.id.action_share);
        // The picker is looked up as a DialogFragment by tag. It appears only after the looper
        // runs the pending fragment transaction.
        shadowOf(getMainLooper()).idle();
        assertEquals(chart.getString(R.string.share_text_select_date), ShadowToast.getTextOfLatestToast());
        DialogFragment picker = (DialogFragment) chart.getSupportFragmentManager().findFragmentByTag("Date Picker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), dialog.getDatePicker().getYear());
        assertEquals(today.get(Calendar.MONTH), dialog.getDatePicker().getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), dialog.getDatePicker().getDayOfMonth());
        // updateDate sets the picker without user input; the positive button then hands that date
        // to the screen.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * A null name leaves the dialog's text as it is. The dialog's custom view is expected to be
     * the EditText itself.
     */
    private static void answer(String name, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (name != null)
            ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Uses the default locale's default date style, the form the HTML rows are expected to use.
     */
    private static String date(int year, int month, int day) {
        return DateFormat.getDateInstance().format(new GregorianCalendar(year, month, day).getTime());
    }

    @Test
    public void shareWritesTheChartFileAndSharesIt() throws Exception {
        // Storage is reported mounted, so the flow goes on to the file-name dialog instead of the
        // plain-text offer.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AmortizationChartActivity chart = openChart().get();
        shareAndPick(chart, 2025, Calendar.JANUARY, 31);
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        // The name field is prefilled with the chart's title. Accepting it unchanged writes
        // charts/Amortization Chart.html under getFilesDir().
        assertEquals(chart.getString(R.string.title_activity_display_amortization_chart),
                ((EditText) shadowOf(nameDialog).getView()).getText().toString());
        answer(null, DialogInterface.BUTTON_POSITIVE);

        File file = new File(chart.getFilesDir(), "charts/Amortization Chart.html");
        String html = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(html.contains("<td colspan=3>Loan amount:</td><td colspan=2>$100,000.00</td>"));
        assertTrue(html.contains("<td colspan=3>Total interest:</td><td colspan=2>$6,618.55</td>"));
        assertTrue(html.contains("<td colspan=3>Effective annual rate:</td><td colspan=2>6.61%</td>"));
        // The first installment falls on the picked day. Later ones keep that day of month, moved
        // back to the month's last day when the month is shorter (28 in February), and back to 31
        // when the month allows.
        assertTrue(html.contains("<td>1</td><td>" + date(2025, Calendar.JANUARY, 31) + "</td><td align=\"right\">$1,000.00</td>"));
        assertTrue(html.contains("<td>2</td><td>" + date(2025, Calendar.FEBRUARY, 28) + "</td>"));
        assertTrue(html.contains("<td>3</td><td>" + date(2025, Calendar.MARCH, 31) + "</td>"));
        assertTrue(html.contains("<td>12</td><td>" + date(2025, Calendar.DECEMBER, 31) + "</td>"));
        assertFalse(html.contains("<td>13</td>"));

        // The share goes through a chooser wrapping a SEND intent. Its stream is a content URI
        // with read permission granted, not a file path.
        Intent chooser = shadowOf(chart).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.example.file_provider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Tenure: 1 year\n"));

        // Sharing again under the same name must not overwrite: a toast reports that the name
        // exists and no chooser starts.
        shareAndPick(chart, 2025, Calendar.JANUARY, 31);
        answer("Amortization Chart", DialogInterface.BUTTON_POSITIVE);
        assertEquals(chart.getString(R.string.share_alert_file_name_exists), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chart).getNextStartedActivity());

        // Cancelling the name dialog writes nothing and starts nothing, even with a new name
        // typed.
        shareAndPick(chart, 2025, Calendar.JANUARY, 31);
        answer("other", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(new File(chart.getFilesDir(), "charts/other.html").exists());
        assertNull(shadowOf(chart).getNextStartedActivity());
    }

    @Test
    public void shareWithoutStorageOffersPlainText() {
        // With storage removed, the picked date leads to a dialog asking whether to go on with
        // text only.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AmortizationChartActivity chart = openChart().get();
        shareAndPick(chart, 2025, Calendar.JANUARY, 1);
        assertEquals(chart.getString(R.string.share_text_no_storage_continue),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(null, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(chart).getNextStartedActivity());

        shareAndPick(chart, 2025, Calendar.JANUARY, 1);
        answer(null, DialogInterface.BUTTON_POSITIVE);
        // The positive answer shares text/plain with no stream, and the charts folder is never
        // created.
        Intent send = shadowOf(chart).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("EMI: $8,884.88\n"));
        assertFalse(new File(chart.getFilesDir(), "charts").exists());
    }

    @Test
    public void upLeadsToTheCalculatorAndAboutOpens() {
        AmortizationChartActivity chart = openChart().get();
        assertEquals(EMICalculatorActivity.class.getName(),
                NavUtils.getParentActivityIntent(chart).getComponent().getClassName());
        shadowOf(chart).clickMenuItem(R.id.action_about);
        assertEquals(About.class.getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interstitialLoadsAtCreateAndShowsOnPause() throws Exception {
        ActivityController<AmortizationChartActivity> controller = openChart();
        // interstitialAd is private, so reflection reads it; the test breaks if that field is
        // renamed.
        Field field = AmortizationChartActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        com.google.android.gms.ads.InterstitialAd interstitial = (com.google.android.gms.ads.InterstitialAd) field.get(controller.get());
        assertNotNull(interstitial);
        assertTrue(interstitial.isLoaded());
        // Pausing is expected to show the ad, after which it no longer reports loaded.
        controller.pause();
        assertFalse(interstitial.isLoaded());
    }
}
