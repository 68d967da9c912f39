/*
 * Robolectric tests of the calculator screen. Inputs go in through the real fields and radio
 * group, and results are read back from views. The SharedPreferences file opened in setUp is read
 * or seeded directly to check what the screen saves and restores. key_isMonths is true when the
 * months button is checked. The preferences carry over between start() calls within one test,
 * which the restore tests rely on.
 */
package com.syvobex.easyemicalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EMICalculatorActivityTest {
    private Context context;
    private SharedPreferences saved;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The SIM country is fixed before each test; expected amounts use the $ form.
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        saved = context.getSharedPreferences("activityStateSharedPref", Context.MODE_PRIVATE);
    }

    private ActivityController<EMICalculatorActivity> start() {
        return Robolectric.buildActivity(EMICalculatorActivity.class).setup();
    }

    /** Types the inputs as a user does; null leaves a field as it is. */
    private static void type(EMICalculatorActivity activity, String loan, String rate, String tenure, boolean years) {
        if (loan != null) ((EditText) activity.findViewById(R.id.etLoan)).setText(loan);
        if (rate != null) ((EditText) activity.findViewById(R.id.etRate)).setText(rate);
        if (tenure != null) ((EditText) activity.findViewById(R.id.etTenure)).setText(tenure);
        ((RadioGroup) activity.findViewById(R.id.rgTenureUnit)).check(years ? R.id.rbYears : R.id.rbMonths);
    }

    private static EMICalculatorActivity calculate(EMICalculatorActivity activity, String loan, String rate, String tenure, boolean years) {
        type(activity, loan, rate, tenure, years);
        // Typing alone never calculates; results come only from this click.
        activity.findViewById(R.id.bCalcEMI).performClick();
        return activity;
    }

    private static String text(EMICalculatorActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean resultsShown(EMICalculatorActivity activity) {
        return activity.findViewById(R.id.layoutResults).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startShowsEmptyFieldsOrTheSavedInputsWithTheirResult() {
        EMICalculatorActivity activity = start().get();
        assertEquals("", text(activity, R.id.etLoan));
        assertFalse(resultsShown(activity));

        // Seeding all four keys with commit() makes the next start restore the inputs and
        // calculate at once, as if the button had been pressed.
        saved.edit().putString("key_loan", "1200").putString("key_rate", "12").putString("key_tenure", "2")
                .putBoolean("key_isMonths", true).commit();
        activity = start().get();
        assertEquals("1200", text(activity, R.id.etLoan));
        assertTrue(resultsShown(activity));
        // 1200 at 1% a month over 2 months: 1200 × 0.01 × 1.0201 / 0.0201 = 609.0149, shown as
        // 609.01.
        assertEquals("EMI: $609.01", text(activity, R.id.tvDisplayEMI));

        // Only key_loan is replaced. An unparseable value is still put back into the field, but no
        // result is shown.
        saved.edit().putString("key_loan", ".").commit();
        activity = start().get();
        assertEquals(".", text(activity, R.id.etLoan));
        assertFalse(resultsShown(activity));
    }

    @Test
    public void calculateShowsTheResultsAndSavesTheInputs() {
        EMICalculatorActivity activity = calculate(start().get(), "1200", "12", "2", false);
        assertTrue(resultsShown(activity));
        assertEquals("EMI: $609.01", text(activity, R.id.tvDisplayEMI));
        // Totals use the unrounded EMI: 2 × 609.0149 = 1,218.0298, so interest is 18.03.
        assertEquals("$18.03", text(activity, R.id.tvTotalInterestValue));
        assertEquals("$1,218.03", text(activity, R.id.tvTotalAmountValue));
        // 18.03 / 1200 over 2 months is about 0.75% a month, and 12 times that is about 9.01% a
        // year.
        assertEquals("0.75%", text(activity, R.id.tvEffRMonthlyValue));
        assertEquals("9.01%", text(activity, R.id.tvEffRAnnualValue));
        assertEquals("1200", saved.getString("key_loan", null));
        assertEquals("12", saved.getString("key_rate", null));
        assertEquals("2", saved.getString("key_tenure", null));
        // Saved as true because the months button was checked (years false).
        assertTrue(saved.getBoolean("key_isMonths", false));
    }

    @Test
    public void yearsAreTurnedIntoMonths() {
        EMICalculatorActivity activity = calculate(start().get(), "100000", "12", "12", false);
        String emiForTwelveMonths = text(activity, R.id.tvDisplayEMI);
        String interestForTwelveMonths = text(activity, R.id.tvTotalInterestValue);
        // Nulls keep loan and rate. 1 year must give the same EMI and interest as 12 months, and
        // key_isMonths turns false.
        calculate(activity, null, null, "1", true);
        assertEquals(emiForTwelveMonths, text(activity, R.id.tvDisplayEMI));
        assertEquals(interestForTwelveMonths, text(activity, R.id.tvTotalInterestValue));
        assertFalse(saved.getBoolean("key_isMonths", true));
    }

    @Test
    public void badInputToastsTheFirstFailingFieldAndHidesTheResults() {
        EMICalculatorActivity activity = start().get();
        // Each row is loan, rate, tenure and the name of the expected toast string. Fields are
        // checked in the order loan, rate, tenure, so an empty rate is reported even when tenure
        // is also 0. Zero, a lone dot and values too large are all rejected.
        String[][] cases = {
                {"", "", "", "missingLoan"},
                {"0", "12", "2", "missingLoan"},
                {"100000000001", "12", "2", "missingLoan"},
                {".", "12", "2", "missingLoan"},
                {"1200", "", "0", "missingInterest"},
                {"1200", "0", "2", "missingInterest"},
                {"1200", ".", "2", "missingInterest"},
                {"1200", "12", "", "missingTenure"},
                {"1200", "12", "0", "missingTenure"},
                {"1200", "12", "99999999999", "missingTenure"},
        };
        for (String[] bad : cases) {
            // A valid calculation first makes the results visible, so the bad one is seen to hide
            // them.
            calculate(activity, "1200", "12", "2", false);
            calculate(activity, bad[0], bad[1], bad[2], false);
            int expected = context.getResources().getIdentifier(bad[3], "string", context.getPackageName());
            // The assertion message names the row, so a failure shows which case broke.
            assertEquals(String.join(",", bad), context.getString(expected), ShadowToast.getTextOfLatestToast());
            assertFalse(resultsShown(activity));
        }
        // 100000000000 passes while 100000000001 fails, so the loan's upper bound is inclusive.
        calculate(activity, "100000000000", "12", "2", false);
        assertTrue(resultsShown(activity));
    }

    @Test
    public void editingAFieldOrTheUnitHidesTheResultsAndDropsItsKey() {
        EMICalculatorActivity activity = start().get();
        // Each field is paired with the key its edit must remove; the other keys, key_isMonths
        // included, stay.
        Object[][] edits = {{R.id.etLoan, "key_loan"}, {R.id.etRate, "key_rate"}, {R.id.etTenure, "key_tenure"}};
        for (Object[] edit : edits) {
            calculate(activity, "1200", "12", "2", false);
            ((EditText) activity.findViewById((Integer) edit[0])).append("1");
            assertFalse(resultsShown(activity));
            assertFalse((String) edit[1], saved.contains((String) edit[1]));
            assertTrue(saved.contains("key_isMonths"));
        }
        calculate(activity, "1200", "12", "2", false);
        ((RadioGroup) activity.findViewById(R.id.rgTenureUnit)).check(R.id.rbYears);
        assertFalse(resultsShown(activity));
        assertFalse(saved.contains("key_isMonths"));
        assertTrue(saved.contains("key_loan"));
    }

    private static String sharedText(EMICalculatorActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareSendsTheLoanWithTheTenureInWords() {
        EMICalculatorActivity activity = calculate(start().get(), "100000", "12", "14", false);
        String text = sharedText(activity);
        assertTrue(text, text.contains("Loan amount: $100,000.00\n"));
        assertTrue(text, text.contains("Interest rate: 12.0%\n"));
        assertTrue(text, text.contains("Tenure: 1 year 2 months\n"));
        // The shared EMI must match the shown one without its "EMI: " prefix.
        assertTrue(text, text.contains("EMI: " + text(activity, R.id.tvDisplayEMI).substring("EMI: ".length()) + "\n"));
        assertTrue(text, text.contains("Total interest: " + text(activity, R.id.tvTotalInterestValue) + "\n"));

        // Each row is tenure, whether it is in years, and the expected wording. The newline in the
        // 12-month and 2-year rows proves that no month part follows.
        String[][] wordings = {{"1", "false", "1 month"}, {"11", "false", "11 months"}, {"12", "false", "1 year\n"},
                {"25", "false", "2 years 1 month"}, {"2", "true", "2 years\n"}};
        for (String[] wording : wordings) {
            calculate(activity, null, null, wording[0], Boolean.parseBoolean(wording[1]));
            assertTrue(sharedText(activity).contains("Tenure: " + wording[2]));
        }
    }

    @Test
    public void shareWithoutAResultToastsInstead() {
        // Changing the rate after calculating hides the result, so share must toast missingEmi and
        // start nothing.
        EMICalculatorActivity activity = calculate(start().get(), "1200", "12", "2", false);
        ((EditText) activity.findViewById(R.id.etRate)).setText("13");
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertEquals(context.getString(R.string.missingEmi), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void clearEmptiesTheFieldsAndGoesBackToMonths() {
        // Years are checked first so the clear can be seen to reset the unit to months.
        EMICalculatorActivity activity = calculate(start().get(), "1200", "12", "2", true);
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        assertEquals("", text(activity, R.id.etLoan));
        assertEquals("", text(activity, R.id.etRate));
        assertEquals("", text(activity, R.id.etTenure));
        assertEquals(R.id.rbMonths, ((RadioGroup) activity.findViewById(R.id.rgTenureUnit)).getCheckedRadioButtonId());
        assertFalse(resultsShown(activity));
    }

    @Test
    public void chartButtonOpensTheChartWithTheTenureInMonths() {
        EMICalculatorActivity activity = calculate(start().get(), "1200", "12.5", "2", true);
        activity.findViewById(R.id.bCreateAmChart).performClick();
        Intent chart = shadowOf(activity).getNextStartedActivity();
        assertEquals(AmortizationChartActivity.class.getName(), chart.getComponent().getClassName());
        // Loan and rate pass as typed, with 12.5 as a float; 2 years become 24 months in an int
        // extra.
        assertEquals(1200.0, chart.getDoubleExtra("loan", 0), 0);
        assertEquals(12.5f, chart.getFloatExtra("rate", 0), 0);
        assertEquals(24, chart.getIntExtra("tenure", 0));

        ((EditText) activity.findViewById(R.id.etTenure)).setText("3");
        activity.findViewById(R.id.bCreateAmChart).performClick();
        assertEquals(context.getString(R.string.missingEmi), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inputsSurvivePauseAndANewStart() {
        ActivityController<EMICalculatorActivity> first = start();
        // With the rate left empty no result can be shown, yet the inputs must still be saved.
        type(first.get(), "5000", "", "3", true);
        // Pause then resume must not bring back a result, so the chart button still toasts.
        first.pause().resume();
        first.get().findViewById(R.id.bCreateAmChart).performClick();
        assertEquals(context.getString(R.string.missingEmi), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first.get()).getNextStartedActivity());
        first.pause().stop().destroy();
        // A new start after destroy restores the typed texts, the empty rate and the years unit.
        EMICalculatorActivity activity = start().get();
        assertEquals("5000", text(activity, R.id.etLoan));
        assertEquals("", text(activity, R.id.etRate));
        assertEquals("3", text(activity, R.id.etTenure));
        assertEquals(R.id.rbYears, ((RadioGroup) activity.findViewById(R.id.rgTenureUnit)).getCheckedRadioButtonId());
        assertFalse(resultsShown(activity));
    }

    /**
     * Sends a down and an up at the same point and time, which the activity's touch handling sees
     * as a tap.
     */
    private static void touch(EMICalculatorActivity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTouchOutsideTheFocusedFieldHidesTheKeyboard() {
        EMICalculatorActivity activity = start().get();
        EditText etRate = activity.findViewById(R.id.etRate);
        etRate.requestFocus();
        // Robolectric's activity answers getCurrentFocus from its shadow, not from the window.
        shadowOf(activity).setCurrentFocus(etRate);
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        imm.showSoftInput(etRate, 0);
        int[] at = new int[2];
        etRate.getLocationOnScreen(at);

        // A tap in the middle of the focused field keeps the keyboard up.
        touch(activity, at[0] + etRate.getWidth() / 2f, at[1] + etRate.getHeight() / 2f);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        View calculate = activity.findViewById(R.id.bCalcEMI);
        calculate.getLocationOnScreen(at);
        // A tap on the calculate button, one pixel in from its left edge, falls outside the field
        // and must hide the keyboard.
        touch(activity, at[0] + 1, at[1] + calculate.getHeight() / 2f);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void aboutOpensFromTheMenu() {
        EMICalculatorActivity activity = start().get();
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals(About.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
