/*
 * Drives MainActivity under Robolectric with AppConfig.BASE_URL pointed at a MockWebServer. It
 * covers the web view's page hooks, the update check, the download and install, cancellation, and
 * the replies that must open no dialog. Replies arrive on OkHttp threads and are posted to the
 * main looper, so the helpers sleep and idle that looper in steps.
 */
package com.talvinor.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talvinor.dcloud.activity.MainActivity;
import com.talvinor.dcloud.config.ApiUrls;
import com.talvinor.dcloud.config.AppConfig;
import com.talvinor.dcloud.update.UpdateManager;
import com.talvinor.dcloud.update.http.ResultCallback;
import com.talvinor.dcloud.update.ui.UpdateVersionDialog;
import com.talvinor.dcloud.widget.DcloudWebView;
import com.ysd.oneapply.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * In this JSON the remark carries a literal backslash followed by n. The dialog must show it
	 * as a real line break, "fixes\nfaster".
	 */
	private static final String NEEDED = "{\"filename\":\"app.apk\",\"needed\":1,\"remark\":\"fixes\\\\nfaster\","
			+ "\"version\":\"2.0\",\"updatetime\":\"2026-12-01\"}";

	private final MockWebServer server = new MockWebServer();

	@Before
	public void startServer() throws Exception {
		server.start();
		// Every URL the app builds starts from BASE_URL, so repointing it before each activity
		// starts sends the page load, update check and apk download to this server.
		AppConfig.BASE_URL = server.url("/").toString();
	}

	@After
	public void stopServer() throws Exception {
		// Tests switch debug on to capture logs; resetting it keeps a later test's console
		// messages out of the log.
		ApiUrls.debug = false;
		server.shutdown();
	}

	/** OkHttp answers on its own threads and posts to the main looper: run that looper a while. */
	private static void settle(int steps) throws InterruptedException {
		// A fixed wait of steps × 10 ms, used where a test must show that something did not
		// happen; for example, settle(30) gives about 300 ms.
		for (int i = 0; i < steps; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until done. */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 500 times at 10 ms, about five seconds, then asserts, so a condition that is
		// never met fails instead of passing silently.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	private MainActivity start(MockResponse updateAnswer) throws Exception {
		// The reply is queued before building the activity because onCreate sends the update check
		// at once. takeRequest then proves that the check hit CHECK_UPDATE under the base path.
		server.enqueue(updateAnswer);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("/" + ApiUrls.CHECK_UPDATE, server.takeRequest(5, TimeUnit.SECONDS).getPath());
		return activity;
	}

	private static UpdateVersionDialog dialogOf(final MainActivity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentByTag("download") != null;
			}
		});
		return (UpdateVersionDialog) activity.getSupportFragmentManager().findFragmentByTag("download");
	}

	@Test
	public void webViewLoadsStartPageAndHandlesPageRequests() throws Exception {
		// The update reply here is only a 404, so only the page hooks are under test.
		MainActivity activity = start(new MockResponse().setResponseCode(404));
		DcloudWebView webView = (DcloudWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ShadowWebView shadow = shadowOf((WebView) webView);
		assertEquals(AppConfig.BASE_URL, shadow.getLastLoadedUrl());

		WebChromeClient chrome = shadow.getWebChromeClient();
		final boolean[] answered = {false};
		JsResult alert = new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
				answered[0] = true;
			}
		});
		// onJsAlert must claim the alert, show its text as a toast and confirm the JsResult; an
		// unconfirmed result would leave the page's alert() waiting.
		assertTrue(chrome.onJsAlert(webView, AppConfig.BASE_URL, "hello", alert));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertTrue(answered[0]);

		ConsoleMessage message = new ConsoleMessage("quiet", "page.js", 3, ConsoleMessage.MessageLevel.LOG);
		// Console output is logged under Dcloud---> only while ApiUrls.debug is true, formatted as
		// "message -- From line N of source". The first message, sent with debug off, must leave
		// no entry.
		chrome.onConsoleMessage(message);
		ApiUrls.debug = true;
		chrome.onConsoleMessage(new ConsoleMessage("said", "page.js", 4, ConsoleMessage.MessageLevel.LOG));
		assertEquals(1, ShadowLog.getLogsForTag("Dcloud--->").size());
		assertEquals("said -- From line 4 of page.js", ShadowLog.getLogsForTag("Dcloud--->").get(0).msg);

		WebViewClient inner = shadow.getWebViewClient();
		// A page link is loaded in the same view and reported as handled, while a blank URL is
		// left to the default.
		assertTrue(inner.shouldOverrideUrlLoading(webView, AppConfig.BASE_URL + "next.html"));
		assertEquals(AppConfig.BASE_URL + "next.html", shadow.getLastLoadedUrl());
		assertFalse(inner.shouldOverrideUrlLoading(webView, " "));
		// Once a caller installs its own WebViewClient, the view's client defers to it: that
		// client's true comes back and nothing new is loaded.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
		assertTrue(inner.shouldOverrideUrlLoading(webView, " "));
		assertEquals(AppConfig.BASE_URL + "next.html", shadow.getLastLoadedUrl());

		final Uri[][] chosen = new Uri[1][];
		// The page's file chooser must be accepted, start an ACTION_GET_CONTENT picker for a
		// result, and return the picked Uri as a one-element array.
		assertTrue(chrome.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
			public void onReceiveValue(Uri[] value) {
				chosen[0] = value;
			}
		}, null));
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		Uri file = Uri.parse("content://docs/photo.jpg");
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
		assertArrayEquals(new Uri[]{file}, chosen[0]);

		File webcache = new File(activity.getFilesDir(), "webcache/db");
		File webviewCache = new File(activity.getCacheDir(), "webviewCache/page");
		assertTrue(webcache.getParentFile().mkdirs() && webcache.createNewFile());
		assertTrue(webviewCache.getParentFile().mkdirs() && webviewCache.createNewFile());
		// clearCache must delete the webcache folder under files and the webviewCache folder under
		// cache, including the folders themselves.
		webView.clearCache();
		assertFalse(webcache.getParentFile().exists());
		assertFalse(webviewCache.getParentFile().exists());
	}

	@Test
	public void neededUpdateDownloadsAndInstalls() throws Exception {
		final MainActivity activity = start(new MockResponse().setBody(NEEDED));
		UpdateVersionDialog dialog = dialogOf(activity);
		assertTrue(dialog.getDialog().isShowing());
		assertEquals("fixes\nfaster", ((TextView) dialog.getView().findViewById(R.id.tv_content)).getText().toString());

		// 48 KB of seeded random bytes let the saved file be compared byte for byte with what the
		// server sent.
		byte[] apk = new byte[48 * 1024];
		new Random(7).nextBytes(apk);
		server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
		TextView update = dialog.getView().findViewById(R.id.tv_update);
		update.performClick();
		// The download URL is the base URL plus the reply's filename.
		assertEquals("/app.apk", server.takeRequest(5, TimeUnit.SECONDS).getPath());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		// After a finished download the button reads 100%, the dialog is closed, and the installer
		// intent points through the FileProvider at target.apk in the cache dir.
		assertEquals("100%", update.getText().toString());
		assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());

		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("com.ysd.oneapply.fileprovider", install.getData().getAuthority());
		assertTrue(install.getData().getPath().endsWith("/target.apk"));
		assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertArrayEquals(apk, Files.readAllBytes(new File(activity.getCacheDir(), "target.apk").toPath()));
	}

	@Test
	public void noDialogWhenNotNeededUnreadableOrFailed() throws Exception {
		// A needed value of 0 and a body that is not JSON must both leave the dialog closed;
		// settle(30) gives the check time to finish first.
		MockResponse[] answers = {
				new MockResponse().setBody(NEEDED.replace("\"needed\":1", "\"needed\":0")),
				new MockResponse().setBody("<html>busy</html>")};
		for (MockResponse answer : answers) {
			MainActivity activity = start(answer);
			settle(30);
			assertNull(activity.getSupportFragmentManager().findFragmentByTag("download"));
		}
		final Thread[] failedOn = new Thread[1];
		// A body cut off mid-stream must fail, and the failure callback must run on the main
		// looper thread.
		server.enqueue(new MockResponse().setBody(NEEDED).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
		UpdateManager.getInstance().getClient().enqueue(AppConfig.BASE_URL + ApiUrls.CHECK_UPDATE, new ResultCallback() {
			public void onSuccess(String result) {
			}

			public void onFailure(Throwable exception) {
				failedOn[0] = Thread.currentThread();
			}
		}, this);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return failedOn[0] != null;
			}
		});
		assertSame(Looper.getMainLooper().getThread(), failedOn[0]);
		// With the server down, the activity's own check fails. With debug on, its "check update
		// failed" log line proves that onFailure ran, and no dialog may open.
		server.shutdown();
		ApiUrls.debug = true;
		final MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Dcloud--->")) {
					if (item.msg.startsWith("check update failed")) {
						return true;
					}
				}
				return false;
			}
		});
		assertNull(offline.getSupportFragmentManager().findFragmentByTag("download"));
	}

	@Test
	public void nextTimeClosesAndClosingCancelsTheDownload() throws Exception {
		UpdateVersionDialog first = dialogOf(start(new MockResponse().setBody(NEEDED)));
		// tv_next closes the dialog without starting any download.
		first.getView().findViewById(R.id.tv_next).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(first.getDialog());

		final MainActivity activity = start(new MockResponse().setBody(NEEDED));
		UpdateVersionDialog dialog = dialogOf(activity);
		final TextView update = dialog.getView().findViewById(R.id.tv_update);
		Callable<Boolean> enabled = new Callable<Boolean>() {
			public Boolean call() {
				return update.isEnabled();
			}
		};
		// A 404 download must re-enable the button and leave the dialog open with no installer
		// started.
		server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
		update.performClick();
		waitFor(enabled);
		assertTrue(dialog.getDialog().isShowing());
		assertNull(shadowOf(activity).peekNextStartedActivity());

		byte[] apk = new byte[64 * 1024];
		// A connection dropped mid-body also ends the attempt: the button is disabled while it
		// runs, then enabled again.
		server.enqueue(new MockResponse().setBody(new Buffer().write(apk))
				.setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
		update.performClick();
		assertFalse(update.isEnabled());
		waitFor(enabled);

		// Sending 8 KB every 100 ms spreads the 64 KB over about 800 ms, long enough to dismiss
		// the dialog mid-transfer once a percentage shows.
		server.enqueue(new MockResponse().setBody(new Buffer().write(apk)).throttleBody(8 * 1024, 100, TimeUnit.MILLISECONDS));
		update.performClick();
		// These calls drain the 404, dropped and throttled download requests; the third return
		// proves the throttled transfer has begun.
		server.takeRequest(5, TimeUnit.SECONDS);
		server.takeRequest(5, TimeUnit.SECONDS);
		server.takeRequest(5, TimeUnit.SECONDS);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return update.getText().toString().endsWith("%");
			}
		});
		// Dismissing mid-download must cancel the transfer. After about 1.5 s, no installer has
		// started and target.apk is shorter than 64 KB.
		dialog.dismiss();
		settle(150);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(new File(activity.getCacheDir(), "target.apk").length() < apk.length);
	}
}
