/*
 * Imprint screen. On every resume it reads a raw HTML resource as UTF-8 and loads it into a web
 * view; if reading fails, it shows an error status and hides the web view. A custom web view
 * client loads only data: pages inside the view and hands any other URL to an external viewer
 * through ACTION_VIEW, with a toast when nothing can handle it. A button opens the open-source
 * licenses list.
 */
package com.misalia.relution.ui.activities;

import app.databinding.SupportImprintBinding;
import app.device.SettingsStore;
import app.kiosk2.BaseActivity;
import app.logging.Logger2;
import app.intents.IntentResolver;
import app.packages.ToastHelper;
import app.resources.DrawableIds;
import app.resources.RawIds;
import app.resources.ResourceIds;
import app.session.SessionHolder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class SupportImprintActivity extends BaseActivity {

	private static class ImprintWebViewClient extends WebViewClient {
		private final Context context;

		ImprintWebViewClient(Context context) {
			this.context = context;
		}

		/**
		 * Returns true only when an activity resolves and starts; an unresolved intent and an
		 * ActivityNotFoundException both return false, and the caller then shows a toast.
		 */
		private boolean openExternalLink(String url) {
			try {
				Intent intentWebView = new Intent(Intent.ACTION_VIEW);
				intentWebView.setData(Uri.parse(url));
				if (IntentResolver.canResolve(context, intentWebView)) {
					context.startActivity(intentWebView);
					return true;
				}
			} catch (ActivityNotFoundException e) {
				Logger2.logException(e, "Unable to start activity: %s", url);
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The HTML given to loadData loads as a data: URL; anything else, such as a followed
			// link, is opened outside the view and this load is stopped.
			if (!TextUtils.isEmpty(url) && url.startsWith("data:")) {

				super.onPageStarted(view, url, favicon);
			} else {
				if (!openExternalLink(url)) {
					ToastHelper.showToast(ResourceIds.errorNoActivity);
				}
				view.stopLoading();
			}
		}
	}

	private SupportImprintBinding binding;

	SessionHolder sessionHelper;

	SettingsStore appLinks;

	private String readImprintHtml() {
		// Copies the stream in 1 KB chunks and decodes once at the end, so UTF-8 characters split
		// across chunks stay intact; any IOException, including one on close, returns null.
		try (InputStream is = getResources().openRawResource(RawIds.imprint)) {
			try (ByteArrayOutputStream result = new ByteArrayOutputStream()) {
				byte[] buffer = new byte[1024];
				int length;
				while ((length = is.read(buffer)) != -1) {
					result.write(buffer, 0, length);
				}
				return result.toString(StandardCharsets.UTF_8.name());
			}
		} catch (IOException e) {
			return null;
		}
	}

	void openLicenses(View view) {
		startActivity(new Intent(this, OssLicensesMenuActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = SupportImprintBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		setSupportActionBar(binding.toolbar);

		binding.webView.setWebViewClient(new ImprintWebViewClient(this));
		// Makes links in the imprint text view clickable.
		binding.imprintText.setMovementMethod(LinkMovementMethod.getInstance());
		binding.licensesButton.setOnClickListener(this::openLicenses);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reading on each resume reloads the page whenever the screen returns.
		String html = readImprintHtml();
		if (html != null) {
			binding.webView.loadData(html, "text/html", StandardCharsets.UTF_8.name());
		} else {
			showStatus(DrawableIds.imprintError, ResourceIds.imprintUnavailable);
			binding.webView.setVisibility(View.GONE);
		}
	}

}
