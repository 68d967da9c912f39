/*
 * Builds a loan repayment schedule from the amount, annual rate and month count in the launching
 * intent, shows it as a table and lets the user share it. onCreate computes the instalment with
 * computeEmi, adds one row per month with running interest totals for long-press summaries, and
 * picks the currency by SIM or configuration country. Sharing starts with a date picker that sets
 * the start date. A storage check then either offers plain text or opens a file-name dialog that
 * writes buildHtmlChart output to an app file and shares its content URI. The interstitial ad
 * loaded at creation shows on pause.
 */
package com.syvobex.easyemicalculator;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AmortizationChartActivity extends AppCompatActivity {

    /**
     * Static, so every method here shares it. onCreate replaces it with a format for the SIM or
     * configuration country before any amount is drawn, and the share builders reuse that choice.
     */
    private static NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    /**
     * Used only on low-density screens, where table cells drop the currency symbol. onCreate fixes
     * it to exactly two decimals before each use.
     */
    private static NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private InterstitialAd interstitialAd;
    /**
     * Start date of the shared schedule, set by the date picker listener. buildHtmlChart reads it
     * for the row dates, so it must be set before a chart file is written.
     */
    private GregorianCalendar selectedDate;
    private AdTrackingListener bannerAdHelper;
    /**
     * Kept so showFileNameDialog can tell whether its dialog is already on screen and avoid
     * stacking a second one.
     */
    private AlertDialog fileNameDialog = null;


    // Display payment and interest totals upto the selected tenure in an alert
    private boolean showPaymentDetails(double totalInterest, double emi, int selectedTenure) {
        // Principal repaid is the instalments paid minus the interest paid. After 2 months at an
        // EMI of 507.51 with cumulative interest 15.02, the dialog shows a total of 1015.02 and
        // principal of 1000.00.
        new AlertDialog.Builder(this).setTitle(getString(R.string.payment_detail_title)
                + " " + selectedTenure)
                .setMessage(getString(R.string.payment_detail_total_interest) + "\t\t" +
                                currencyFormat.format(totalInterest) + "\n" +
                                getString(R.string.payment_detail_total_principal) + "\t\t" +
                                currencyFormat.format(selectedTenure * emi - totalInterest) + "\n" +
                                getString(R.string.payment_detail_total_amount) + "\t" +
                                currencyFormat.format(selectedTenure * emi)
                )
                .setPositiveButton(getString(R.string.text_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("AmortChartLog", "long click alert dismissed");
                            }
                        }).show();
        // Returning true tells the long-click listener that the press was consumed.
        return true;
    }

    /**
     * First step of sharing: shows a date picker whose listener records the schedule start date
     * and then moves on to the storage check.
     */
    private void showDatePickerForShare() {
        // Create the date picker fragment
        DatePickerFragment pickerDialog = new DatePickerFragment();

        // Set the date shown by default
        Calendar calendar = Calendar.getInstance();

        Bundle args = new Bundle();
        // Today's year, zero-based month and day go into the fragment arguments.
        args.putInt("year", calendar.get(Calendar.YEAR));
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        pickerDialog.setArguments(args);

        pickerDialog.setCancelable(true);
        pickerDialog.setRetainInstance(false);

        // Create an OnDateSetListener
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int month, int day) {
                Log.d("AmortChartLog", "onDateSet called");
                // DatePicker months are zero-based, as GregorianCalendar expects, so the values
                // pass through unchanged.
                selectedDate = new GregorianCalendar(year, month, day);

                // Check if external storage mounted
                String state = Environment.getExternalStorageState();
                // Without mounted external storage, the user can still share the summary as plain
                // text; that path writes no chart file and never uses the start date.
                if (!Environment.MEDIA_MOUNTED.equals(state)) {
                    Log.d("AmortChartLog", "Storage not available");
                    new AlertDialog.Builder(AmortizationChartActivity.this)
                            .setTitle(getString(R.string.share_text_no_storage_continue))
                            .setMessage(getString(R.string.share_text_storage_needed))
                            .setNegativeButton(getString(R.string.text_no),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Log.d("AmortChartLog", "Stop sharing");
                                        }
                                    })
                            .setPositiveButton(getString(R.string.text_yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                            sendIntent.setType("text/plain");
                                            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                                                    getString(R.string.share_subject_emiCalc));
                                            sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareText());
                                            Log.d("AmortChartLog", "Share plain text content");
                                            startActivity(Intent.createChooser(sendIntent,
                                                    getString(R.string.share_chooser_shareUsing)));
                                        }
                                    }).show();
                } else {
                    // With storage available, the file dialog builds the HTML chart, which reads
                    // the selectedDate set just above.
                    showFileNameDialog();
                }
            }
        };
        pickerDialog.setOnDateSetListener(dateSetListener);

        pickerDialog.show(getSupportFragmentManager(), "Date Picker");
    }

    /**
     * Reads the loan, rate and tenure from the launching intent, with zero when absent, and
     * recomputes the EMI, so the text matches the table without reading the views. Totals assume
     * each of the tenure months is paid at the full EMI.
     */
    private String buildShareText() {
        assert getIntent().getExtras() != null;
        double loanAmount = getIntent().getExtras().getDouble("loan", 0);
        float annualInterestRate = getIntent().getExtras().getFloat("rate", 0);
        int selectedTenure = getIntent().getExtras().getInt("tenure", 0);
        StringBuilder sendText;

        double emi = computeEmi(loanAmount, annualInterestRate, selectedTenure);

        String tenureString = "";
        // Tenure is spelled in years and months with singular or plural words: 1 gives "1 month",
        // 12 gives "1 year", 25 gives "2 years 1 month" and 30 gives "2 years 6 months".
        if (selectedTenure < 12) {
            if (selectedTenure == 1) {
                tenureString = "1 " + getString(R.string.month);
            } else {
                tenureString = selectedTenure + " " + getString(R.string.months);
            }
        } else if (selectedTenure >= 12) {
            if (selectedTenure / 12 == 1) {
                tenureString = selectedTenure / 12 + " " + getString(R.string.year);
            } else {
                tenureString = selectedTenure / 12 + " " + getString(R.string.years);
            }

            if (selectedTenure % 12 != 0) {
                if (selectedTenure % 12 == 1) {
                    tenureString = tenureString + " " + selectedTenure % 12 + " " +
                            getString(R.string.month);
                } else {
                    tenureString = tenureString + " " + selectedTenure % 12 + " " +
                            getString(R.string.months);
                }
            }
        }
        // Total interest is all instalments minus the principal, e.g. 2 × 507.51 − 1000 = 15.02.
        sendText = new StringBuilder(getString(R.string.share_text_loanAmount) + " " +
                currencyFormat.format(loanAmount) + "\n" +
                getString(R.string.share_text_interestRate) + " " + annualInterestRate +
                "% p.a.\n" +
                getString(R.string.share_text_tenure) + " " + tenureString + "\n" +
                getString(R.string.share_text_emi) + " " + currencyFormat.format(emi)
                + "\n" +
                getString(R.string.share_text_total_interest) + " " +
                currencyFormat.format((emi * selectedTenure - loanAmount)) + "\n" +
                getString(R.string.label_total_amount) + " " +
                currencyFormat.format(emi * selectedTenure) +
                "\n\n" + "--" + getString(R.string.app_name_full) + " " +
                getString(R.string.visit_play_store) + " --");
        return sendText.toString();
    }

    /**
     * Builds a complete HTML page with a summary block and one schedule row per month; the
     * returned builder is written straight into the share file. It uses the same intent extras and
     * EMI as buildShareText, plus selectedDate for the row dates.
     */
    private StringBuilder buildHtmlChart() {
        assert getIntent().getExtras() != null;
        double balance_amount = getIntent().getExtras().getDouble("loan", 0);
        float rate = getIntent().getExtras().getFloat("rate", 0);
        int selectedTenure = getIntent().getExtras().getInt("tenure", 0);
        StringBuilder htmlChart;
        double emi = computeEmi(balance_amount, rate, selectedTenure);

        String tenureString = "";
        // Same years-and-months wording as the share text, so both outputs agree.
        if (selectedTenure < 12) {
            if (selectedTenure == 1) {
                tenureString = "1 " + getString(R.string.month);
            } else {
                tenureString = selectedTenure + " " + getString(R.string.months);
            }
        } else if (selectedTenure >= 12) {
            // Tenure more than or equal to a year
            if (selectedTenure / 12 == 1) {
                tenureString = selectedTenure / 12 + " " + getString(R.string.year);
            } else {
                tenureString = selectedTenure / 12 + " " + getString(R.string.years);
            }

            if (selectedTenure % 12 != 0) {
                // Add months also
                if (selectedTenure % 12 == 1) {
                    tenureString = tenureString + " " + selectedTenure % 12 + " " +
                            getString(R.string.month);
                } else {
                    tenureString = tenureString + " " + selectedTenure % 12 + " " +
                            getString(R.string.months);
                }
            }
        }
        // Both are reassigned on each loop pass; balance_amount starts as the loan and falls by
        // each month's principal.
        double interest_monthly, emi_monthly_principal;
        htmlChart = new StringBuilder();
        htmlChart.append("<html><head>" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; " +
                "charset=utf-8\">\n" +
                "<style type=\"text/css\">" +
                "table, td, th { border:1px solid; border-collapse:collapse; padding-right:6px; " +
                "padding-left:6px; }" +
                "th { border:1px; background-color:#1e3c64; color:white; } " +
                "tr.alt { background-color:#3668a1; }" +
                "</style>" +
                "</head>\n\n" +
                "<body>" +
                "<table>\n");

        // Summary heading
        htmlChart.append("<tr><th colspan=5>").
                append(getString(R.string.share_subject_emiCalc)).
                append("</th></tr>\n");

        // Loan amount
        htmlChart.append("<tr><td colspan=3>").append(getString(R.string.share_text_loanAmount)).
                append("</td><td colspan=2>").
                append(currencyFormat.format(balance_amount)).append("</td></tr>\n");

        // Interest rate
        htmlChart.append("<tr><td colspan=3>").append(getString(R.string.share_text_interestRate)).
                append("</td><td colspan=2>").append(rate).append("%</td></tr>\n");

        // Loan tenure
        htmlChart.append("<tr><td colspan=3>").append(getString(R.string.share_text_tenure)).
                append("</td><td colspan=2>").append(tenureString).append("</td></tr>\n");

        // EMI
        htmlChart.append("<tr><td colspan=3>").append(getString(R.string.share_text_emi)).
                append("</td><td colspan=2>").
                append(currencyFormat.format(emi)).append("</td></tr>\n");

        // Total interest
        htmlChart.append("<tr><td colspan=3>").
                append(getString(R.string.share_text_total_interest)).
                append("</td><td colspan=2>").
                append(currencyFormat.format(emi * selectedTenure - balance_amount)).append("</td></tr>\n");

        // Total payment
        htmlChart.append("<tr>").
                append("<td colspan=3>").append(getString(R.string.label_total_amount)).
                append(":</td>").
                append("<td colspan=2>").append(currencyFormat.format(emi * selectedTenure)).append("</td>").
                append("</tr>\n");

        // Effective Rate of interest - Simple & Annualized
        double effectiveRateInterest = (emi * selectedTenure / balance_amount - 1) * 1200 / selectedTenure;
        // The effective rate is total paid over principal, minus one, spread evenly per year: 24
        // months repaying 112000 on 100000 gives (1.12 − 1) × 1200 / 24 = 6.0. The int cast
        // truncates to two decimals, so 6.789 shows as 6.78.
        float effectiveRateRounded = ((int) (effectiveRateInterest * 100)) / 100.0f;
        htmlChart.append("<tr>").
                append("<td colspan=3>").append(getString(R.string.label_effective_rate_annual)).append(":</td>").
                append("<td colspan=2>").append(effectiveRateRounded).append("%").append("</td>").
                append("</tr>\n");

        // Schedule heading
        htmlChart.append("<tr><th colspan=5>").
                append(getString(R.string.title_activity_display_amortization_chart)).
                append("</th></tr>\n");

        // Monthly Schedule table generation
        // Row Title
        htmlChart.append("<tr><th>").append(getString(R.string.chartHead_serial)).
                append("</th><th>").
                append(getString(R.string.chartHead_date)).
                append("</th><th align=\"right\" padding-left=\"10px\">").
                append(getString(R.string.chartHead_interest)).
                append("</th><th align=\"right\" padding-left=\"10px\">").
                append(getString(R.string.chartHead_principal)).
                append("</th><th align=\"right\" padding-left=\"10px\">").
                append(getString(R.string.chartHead_outstanding)).
                append("</th></tr>\n");

        // Row Details
        GregorianCalendar cal = new GregorianCalendar();
        // cal is copied from selectedDate rather than shared, so the per-row month shifts never
        // change the chosen start date.
        cal.setTime(selectedDate.getTime());
        // Each pass computes interest on the current balance, then principal as EMI minus that
        // interest. At 12%, a balance of 1000 earns 10.00, so an EMI of 507.51 repays 497.51 and
        // leaves 502.49; the next month then earns 5.02.
        for (int i = 0; i < selectedTenure; i++) {
            // Even indices get a plain row and odd ones the "alt" class, which gives the striped
            // background defined in the page style.
            if (i % 2 == 0) {
                htmlChart.append("<tr>");
            } else {
                htmlChart.append("<tr class=\"alt\">");
            }
            // Calculate interest payable for each month (using balance)
            interest_monthly = rate * balance_amount * 0.01 / 12;
            // (full) EMI minus current interest
            emi_monthly_principal = emi - interest_monthly;
            // Take the selected date, move date by i months
            cal.add(Calendar.MONTH, i);
            // Reduce balance amt
            balance_amount -= emi_monthly_principal;
            // Row
            htmlChart.append("<td>").append(i + 1).append("</td>");
            // The date is the start date plus i months, so row 1 shows the chosen date itself and
            // row 13 the same day a year later. A start on the 31st lands on the last day of
            // shorter months.
            htmlChart.append("<td>").
                    append(DateFormat.getDateInstance().format(cal.getTime())).
                    append("</td>");
            htmlChart.append("<td align=\"right\">").
                    append(currencyFormat.format(interest_monthly)).append("</td>");
            htmlChart.append("<td align=\"right\">").
                    append(currencyFormat.format(emi_monthly_principal)).append("</td>");
            htmlChart.append("<td align=\"right\">").
                    append(currencyFormat.format(balance_amount)).append("</td>");
            htmlChart.append("</tr>\n");
            // Set cal back to original date
            cal.setTime(selectedDate.getTime());
        }

        // Row Creator Credit
        htmlChart.append("<tr><td colspan=5 align=\"center\">").
                append(getString(R.string.share_text_created_using)).
                append(" <a href=\"https://play.google.com/store/apps/details?id=com.example.emicalculator\">").
                append(getString(R.string.app_name_full)).
                append("</a></td></tr>\n");

        // Closes the table and the page opened at the top.
        htmlChart.append("</table>" +
                "</body></html>");
        // Returned as a builder, which OutputStreamWriter.append accepts as a CharSequence.
        return htmlChart;
    }

    /**
     * Shown only after a date is picked with storage available. Its Done handler writes the chart
     * and starts the share, so cancelling leaves no file.
     */
    private void showFileNameDialog() {
        // If an alert is already visible, skip to show again
        if (fileNameDialog != null && !fileNameDialog.isShowing() || fileNameDialog == null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Create text box for entering filename to be shared
            final EditText fileNameInput = new EditText(this);
            // Prefilled with the chart title, so pressing Done without editing uses that name.
            fileNameInput.setText(getString(R.string.title_activity_display_amortization_chart));
            fileNameInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                    InputType.TYPE_TEXT_VARIATION_URI);

            builder.setTitle(getString(R.string.share_alert_file_name)).
                    setMessage(getString(R.string.share_alert_name_for_file)).
                    setView(fileNameInput).
                    setCancelable(true);

            builder.setPositiveButton(getString(R.string.text_done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String fileNameWithoutExtension;
                    Editable editable = fileNameInput.getText();

                    // When the text is null, the chart title is used; an empty entry passes
                    // through as is and yields a file named only ".html".
                    if (editable == null) {
                        // Text is null, use the default name
                        fileNameWithoutExtension = getString(R.string.title_activity_display_amortization_chart);
                    } else {
                        // File name entered
                        fileNameWithoutExtension = fileNameInput.getText().toString();
                    }

                    // Chart files live in a "charts" folder in app-private storage; mkdirs does
                    // nothing when the folder already exists.
                    File folder = new File(getFilesDir(), "charts");
                    folder.mkdirs();

                    // ".html" is always appended. An existing name, or a file that can't be
                    // created, is refused with a toast, the dialog closes, and nothing is shared;
                    // the share action must be started again with a new name.
                    File chartFile = new File(folder, fileNameWithoutExtension + ".html");

                    // If the file exists, display a warning
                    if (chartFile.exists()) {
                        Toast.makeText(AmortizationChartActivity.this,
                                getString(R.string.share_alert_file_name_exists),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Create file
                        Log.d("AmortChartLog", chartFile.toString());
                        try {
                            // createNewFile and the writes may throw IOException, which is caught
                            // below. The writer is closed before the URI is handed out, so the
                            // receiving app sees the whole page.
                            chartFile.createNewFile();

                            FileOutputStream stream = new FileOutputStream(chartFile);
                            OutputStreamWriter out = new OutputStreamWriter(stream);
                            out.append(buildHtmlChart());
                            out.close();
                            stream.close();

                            // The file provider turns the private file into a content URI, and
                            // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read it; the
                            // authority must match the provider declared for the app.
                            Uri fileUri = FileProvider.getUriForFile(AmortizationChartActivity.this,
                                    "com.example.file_provider", chartFile);
                            Log.d("AmortChartLog", fileUri.toString());
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/html");
                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            sendIntent.putExtra(Intent.EXTRA_EMAIL, "");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject_emiCalc));
                            // The plain-text summary goes along as the message body, with the HTML
                            // chart attached as the stream.
                            sendIntent.putExtra(Intent.EXTRA_TEXT, buildShareText());
                            sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_chooser_shareUsing)));
                        } catch (IOException e) {
                            Log.i("AmortChartLog", "Share: Exception during file creation: " + e.getMessage());
                            Toast.makeText(AmortizationChartActivity.this, getString(R.string.share_alert_file_not_created), Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.text_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing
                }
            });
            // builder.show returns the dialog, which is stored so a second tap does not open
            // another.
            fileNameDialog = builder.show();
        }
    }

    /**
     * Present-value annuity: sums the monthly discount factors (1 + r/1200)^−k for k = 1 to tenure
     * and divides the loan by that sum. At 12% over 2 months the factors are 0.990099 and
     * 0.980296, so 1000 / 1.970395 = 507.51. At 0% each factor is 1, giving loan / tenure; a
     * tenure of 0 leaves the sum at 0, and the division yields infinity or NaN.
     */
    double computeEmi(double loan_amt, float rateP_a, int tenure) {
        double discountFactor = 0;
        for (int i = 1; i <= tenure; i++) {
            discountFactor += Math.pow((1 + rateP_a * 0.01 / 12), -1 * i);
        }
        return loan_amt / discountFactor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_amortization_chart);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Currency follows the SIM country when one is present, otherwise the configuration
        // country. The language comes from the configuration, or is English when the configuration
        // has no locale.
        Configuration config = getResources().getConfiguration();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        Locale currencyLocale;
        String simCountry = tm.getSimCountryIso().toUpperCase();

        if (config.locale != null) {
            Log.d("AmortChartLog", "Config Locale: " + config.locale.toString() + "& mcc code: " + config.mcc);
            // Without a SIM the configuration's country gives the currency.
            currencyLocale = new Locale(config.locale.getLanguage(), simCountry.isEmpty() ? config.locale.getCountry() : simCountry);
        } else {
            Log.d("AmortChartLog", "Config locale is null. mcc code: " + config.mcc);
            currencyLocale = new Locale("en", simCountry);
        }
        Log.d("AmortChartLog", "Created locale: " + currencyLocale.toString());
        // Replaces the shared static format, so the share text and chart built later use the same
        // currency.
        currencyFormat = NumberFormat.getCurrencyInstance(currencyLocale);

        TextView tvHeading = (TextView) findViewById(R.id.tvHeading);
        TableLayout table = (TableLayout) findViewById(R.id.tableChart);

        assert getIntent().getExtras() != null;
        double loanAmount = getIntent().getExtras().getDouble("loan", 0);
        float interestRate = getIntent().getExtras().getFloat("rate", 0);
        int tenure = getIntent().getExtras().getInt("tenure", 0);
        double emi = computeEmi(loanAmount, interestRate, tenure);
        // Unlike the share text, the heading always states the tenure in months.
        tvHeading.setText(getString(R.string.loan) + ": " + currencyFormat.format(loanAmount) + " @ " + interestRate +
                getString(R.string.hint_interestRate) + " " + getString(R.string.text_for) +
                " " + tenure + " " + getString(R.string.months) + getString(R.string.full_stop) +
                " " + getString(R.string.share_text_emi) + " " +
                currencyFormat.format(emi));

        // This is the title row (to get the layout parameters).
        View titleRow = findViewById(R.id.titleRow);
        // Copy the params so each field in a row has same width
        TableLayout.LayoutParams titleParams = new TableLayout.LayoutParams(titleRow.getLayoutParams());

        // Set the parameters for all rows to have a 1px bottom margin
        titleParams.setMargins(0, 0, 0, 1);

        // totalInterest[i] holds the interest paid through month i + 1 and is read by the
        // long-press handler: for 1000 at 12% over 2 months it becomes [10.00, 15.02]. A tenure of
        // 0 gives an empty array and no rows.
        double[] totalInterest = new double[tenure];

        // The density is read once for all rows; below high density the cells show plain
        // two-decimal numbers without the currency symbol.
        int screenDpi = getResources().getDisplayMetrics().densityDpi;

        if (screenDpi >= DisplayMetrics.DENSITY_HIGH) {
            Log.d("AmortChartLog", "Screen density is high or more: " + screenDpi);
        } else {
            Log.d("AmortChartLog", "Screen density below high (no currency symbol): " + screenDpi);
        }
        // loanAmount is reused as the running balance, so after the loop it no longer holds the
        // original loan; each row shows the balance left after that month's payment.
        for (int i = 0; i < tenure; i++) {
            // Interest payable for each month (using balance)
            double interest_monthly = interestRate * loanAmount * 0.01 / 12;
            // (full) EMI minus current interest
            double emi_monthly_principal = emi - interest_monthly;
            loanAmount -= emi_monthly_principal;

            totalInterest[i] = i == 0 ? interest_monthly : totalInterest[i - 1] + interest_monthly;

            // Create elements of a row
            TableRow row = new TableRow(this);
            TextView text_sno = new TextView(this);
            TextView text_int = new TextView(this);
            TextView text_prin = new TextView(this);
            TextView text_bal = new TextView(this);

            // Set layout parameters for each element
            text_sno.setLayoutParams(findViewById(R.id.tvTitleSno).getLayoutParams());
            // Cells take the layout parameters of the matching title cells, so the columns line up
            // with the header.
            text_int.setLayoutParams(findViewById(R.id.tvTitleInt).getLayoutParams());
            text_prin.setLayoutParams(findViewById(R.id.tvTitlePrin).getLayoutParams());
            text_bal.setLayoutParams(findViewById(R.id.tvTitleBal).getLayoutParams());

            // Set the layout params for the row. Each row has 4 elements
            row.setLayoutParams(titleParams);

            // Alignment
            text_sno.setGravity(Gravity.START);
            text_int.setGravity(Gravity.END);
            text_prin.setGravity(Gravity.END);
            text_bal.setGravity(Gravity.END);

            // Colors
            text_sno.setTextColor(Color.WHITE);
            text_int.setTextColor(Color.WHITE);
            text_prin.setTextColor(Color.WHITE);
            text_bal.setTextColor(Color.WHITE);

            // Content
            if (screenDpi >= DisplayMetrics.DENSITY_HIGH) {
                text_sno.setText(String.format("%d", i + 1));
                text_int.setText(currencyFormat.format(interest_monthly));
                text_prin.setText(currencyFormat.format(emi_monthly_principal));
                text_bal.setText(currencyFormat.format(loanAmount));
            } else {
                text_sno.setText(String.format("%d", i + 1));
                // The limits are set on the shared static format on every pass with the same
                // values, so 10 shows as 10.00.
                numberFormat.setMinimumFractionDigits(2);
                numberFormat.setMaximumFractionDigits(2);
                text_int.setText(numberFormat.format(interest_monthly));
                text_prin.setText(numberFormat.format(emi_monthly_principal));
                text_bal.setText(numberFormat.format(loanAmount));
            }

            // Add the elements to the row
            row.addView(text_sno);
            row.addView(text_int);
            row.addView(text_prin);
            row.addView(text_bal);

            row.setBackgroundColor(getResources().getColor(R.color.layout_background));
            row.setBackgroundResource(R.drawable.table_row_bg);

            // Long click on a row shows the totals paid up to that installment
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The serial number in the first cell identifies the instalment, so the
                    // cumulative interest is read from totalInterest at that number minus one,
                    // with emi and totalInterest captured from onCreate. Returning false when the
                    // cell or its text is missing leaves the long press unhandled.
                    TableRow tr = (TableRow) v;

                    TextView text_sno = (TextView) tr.getChildAt(0);
                    // Check for null pointer
                    if (text_sno != null && text_sno.getText() != null) {
                        int selectedTenure = Integer.parseInt(text_sno.getText().toString());
                        Log.d("AmortChartLog", "Row " + selectedTenure + " long clicked");
                        return showPaymentDetails(totalInterest[selectedTenure - 1], emi, selectedTenure);
                    }
                    return false;
                }
            });

            table.addView(row);
        }
        // Set up advertisements
        interstitialAd = new InterstitialAd(this);
        // The interstitial is created and requested here but shown only from onPause, and only
        // once it has loaded.
        interstitialAd.setAdUnitId(getResources().getString(R.string.adInterstitialUnitId));

        // Each callback only calls its superclass method, so ad events change nothing in this
        // activity.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // The helper gets the log tag and banner view and is asked to load; onDestroy releases it.
        bannerAdHelper = new AdTrackingListener(this, "AmortChartLog",
                (AdView) this.findViewById(R.id.adView));
        bannerAdHelper.loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.disp_amort_chart, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Releases the banner helper before the superclass tears the activity down.
        bannerAdHelper.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // The toast prompts for a start date, since the share flow begins with the picker.
                Toast.makeText(this, getString(R.string.share_text_select_date),
                        Toast.LENGTH_LONG).show();
                Log.d("AmortChartLog", "Share chart started");
                showDatePickerForShare();
                return true;
            case R.id.action_about:
                AnalyticsApplication application = new AnalyticsApplication(this);
                Intent aboutIntent = new Intent(application.getContext(), About.class);
                Log.d("AmortChartLog", "About Activity intent sent");
                startActivity(aboutIntent);
                return true;
            case android.R.id.home:
                // Up navigation returns to the declared parent activity in the same task, rather
                // than simply going back as the About screen does.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Every pause with a loaded interstitial shows it, including pauses caused by opening the
        // share chooser or the About screen.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        super.onPause();
    }
}
