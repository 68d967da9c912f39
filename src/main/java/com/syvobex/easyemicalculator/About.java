/*
 * Shows the app's information screen. Two text views render HTML strings with clickable links, and
 * a third shows the installed version name. The options menu opens an email composer with a preset
 * subject for feature requests or bug reports, and the action bar's up arrow acts like the back
 * button.
 */
package com.syvobex.easyemicalculator;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class About extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		TextView textView = (TextView) this.findViewById(R.id.tvPlayStoreLink);
		textView.setText(Html.fromHtml(getString(R.string.about_rate_on_store)));
		// Linkify marks plain URLs, and the movement method set next is what lets taps on those
		// spans and on the HTML anchors open them.
		Linkify.addLinks(textView, Linkify.ALL);
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		textView = (TextView) this.findViewById(R.id.tvPrivacyPolicyLink);
		textView.setText(Html.fromHtml(getString(R.string.about_privacy_policy)));
		Linkify.addLinks(textView, Linkify.ALL);
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		// Stays "-1" when the package manager cannot find this package, so the version row still
		// shows a value.
		String appVersion = "-1";
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		textView = (TextView) this.findViewById(R.id.tvVersion);
		textView.setText(getString(R.string.version_name).concat(appVersion));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.about, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_request_feature:
				String uriText;
				// The address and subject are each URI-encoded, so spaces or symbols in the
				// localized subject survive in the mailto query. ACTION_SENDTO with a mailto URI
				// offers only apps that handle email.
				uriText = "mailto:" + Uri.encode("feedback@mail.example") +
						"?subject=" + Uri.encode(this.getString(R.string.about_feature_request));

				Uri uri = Uri.parse(uriText);

				Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
				sendIntent.setData(uri);
				startActivity(sendIntent);
				return true;
			case R.id.action_report_bug:
				uriText = "mailto:" + Uri.encode("feedback@mail.example") +
						"?subject=" + Uri.encode(this.getString(R.string.about_bug_report));

				uri = Uri.parse(uriText);

				sendIntent = new Intent(Intent.ACTION_SENDTO);
				sendIntent.setData(uri);
				startActivity(sendIntent);
				return true;
			case android.R.id.home:
				super.onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
