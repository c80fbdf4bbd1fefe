/*
 * Calls library entry points directly under Robolectric: screenshot capture and sharing, billing
 * against IabHelper, downloads from a local HTTP server, zip save and load on shadowed external
 * storage, the modal dialog, sound effect playback and file logging. Two pieces of state outlive a
 * test. IabHelper keeps its paid SKUs in a static set, which unpay clears after each test. File
 * logging stays on once a LoggingActivity turns it on, and the last test turns it off in its
 * finally block. A test that starts __Game through GameHost.start ends with GameHost.finish, so no
 * game thread keeps running.
 */
package jp.belranex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;

import com.selnovo.dragon.R;
import com.selnovo.dragon.__Game;

import com.sun.net.httpserver.HttpServer;

import host.GameHost;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.belranex.Audio.AudioSEManager;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.ScreenShot;
import jp.belranex.LIB.CORE.ModalDialog;
import jp.belranex.LIB.CORE.MyAssest;
import jp.belranex.LIB.CORE.MyLogWriter;
import jp.belranex.LIB.CORE.MyZip;
import jp.belranex.android.billing.util.Billing;
import jp.belranex.android.billing.util.IabHelper;
import jp.belranex.network.DownLoadFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

/** The library calls that the game itself does not make, each made as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
	/**
	 * Billing is given indices into this array, not names: index 0 is item.sword and index 1 is
	 * item.food.
	 */
	private static final String[] SKUS = {"item.sword", "item.food"};

	/** A game activity, with file logging on unless told otherwise. */
	public static class LoggingActivity extends BaseActivity {
		/**
		 * Static because Robolectric constructs the activity itself; a test sets it before
		 * building a LoggingActivity, and onCreate reads it.
		 */
		static boolean toFile = true;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState, 640, 960, 60, toFile, false);
		}
	}

	@After
	public void unpay() {
		for (String sku : SKUS) {
			// IabHelper.setPaid removes from a static set, so a SKU paid in one test would
			// otherwise stay paid in later ones; removing a SKU that is not there does nothing.
			IabHelper.setPaid(sku, false);
		}
	}

	@Test
	public void screenShotOfTheNextFrameIsSavedAndShared() {
		ActivityController<__Game> controller = GameHost.start();
		__Game game = controller.get();
		try {
			// settledScene returns "" until the scene change has ended, so the screenshot is
			// requested only once SceneGame is actually running; waitFor idles the main looper in
			// 20 ms steps.
			assertTrue(GameHost.waitFor(60000, () -> "SceneGame".equals(GameHost.settledScene(game))));
			// This text comes back as the share intent's EXTRA_TEXT, checked below.
			ScreenShot.takeScreenShot("my best harvest");
			assertTrue(GameHost.waitFor(60000, ScreenShot::chkEndScreenShot));
			ScreenShot.resetScreenShot();
			File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					"com.selnovo.dragon/screenshot.png");
			assertTrue(saved.length() > 0);
			// The share is the next activity the game started, read from the shadow rather than
			// launched.
			Intent share = shadowOf(game).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("image/png", share.getType());
			assertEquals("my best harvest", share.getStringExtra(Intent.EXTRA_TEXT));
		} finally {
			// Runs even when an assertion fails, so the game's threads are stopped before the next
			// test.
			GameHost.finish(controller);
		}
	}

	@Test
	public void billingAnswersUnpaid() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// IabHelper never checks the key, so any string works.
		Billing billing = new Billing(activity, SKUS, "no key");
		// Nothing is paid here, so IabHelper.launchPurchaseFlow answers USER_CANCELED with a null
		// purchase and neither index becomes owned.
		billing.requestBillingNormal(activity, 0);
		billing.requestBillingConsume(activity, 1);
		assertEquals(0, billing.isHaveState(0));
		assertEquals(0, billing.isHaveState(1));
		// IabHelper.handleActivityResult always returns false, whatever request code is given, and
		// Billing is expected to pass that on.
		assertFalse(billing.activityResult(2342734, Activity.RESULT_OK, new Intent()));
		billing.tearDownBilling();
	}

	@Test
	public void billingStatesWhenATestHasPaid() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Marked paid before Billing is constructed, so the inventory copy that
		// queryInventoryAsync hands over already contains both SKUs.
		IabHelper.setPaid(SKUS[0], true);
		IabHelper.setPaid(SKUS[1], true);
		Billing billing = new Billing(activity, SKUS, "no key");
		// both are owned as soon as the inventory is read
		assertEquals(1, billing.isHaveState(0));
		// The states this test expects: 1 once owned, 0 after use, 1 again after a normal purchase
		// of an owned SKU, 2 after a consume purchase, 0 after its use.
		billing.use(0);
		assertEquals(0, billing.isHaveState(0));
		billing.requestBillingNormal(activity, 0);
		assertEquals(1, billing.isHaveState(0));
		billing.requestBillingConsume(activity, 1);
		assertEquals(2, billing.isHaveState(1));
		billing.use(1);
		assertEquals(0, billing.isHaveState(1));
		billing.tearDownBilling();

		// consumed is no longer owned; the normal item still is
		Billing again = new Billing(activity, SKUS, "no key");
		assertEquals(1, again.isHaveState(0));
		assertEquals(0, again.isHaveState(1));
		again.tearDownBilling();
	}

	@Test
	public void downloadReturnsTheBytesAtAUrl() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below; the server listens on
		// loopback only.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		byte[] body = "ranking data".getBytes(StandardCharsets.UTF_8);
		server.createContext("/file", exchange -> {
			// The exact body length is sent, so the client reads a fixed-length body.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort();
			assertArrayEquals(body, new DownLoadFile("file").execute(url + "/file").get(30, TimeUnit.SECONDS));
			// No context matches /missing, so HttpServer answers 404, and the download yields
			// null.
			assertNull(new DownLoadFile("missing").execute(url + "/missing").get(30, TimeUnit.SECONDS));
		} finally {
			// A delay of 0 stops the server without waiting for exchanges to finish.
			server.stop(0);
		}
	}

	@Test
	public void downloadFromAPortWhereNothingListensIsNull() throws Exception {
		int port;
		// The socket is closed when the try block ends, so the port is known but nothing accepts
		// on it and the connection below is refused.
		try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			port = s.getLocalPort();
		}
		assertNull(new DownLoadFile("x").execute("http://127.0.0.1:" + port + "/x").get(30, TimeUnit.SECONDS));
	}

	@Test
	public void zipSavesAndLoadsOneEntryOnExternalStorage() {
		// MyZip is expected to follow this shadowed state; see the MEDIA_REMOVED case below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String path = Environment.getExternalStorageDirectory() + "/save/slot1/data.zip";
		byte[] data = "points=120;missions=2".getBytes(StandardCharsets.UTF_8);
		assertTrue(MyZip.save(path, data));
		assertArrayEquals(data, MyZip.load(path));
		assertNull(MyZip.load(Environment.getExternalStorageDirectory() + "/save/none.zip"));

		// Once storage is reported removed, even the file saved above loads as null.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(MyZip.save(path, data));
		assertNull(MyZip.load(path));
	}

	@Test
	public void modalDialogShowsOneAlertAtATime() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ModalDialog.open(activity, "title", "first");
		// Opened while the first is still showing; only one dialog is counted as shown below.
		ModalDialog.open(activity, "title", "second");
		// With 0 ms the do-while in idle still runs one looper pass, which shows what open posted.
		GameHost.idle(0);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("first", shadowOf(first).getMessage());
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());

		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameHost.idle(0);
		assertFalse(first.isShowing());
		// After the first is dismissed, a new open shows a dialog again.
		ModalDialog.open(activity, "title", "third");
		GameHost.idle(0);
		assertEquals("third", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void soundEffectsPlayOnceLoadedAtTheMasterVolume() {
		ActivityController<LoggingActivity> controller = Robolectric.buildActivity(LoggingActivity.class).setup();
		AudioSEManager se = AudioSEManager.instance();
		se.startSound(1000, R.raw.button, 80);
		// The manager's SoundPool is private, so it is read by reflection to reach its shadow.
		SoundPool pool = GameHost.field(se, "_sp");
		ShadowSoundPool shadow = shadowOf(pool);
		se.update(2000);
		// A sound is not played before its resource reports loaded.
		assertFalse("not loaded yet", shadow.wasResourcePlayed(R.raw.button));

		shadow.notifyResourceLoaded(R.raw.button, true);
		se.update(2000);
		List<ShadowSoundPool.Playback> plays = shadow.getResourcePlaybacks(R.raw.button);
		assertEquals(1, plays.size());
		// Volume 80 at the default master gives 0.8 (80 / 100).
		assertEquals(0.8f, plays.get(0).leftVolume, 0.001f);

		se.changeMastervol(50);
		se.startSound(2030, R.raw.button, 80);
		se.update(2030);
		// 2030 is 30 ms after the play at 2000, so this request is dropped.
		assertEquals("within 70 ms of the last play", 1, shadow.getResourcePlaybacks(R.raw.button).size());
		se.startSound(2100, R.raw.button, 80);
		se.update(2100);
		plays = shadow.getResourcePlaybacks(R.raw.button);
		assertEquals(2, plays.size());
		// 2100 is 100 ms after the last play, so it plays: 80 / 100 × 50 / 100 = 0.4.
		assertEquals(0.4f, plays.get(1).leftVolume, 0.001f);

		se.destroy();
		// The sound manager is destroyed before the activity it was created under.
		controller.pause().stop().destroy();
	}

	@Test
	public void assetsLoadByLineAndTheLogGoesToAFile() throws IOException {
		ActivityController<LoggingActivity> controller = Robolectric.buildActivity(LoggingActivity.class).setup();
		try {
			String csv = new String(MyAssest.load("csv/mission_info.csv", "UTF-8", "UTF-8"), StandardCharsets.UTF_8);
			// split drops the trailing empty string, so the file's five newline-ended lines count
			// as 5.
			assertEquals(5, csv.split("\n").length);
			assertTrue(csv.startsWith("1,") && csv.endsWith("\n"));
			assertNull(MyAssest.load("csv/none.csv", "UTF-8", "UTF-8"));

			MyLogWriter.log("billing", "Setup finished.");
			MyLogWriter.expLog(new IOException("card declined"));
			String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "exception.txt").toPath()),
					StandardCharsets.UTF_8);
			// A logged entry is written as the tag, three underscores, then the message.
			assertTrue(log, log.contains("billing___Setup finished."));
			assertTrue(log, log.contains("java.io.IOException: card declined"));
		} finally {
			controller.pause().stop().destroy();
			// file logging stays on for the process until an activity turns it off again
			LoggingActivity.toFile = false;
			Robolectric.buildActivity(LoggingActivity.class).create().destroy();
			// Restores the default, so LoggingActivity in a later test logs to file again.
			LoggingActivity.toFile = true;
		}
	}
}
