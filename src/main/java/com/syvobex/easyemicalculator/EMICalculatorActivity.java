/*
 * Computes a loan's equated monthly instalment from the loan, rate and tenure fields, and shows
 * the EMI, total interest, total amount and effective monthly and annual rates. The three field
 * texts and the months/years choice persist in the private preferences file
 * activityStateSharedPref. onClickCalcEmi and onPause write the four keys, while the change
 * listeners set in onCreate remove a key and hide the results whenever its input changes. onCreate
 * restores the fields, which fires those listeners, then recalculates if the values are positive.
 * Share and chart need the results shown and re-read the fields rather than stored values. An
 * AdTrackingListener loads the banner on create and is destroyed with the activity.
 */
package com.syvobex.easyemicalculator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;
import java.util.Locale;

public class EMICalculatorActivity extends AppCompatActivity {

    /**
     * Starts from the default locale; onCreate replaces it with a format built from the display
     * language plus the SIM country. Being static, it is shared by every instance of the activity.
     */
    private static NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());

    /**
     * The results block is hidden whenever an input changes and shown only after a valid
     * calculation, and the share and chart actions test that visibility.
     */
    private void setResultsVisible(boolean isVisible) {
        RelativeLayout layoutResults = (RelativeLayout) findViewById(R.id.layoutResults);
        if (isVisible)
            layoutResults.setVisibility(View.VISIBLE);
        else
            layoutResults.setVisibility(View.GONE);
    }

    /**
     * Returns the instalment E such that loan = E × Σ (1 + r/1200)^-m for m = 1..n, with r the
     * annual percent rate, so each month's payment is discounted back to today. Example: 1200 at
     * 12% over 2 months gives a monthly rate of 0.01, sigma = 0.990099 + 0.980296 = 1.970395, EMI
     * ≈ 609.01. The input checks reject tenures of 0 or less, since the loop would then leave
     * sigma at 0.
     */
    double computeEmi(double loanAmount, float rateOfInterest, int tenureMonths) {
        double sigma = 0;
        for (int month = 1; month <= tenureMonths; month++)
            sigma += Math.pow(1 + rateOfInterest / 1200, -1 * month);
        return (loanAmount / sigma);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        // Focus is read before super, so a field that loses focus to this very touch still counts
        // as the one the user was typing in.
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText)
        {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            assert w != null;
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen point into the frame of w's left and top by taking the
            // view's screen position away and adding its left. Example: a view at screen x 100
            // with left 20, touched at raw x 50, gives x = -30, left of the view.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            Log.v("Activity", "Touch event "+ev.getRawX()+","+ev.getRawY()+" "+x+","+y+" rect "+w.getLeft()+","+w.getTop()+","+w.getRight()+","+w.getBottom()+" co-ordinates "+scrcoords[0]+","+scrcoords[1]);
            try {
                // Only ACTION_UP counts, so the keyboard is hidden once per tap, when the finger
                // lifts outside the field. Any exception while hiding is caught and ignored.
                if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                }} catch (Exception e) {}
        }
        return ret;
    }

    /**
     * Reads a field's number for the checks. Text that does not parse, such as a lone "." or a
     * tenure beyond the int range, reads as 0, so the check rejects it.
     */
    private static double parseOrZero(EditText field, boolean wholeNumber) {
        try {
            String text = field.getText().toString();
            // With wholeNumber the text goes through Integer.parseInt, so a tenure such as "2.5"
            // reads 0 and fails its check, while the loan and rate accept decimals.
            return wholeNumber ? Integer.parseInt(text) : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    double calculateEmiFromInputs() {
        // -1 is the failure value onClickCalcEmi tests for. A valid EMI is positive, so it can
        // never equal -1.
        double emi = -1;
        EditText etLoan = (EditText) this.findViewById(R.id.etLoan);
        EditText etTenure = (EditText) this.findViewById(R.id.etTenure);
        EditText etRate = (EditText) this.findViewById(R.id.etRate);
        /*
            Null validation, for each EditTxtView
         */
        if (etLoan.length() == 0 || parseOrZero(etLoan, false) <= 0 || parseOrZero(etLoan, false) > 100000000000l) {
            // The loan must lie above 0 and at most 100000000000. Because the checks form an
            // else-if chain, only the first failing field gets a toast.
            Toast.makeText(this, R.string.missingLoan, Toast.LENGTH_LONG).show();
        } else if (etRate.length() == 0 || (float) parseOrZero(etRate, false) <= 0) {
            // The rate is tested after narrowing to float, the type computeEmi takes.
            Toast.makeText(this, R.string.missingInterest, Toast.LENGTH_LONG).show();
        } else if (etTenure.length() == 0 || parseOrZero(etTenure, true) <= 0) {
            // The tenure must parse as an int above 0, and it is checked before any scaling from
            // years.
            Toast.makeText(this, R.string.missingTenure, Toast.LENGTH_LONG).show();
        } else {
            /*
                Make values usable as primitive double and float types.
             */
            double loanAmount = Double.parseDouble(etLoan.getText().toString());
            // None of these parses can throw here, since each text already parsed to a value above
            // 0 in the checks.
            float rateOfInterest = Float.parseFloat(etRate.getText().toString());
            int tenureMonths = Integer.parseInt(etTenure.getText().toString());
            /*
                If selected tenure in unit years, change tenureMonths value
             */
            RadioGroup rgTenureUnit = (RadioGroup) EMICalculatorActivity.this.findViewById(R.id.rgTenureUnit);
            int checkedRadioId = rgTenureUnit.getCheckedRadioButtonId();
            // With Years checked the count is turned into months, e.g. 3 years becomes 36, before
            // computeEmi runs.
            if (this.findViewById(checkedRadioId).getId() == R.id.rbYears)
                tenureMonths *= 12;

            emi = computeEmi(loanAmount, rateOfInterest, tenureMonths);
        }
        return emi;
    }

    /**
     * Button handler, also called from onCreate. It runs the checks, and on success saves the
     * inputs, which writes back any keys the change listeners removed, then fills the result
     * views.
     */
    public void onClickCalcEmi(View v) {
        double emi = this.calculateEmiFromInputs();
        TextView tvDisplayEmi = (TextView) findViewById(R.id.tvDisplayEMI);
        // A failed check has already shown its toast, so only the results need hiding.
        if (emi == -1) {
            setResultsVisible(false);
        } else {
            /*
                  Declare variables with this.calculateEmiFromInputs() result's values avoids Float.parse() exceptions,
                  most of the preliminary null / empty field checking overlaps.
             */
            EditText etLoan = (EditText) EMICalculatorActivity.this.findViewById(R.id.etLoan);
            EditText etRate = (EditText) EMICalculatorActivity.this.findViewById(R.id.etRate);
            EditText etTenure = (EditText) EMICalculatorActivity.this.findViewById(R.id.etTenure);
            RadioGroup rgTenureUnit = (RadioGroup) EMICalculatorActivity.this.findViewById(R.id.rgTenureUnit);
            int checkedRadioId = rgTenureUnit.getCheckedRadioButtonId();
            RadioButton checkedRadioButton = ((RadioButton) this.findViewById(checkedRadioId));

            /*
                Save checked values for Radio Button and input fields
             */
            SharedPreferences activityStateValues = getSharedPreferences("activityStateSharedPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor spEditor = activityStateValues.edit();
            spEditor.putString("key_loan", etLoan.getText().toString());
            spEditor.putString("key_rate", etRate.getText().toString());
            spEditor.putString("key_tenure", etTenure.getText().toString());
            // Stores whether the tenure is in months; onCreate checks Months when this key is
            // absent.
            switch (checkedRadioButton.getId()) {
                case R.id.rbYears:
                    spEditor.putBoolean("key_isMonths", false);
                    break;
                case R.id.rbMonths:
                    spEditor.putBoolean("key_isMonths", true);
                    break;
            }
            spEditor.apply();

            // currencyFormat sets the symbol and grouping for the locale built in onCreate.
            tvDisplayEmi.setText(getString(R.string.label_loanEMI).concat(" ").concat(currencyFormat.format(emi)));

            // Function further to calculate total interest and total amount with the same computed EMI.
            double loanAmount = Double.parseDouble(etLoan.getText().toString());
            // The tenure is re-read and scaled the same way as in calculateEmiFromInputs, so the
            // totals use the same month count as the EMI.
            int tenureMonths = Integer.parseInt(etTenure.getText().toString());
            if (checkedRadioButton.getId() == R.id.rbYears) {
                tenureMonths *= 12;
            }

            TextView tvTotalInterest = (TextView) EMICalculatorActivity.this.findViewById(R.id.tvTotalInterestValue);
            // Total interest is all instalments minus the principal: 2 × 609.01 − 1200 ≈ 18.03 in
            // the computeEmi example.
            tvTotalInterest.setText(currencyFormat.format(tenureMonths * emi - loanAmount));

            TextView tvTotalAmount = (TextView) EMICalculatorActivity.this.findViewById(R.id.tvTotalAmountValue);
            tvTotalAmount.setText(currencyFormat.format(tenureMonths * emi));

            TextView tvEffRMonthly = (TextView) EMICalculatorActivity.this.findViewById(R.id.tvEffRMonthlyValue);

            // Truncated to two decimal places
            float effRMonthly = (int) (((tenureMonths * emi / loanAmount - 1) * 100 / tenureMonths) * 100);
            // The ratio (total / loan − 1) × 100 / months gives the simple monthly rate. Example:
            // 1218.03 / 1200 − 1 = 0.015025, × 100 / 2 = 0.7512, × 100 = 75.12, cast to 75, shown
            // as 0.75%.
            tvEffRMonthly.setText("".concat(Float.toString(effRMonthly / 100)).concat("%"));

            TextView tvEffRAnnual = (TextView) EMICalculatorActivity.this.findViewById(R.id.tvEffRAnnualValue);

            // Same as the monthly rate but with 1200 in place of 100, giving the yearly simple
            // rate: 0.015025 × 1200 / 2 = 9.0149, × 100 = 901.49, cast to 901, shown as 9.01%.
            float effRAnnual = (int) (((tenureMonths * emi / loanAmount - 1) * 1200 / tenureMonths) * 100);
            tvEffRAnnual.setText("".concat(Float.toString(effRAnnual / 100)).concat("%"));

            // Shown last, so the share and chart actions see results only once every value is set.
            setResultsVisible(true);

        }
    }

    /**
     * Opens the chart only when all four keys exist and the results show. The change listeners
     * remove keys, while onClickCalcEmi and onPause write them. The extras come from the current
     * fields, not from the stored values.
     */
    public void onClickCreateAmChart(View v) {
        SharedPreferences activityStateValues = getSharedPreferences("activityStateSharedPref", Context.MODE_PRIVATE);
        if (!(activityStateValues.contains("key_loan") && activityStateValues.contains("key_rate") && activityStateValues.contains("key_tenure") && activityStateValues.contains("key_isMonths")) || findViewById(R.id.layoutResults).getVisibility() == View.GONE)
            Toast.makeText(this, R.string.missingEmi, Toast.LENGTH_LONG).show();
        else {
            EditText etRate = (EditText) EMICalculatorActivity.this.findViewById(R.id.etRate);
            EditText etTenure = (EditText) EMICalculatorActivity.this.findViewById(R.id.etTenure);
            EditText etLoan = (EditText) EMICalculatorActivity.this.findViewById(R.id.etLoan);
            double loanAmount = Double.parseDouble(etLoan.getText().toString());
            float rateOfInterest = Float.parseFloat(etRate.getText().toString());
            int tenureMonths = Integer.parseInt(etTenure.getText().toString());

            RadioGroup rgTenureUnit = (RadioGroup) findViewById(R.id.rgTenureUnit);
            int checkedRadioBtnId = rgTenureUnit.getCheckedRadioButtonId();
            if (this.findViewById(checkedRadioBtnId).getId() == R.id.rbYears)
                tenureMonths *= 12;
            // A new AnalyticsApplication wrapping the application context is built only to supply
            // the intent's context.
            AnalyticsApplication app = new AnalyticsApplication(getApplicationContext());
            Log.d("EmiCalc Activity Log", "AmortizationChart Intent sent");
            Intent intent = new Intent(app.getContext(), AmortizationChartActivity.class);
            // The chart receives the loan as a double extra, the rate as a float extra and the
            // tenure already in months.
            intent.putExtra("loan", loanAmount);
            intent.putExtra("rate", rateOfInterest);
            intent.putExtra("tenure", tenureMonths);

            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emi_calculator);
        /*
            Set shared preference values saved earlier, on onCreate() call
         */
        final SharedPreferences activityStateValues = getSharedPreferences("activityStateSharedPref", Context.MODE_PRIVATE);
        final EditText etLoan = (EditText) findViewById(R.id.etLoan);
        final EditText etTenure = (EditText) findViewById(R.id.etTenure);
        final EditText etRate = (EditText) findViewById(R.id.etRate);
        final RadioGroup rgTenureUnit = (RadioGroup) findViewById(R.id.rgTenureUnit);

        /*
            Setup NumberFormat object according to the display language and the SIM country
         */
        Configuration cfg = getResources().getConfiguration();
        TelephonyManager telMngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country is uppercased to match the form Locale uses for country codes, e.g. "in"
        // becomes "IN".
        String simCountry = telMngr.getSimCountryIso().toUpperCase();
        // Without a SIM the display language's country gives the currency.
        if (simCountry.isEmpty()) simCountry = cfg.locale.getCountry();
        Log.d("EmiCalc Activity Log", "Config Locale: " + cfg.locale.toString() + "& mcc code: " + cfg.mcc);
        // Example: display language en with SIM country IN gives en_IN, so the currency symbol
        // follows the country part.
        Locale primaryLocale = new Locale(cfg.locale.getLanguage(), simCountry);
        Log.d("EmiCalc Activity Log", "Created locale: " + primaryLocale.toString());
        currencyFormat = NumberFormat.getCurrencyInstance(primaryLocale);

        /*
            Function to remove key, value for EditText on change.
         */
        etLoan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Removing the key makes the chart action refuse until the EMI is recalculated.
                // Any edit, even one back to the same value, also hides the results.
                activityStateValues.edit().remove("key_loan").apply();
                setResultsVisible(false);
            }
        });
        // The tenure and rate watchers below do the same for their own keys.
        etTenure.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                activityStateValues.edit().remove("key_tenure").apply();
                setResultsVisible(false);
            }
        });
        etRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                activityStateValues.edit().remove("key_rate").apply();
                setResultsVisible(false);
            }
        });

        /*
            Function to clear key, value on RadioButton checked.
         */
        rgTenureUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching units changes the tenure in months, so the shown results and the
                // stored unit no longer match.
                activityStateValues.edit().remove("key_isMonths").apply();
                setResultsVisible(false);
            }
        });

        /*
            Set values in EditText, RadioButton from activityStateValues if exists
         */
        etLoan.setText(activityStateValues.getString("key_loan", ""));
        // Restoring the text fires the watchers attached above, so key_loan, key_rate and
        // key_tenure are removed again here. onClickCalcEmi below writes them back only if the
        // values pass.
        etRate.setText(activityStateValues.getString("key_rate", ""));
        etTenure.setText(activityStateValues.getString("key_tenure", ""));
        // An absent key defaults to true, meaning Months. check fires the unit listener only when
        // the selection actually changes, and that listener then removes key_isMonths.
        if (activityStateValues.getBoolean("key_isMonths", true))
            rgTenureUnit.check(R.id.rbMonths);
        else
            rgTenureUnit.check(R.id.rbYears);

        /*
            Hide result space until the EMI is computed
         */
        setResultsVisible(false);

        /*
            If all input fields driven result values exists, call for EMI computation and show result
         */
        if (etLoan.length() > 0 && etRate.length() > 0 && etTenure.length() > 0)
            if (parseOrZero(etLoan, false) > 0 && (float) parseOrZero(etRate, false) > 0 && parseOrZero(etTenure, true) > 0)
                onClickCalcEmi(findViewById(R.id.bCalcEMI));

        /*
            Create and load Admob Ad
         */
        adHelper = new AdTrackingListener(this, "EmiCalc Activity Log", (AdView) findViewById(R.id.adView));
        // The ad view stays hidden until an ad loads, and the category passed above becomes the
        // action of its analytics events.
        adHelper.loadAd();
    }

    /**
     * Set in onCreate and released in onDestroy.
     */
    private AdTrackingListener adHelper;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.emi_calculator, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        /*
            Destroy the ad helper
         */
        adHelper.destroy();
        super.onDestroy();
    }

    /**
     * Handles share, clear and about. Share returns false and only shows a toast while results are
     * hidden, and other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean actionSelected = true;
        switch (item.getItemId()) {
            case R.id.action_share:

                // Hidden results mean an input changed since the last valid calculation, so a
                // shared EMI would not match the fields.
                if (this.findViewById(R.id.layoutResults).getVisibility() == View.GONE) {
                    actionSelected = false;
                    Toast.makeText(this, R.string.missingEmi, Toast.LENGTH_LONG).show();
                } else {
                    EditText etLoan = (EditText) this.findViewById(R.id.etLoan);
                    EditText etTenure = (EditText) this.findViewById(R.id.etTenure);
                    EditText etRate = (EditText) this.findViewById(R.id.etRate);

                    RadioGroup rgTenureUnit = (RadioGroup) EMICalculatorActivity.this.findViewById(R.id.rgTenureUnit);
                    double loanAmount = Double.parseDouble(etLoan.getText().toString());
                    float rateOfInterest = Float.parseFloat(etRate.getText().toString());
                    int tenureMonths = Integer.parseInt(etTenure.getText().toString());

            /*
                If selected tenure in unit years, change value
             */
                    int checkedRadioBtnId = rgTenureUnit.getCheckedRadioButtonId();
                    // Years become months here as in calculateEmiFromInputs, so the tenure text
                    // and the recomputed EMI use the same count.
                    switch (checkedRadioBtnId) {
                        case R.id.rbYears:
                            tenureMonths *= 12;
                            break;
                        case R.id.rbMonths:
                            break;
                    }

                    String tenure = "";
                    // Builds the tenure text with singular and plural words: 1 gives "1 month", 14
                    // gives "1 year 2 months", 24 gives "2 years".
                    if (tenureMonths < 12) {
                        if (tenureMonths == 1)
                            tenure = tenureMonths + " " + getString(R.string.month);
                        else
                            tenure = tenureMonths + " " + getString(R.string.months);
                    } else if (tenureMonths >= 12) {
                        if (tenureMonths / 12 == 1)
                            tenure = (tenureMonths / 12) + " " + getString(R.string.year);
                        else
                            tenure = (tenureMonths / 12) + " " + getString(R.string.years);
                        if (tenureMonths % 12 != 0) {
                            if (tenureMonths % 12 == 1)
                                tenure += " " + (tenureMonths % 12) + " " + getString(R.string.month);
                            else
                                tenure += " " + (tenureMonths % 12) + " " + getString(R.string.months);
                        }
                    }

                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_subject_emiCalc));
                    // The EMI and total interest are recomputed from the field values with
                    // computeEmi rather than read from the result views.
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_text_loanAmount) + " " + currencyFormat.format(loanAmount) + "\n" + getString(R.string.share_text_interestRate) + " " + rateOfInterest + "%" + "\n" + getString(R.string.share_text_tenure) + " " + tenure + "\n" + getString(R.string.share_text_emi) + " " + currencyFormat.format(computeEmi(loanAmount, rateOfInterest, tenureMonths)) + "\n" + getString(R.string.share_text_total_interest) + " " + currencyFormat.format(tenureMonths * computeEmi(loanAmount, rateOfInterest, tenureMonths) - loanAmount) + "\n\n" + "--" + getString(R.string.app_name_full) + " " + getString(R.string.visit_play_store) + " --");
                    Log.d("EmiCalc Activity Log", "Share intent sent");
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_chooser_shareUsing)));
                }
                break;

            case R.id.action_clear:
                EditText etLoan = (EditText) this.findViewById(R.id.etLoan);
                EditText etTenure = (EditText) this.findViewById(R.id.etTenure);
                EditText etRate = (EditText) this.findViewById(R.id.etRate);
                RadioGroup rgTenureUnit = (RadioGroup) this.findViewById(R.id.rgTenureUnit);
                // Clearing fires the change listeners, which remove the stored keys and hide the
                // results.
                etLoan.setText("");
                etTenure.setText("");
                etRate.setText("");
                // Resets to Months, the same unit onCreate picks when none is stored.
                rgTenureUnit.check(R.id.rbMonths);
                break;

            case R.id.action_about:
                // getContext on this wrapper returns this activity, so the About screen is started
                // from it.
                AnalyticsApplication app = new AnalyticsApplication(this);
                Intent intent = new Intent(app.getContext(), About.class);
                Log.d("EmiCalc Activity Log", "About Activity intent sent");
                startActivity(intent);
                break;

            default:
                actionSelected = super.onOptionsItemSelected(item);
        }
        return actionSelected;
    }

    /**
     * Saves the field text as typed, even when empty or invalid, so onCreate restores it exactly.
     * onCreate recalculates only when all three values parse above 0. All four keys exist again
     * after this, so the chart also needs the results shown.
     */
    @Override
    protected void onPause() {
        /*
            ActivityState shared preferences storage
         */
        super.onPause();
        SharedPreferences activityStateValues = getSharedPreferences("activityStateSharedPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = activityStateValues.edit();
        EditText etLoan = (EditText) this.findViewById(R.id.etLoan);
        EditText etRate = (EditText) this.findViewById(R.id.etRate);
        EditText etTenure = (EditText) this.findViewById(R.id.etTenure);
        RadioGroup rgTenureUnit = (RadioGroup) EMICalculatorActivity.this.findViewById(R.id.rgTenureUnit);

        spEditor.putString("key_loan", etLoan.getText().toString());
        spEditor.putString("key_rate", etRate.getText().toString());
        spEditor.putString("key_tenure", etTenure.getText().toString());

        int checkedRadioId = rgTenureUnit.getCheckedRadioButtonId();
        switch (checkedRadioId) {
            case R.id.rbMonths:
                spEditor.putBoolean("key_isMonths", true);
                break;
            case R.id.rbYears:
                spEditor.putBoolean("key_isMonths", false);
                break;
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // pausing does not wait on storage.
        spEditor.apply();
        Log.d("EmiCalc Activity Log", "onPause ActivityState written to Shared Prefs file:activityStateSharedPref");
    }
}
