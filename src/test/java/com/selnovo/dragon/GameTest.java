/*
 * Drives the whole game activity under Robolectric through GameHost. Each test starts __Game,
 * sometimes after seeding the "__Game" preferences. It waits until the scene settles on a named
 * scene, taps screen points in game coordinates, and reads private state by reflection with
 * GameHost.field. Most waits poll through until, which fails once LONG milliseconds pass, because
 * scene changes and fades run on game threads. The @After hook finishes the activity and then
 * fails the test if any game thread recorded a crash in GameHost.crashes. The helpers wrap the
 * field heroes, the dialogs and the overlay views.
 */
package com.selnovo.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.SparseArray;
import android.view.View;

import host.GameHost;
import host.ShadowGameSurface;

import java.util.function.BooleanSupplier;

import jp.belranex.TEXTURE.EtexManageID;
import jp.belranex.TEXTURE.TextureManager;
import jp.fenvevel.kaizoku.parts.Global;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The jobs of the game, each played through __Game as a user would. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Limit in milliseconds for each until poll; a condition not met within it fails the test with
	 * "timed out".
	 */
	private static final long LONG = 60000;

	private ActivityController<__Game> controller;
	private __Game game;

	/**
	 * Runs after every test: the activity is finished first, then any crash a game thread recorded
	 * fails the test even when the test's own asserts passed.
	 */
	@After
	public void finish() {
		// Null only if the test failed before an activity was started; the crash check below still
		// runs.
		if (controller != null) {
			GameHost.finish(controller);
		}
		assertTrue("a game thread crashed: " + GameHost.crashes, GameHost.crashes.isEmpty());
	}

	// --- helpers ---

	private static SharedPreferences prefs() {
		// The "__Game" preferences file, seeded before start so the game loads the values, and
		// read after pause to see what it saved.
		return RuntimeEnvironment.getApplication().getSharedPreferences("__Game", Context.MODE_PRIVATE);
	}

	/**
	 * Starts the activity and blocks until the scene has settled on SceneGame; every test but the
	 * overlay one begins here.
	 */
	private void start() {
		controller = GameHost.start();
		game = controller.get();
		waitScene("SceneGame");
	}

	/**
	 * Simple class name of the current scene, or "" while none is set, so comparisons never meet
	 * null.
	 */
	private String sceneName() {
		Object scene = GameHost.scene(game);
		return scene == null ? "" : scene.getClass().getSimpleName();
	}

	/**
	 * Compares against GameHost.settledScene, not sceneName; the recommend test uses sceneName
	 * instead for a scene that only passes by.
	 */
	private void waitScene(String name) {
		until(() -> name.equals(GameHost.settledScene(game)));
	}

	/**
	 * Polls the condition through GameHost.waitFor for up to LONG ms and fails with "timed out" if
	 * it never holds.
	 */
	private static void until(BooleanSupplier condition) {
		assertTrue("timed out", GameHost.waitFor(LONG, condition));
	}

	/**
	 * Reads a private field of the current scene by name, typed by the caller.
	 */
	private <T> T scenePart(String name) {
		return GameHost.field(GameHost.scene(game), name);
	}

	/**
	 * Wraps each element of the scene's _back._hero array in a GameHeroView in array order, so
	 * index i names the same field slot across calls.
	 */
	private GameHeroView[] heroes() {
		Object[] h = GameHost.field(scenePart("_back"), "_hero");
		GameHeroView[] v = new GameHeroView[h.length];
		for (int i = 0; i < h.length; i++) {
			v[i] = new GameHeroView(h[i]);
		}
		return v;
	}

	/** A field hero read through reflection. */
	private static final class GameHeroView {
		final Object hero;

		GameHeroView(Object hero) {
			this.hero = hero;
		}

		int kind() {
			return GameHost.<Integer>field(hero, "_nowKind");
		}

		int target() {
			return GameHost.<Integer>field(hero, "_targetKind");
		}

		int step() {
			return GameHost.<Integer>field(hero, "_step");
		}

		/**
		 * _x is a Float, unboxed and cut to int for tap coordinates, so 123.7 becomes 123.
		 */
		int x() {
			return (int) (float) GameHost.<Float>field(hero, "_x");
		}

		int y() {
			return (int) (float) GameHost.<Float>field(hero, "_y");
		}
	}

	/**
	 * Counts heroes whose _nowKind is not -2; plantOneMinute waits for this to reach 18.
	 */
	private int liveHeroes() {
		int n = 0;
		for (GameHeroView h : heroes()) {
			n += h.kind() != -2 ? 1 : 0;
		}
		return n;
	}

	/**
	 * The training field dialog's _dialogType: the tests wait for 0 after the duration button, 1
	 * after the button at x 320, and -1 once the dialog has closed.
	 */
	private int gameDialogType() {
		return GameHost.<Integer>field(GameHost.field(scenePart("_back"), "_dialog"), "_dialogType");
	}

	/** The 1-minute button, then yes. */
	private void plantOneMinute() {
		GameHost.tap(game, 64, 674);
		until(() -> gameDialogType() == 0);
		GameHost.tap(game, 440, 400);
		// Planting is done once 18 heroes are live, the count the later tests index over.
		until(() -> liveHeroes() == 18);
	}

	/**
	 * Tab buttons sit at y 910, 125 apart from x 70: tab 1 at 70, 2 at 195, 3 at 320, 4 at 445;
	 * the recommend test's x 570 is the fifth slot.
	 */
	private void tab(int number, String scene) {
		GameHost.tap(game, 70 + 125 * (number - 1), 910);
		waitScene(scene);
	}

	/**
	 * True only for a non-null overlay view field of __Game that is VISIBLE; INVISIBLE and GONE
	 * both count as hidden.
	 */
	private boolean visible(String overlay) {
		View v = GameHost.field(game, overlay);
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	/**
	 * Points a warrior of this kind is worth, from the loaded hero script; kind is the zero-based
	 * row index.
	 */
	private static int getPoint(int kind) {
		return Global._heroScript.getScriptData(kind).getPoint;
	}

	// --- 1. start ---

	@Test
	public void startLoadsTexturesSoundsAndDataThenTrains() {
		start();
		// 20 hero rows, 5 war rows, a 640-wide background texture and 23 sound slots must all be
		// present once SceneGame settles.
		assertEquals(20, Global._heroScript.getScriptCnt());
		assertEquals(5, Global._warScript.getScriptCnt());
		assertEquals(640, TextureManager.instance().getTextureWidth(EtexManageID.path2Manageid("game/bg_tokun@2x.png")));
		SparseArray<?> sounds = GameHost.field(Sound.instance(), "_sound");
		assertEquals(23, sounds.size());
	}

	// --- 2. training run, with the mistake the code checks ---

	@Test
	public void durationTapPlantsEighteenAndRefusesANewRunWhileTheyLive() {
		start();
		plantOneMinute();
		assertFalse("the first tap hides the help for good", _PlayerData.instance()._wakeUpHelpFlg);
		// _fullTime is in milliseconds: one minute is 60000.
		assertEquals(60000L, (long) GameHost.<Long>field(scenePart("_back"), "_fullTime"));
		// at 0 points only warriors that need no points and no forerunner are picked (No.2..No.6)
		int[] targets = new int[18];
		GameHeroView[] field = heroes();
		for (int i = 0; i < 18; i++) {
			targets[i] = field[i].target();
			// A target kind is the zero-based script row, so No.2 to No.6 are kinds 1 to 5.
			assertTrue("picked " + targets[i], 1 <= targets[i] && targets[i] <= 5);
		}

		// The button at (320, 674) opens dialog type 1 while the field grows; confirming at (320,
		// 400) must close it without replanting, so _fullTime stays 60000 and every slot keeps its
		// target.
		GameHost.tap(game, 320, 674);
		until(() -> gameDialogType() == 1);
		GameHost.tap(game, 320, 400);
		until(() -> gameDialogType() == -1);
		assertEquals(60000L, (long) GameHost.<Long>field(scenePart("_back"), "_fullTime"));
		field = heroes();
		for (int i = 0; i < 18; i++) {
			assertEquals(targets[i], field[i].target());
		}
	}

	// --- 3. harvest ---

	@Test
	public void harvestedWarriorsAreCountedWithTheirPoints() {
		start();
		plantOneMinute();
		_PlayerData p = _PlayerData.instance();
		// picked advances only from the saved total, so a tap that harvests several warriors still
		// ends the loop once the total reaches two or more.
		for (int picked = 0; picked < 2;) {
			until(() -> grownHero() != null);
			GameHeroView grown = grownHero();
			// The tap lands 50 pixels above the grown hero's _y.
			GameHost.tap(game, grown.x(), grown.y() - 50);
			// A final copy, because the lambda below needs an effectively final variable.
			final int before = picked;
			until(() -> sum(p._totalCnt) > before);
			picked = sum(p._totalCnt);
		}
		int points = 0;
		// Every kind harvested is also held, and both point totals equal the sum of count times
		// script points; two No.3 at 12 points give 24.
		for (int k = 0; k < 20; k++) {
			assertEquals(p._totalCnt[k], p._haveCnt[k]);
			points += p._totalCnt[k] * getPoint(k);
		}
		assertEquals(points, p._point);
		assertEquals(points, p._totalPoint);
	}

	/**
	 * First hero in array order with kind at least 1 and _step 1, or null; it is re-read on each
	 * call since heroes change between polls.
	 */
	private GameHeroView grownHero() {
		for (GameHeroView h : heroes()) {
			if (h.kind() >= 1 && h.step() == 1) {
				return h;
			}
		}
		return null;
	}

	/**
	 * Total of a per-kind count array over all its kinds.
	 */
	private static int sum(int[] a) {
		int s = 0;
		for (int v : a) {
			s += v;
		}
		return s;
	}

	// --- 4. battle ---

	@Test
	public void battleFiresHeldWarriorsWinsAndUnlocksTheNextMission() {
		// Seeds three No.3 warriors (index 2) and 100 points before the game loads them.
		prefs().edit().putInt("_haveCnt2", 3).putInt("_point", 100).commit();
		start();
		tab(2, "SceneWar");
		_PlayerData p = _PlayerData.instance();
		// SceneWar opens its info dialog first, and mission 1's enemy starts in state 0.
		until(() -> warDialogOpen());
		assertEquals(0, p._enemyState[0]);

		// The tap at (320, 720) starts the battle and moves the enemy to state 1.
		GameHost.tap(game, 320, 720);
		until(() -> p._enemyState[0] == 1);
		// No.3 (12 points) against the still enemy of mission 1: 2400 a hit
		fire();
		until(() -> p._enemyHp[0] == 5000 - 2400);
		// Each shot spends one held No.3 and its 12 points: 100 - 12 = 88.
		assertEquals(2, p._haveCnt[2]);
		assertEquals(100 - 12, p._point);
		fire();
		until(() -> p._enemyHp[0] == 5000 - 4800);
		// The third hit, 3 x 2400 = 7200, passes the 5000 HP, so the enemy goes to state 2 with
		// all three warriors and 36 points spent.
		fire();
		until(() -> p._enemyState[0] == 2);
		assertEquals(0, p._haveCnt[2]);
		assertEquals(100 - 36, p._point);

		// State 3 and _missionMax 1 unlock the next mission, which becomes current and reopens the
		// dialog with _nowMission 1.
		until(() -> p._enemyState[0] == 3 && p._missionMax == 1);
		assertEquals(1, p._missionCurrent);
		until(() -> warDialogOpen() && GameHost.<Integer>field(scenePart("_war"), "_nowMission") == 1);

		// the arrows move between reached missions; the title reopens the info
		GameHost.tap(game, 320, 720);
		until(() -> GameHost.<Integer>field(scenePart("_war"), "_warStep") == 1);
		GameHost.tap(game, 40, 50);
		until(() -> p._missionCurrent == 0);
		// The scene and its _war part are checked first, so the poll does not fail on a null while
		// missions change.
		until(() -> GameHost.scene(game) != null && GameHost.field(GameHost.scene(game), "_war") != null
				&& GameHost.<Integer>field(scenePart("_war"), "_warStep") == 3);
		GameHost.tap(game, 320, 50);
		until(() -> warDialogOpen());
	}

	/**
	 * Open means a _war part and its _dialog exist and _dialogState is not -1; a null anywhere
	 * reads as closed.
	 */
	private boolean warDialogOpen() {
		Object war = scenePart("_war");
		Object dialog = war == null ? null : GameHost.field(war, "_dialog");
		return dialog != null && GameHost.<Integer>field(dialog, "_dialogState") != -1;
	}

	/**
	 * Waits for the cannon's _step to return to 0 before the tap at (320, 700), so calls made back
	 * to back each tap a cannon at that step.
	 */
	private void fire() {
		until(() -> GameHost.<Integer>field(GameHost.field(scenePart("_war"), "_cannon"), "_step") == 0);
		GameHost.tap(game, 320, 700);
	}

	// --- 5. completion ---

	@Test
	public void winningTheFifthMissionShowsTheEndingThenTraining() {
		// Seeds the last mission (index 4) in battle with 100 HP left, three No.20 warriors (index
		// 19) and 1000 points, so a few shots win it.
		prefs().edit().putInt("_missionMax", 4).putInt("_missionCurrent", 4).putInt("_enemyState4", 1)
				.putInt("_enemyHp4", 100).putInt("_haveCnt19", 3).putInt("_point", 1000).commit();
		start();
		// the game is left and taken up again before the ending
		GameHost.pause(controller);
		// Resetting the draw counter and waiting for a new draw shows frames resume after the
		// pause.
		ShadowGameSurface.lastFrameDraws = 0;
		GameHost.resume(controller);
		until(() -> ShadowGameSurface.lastFrameDraws > 0);
		tab(2, "SceneWar");
		_PlayerData p = _PlayerData.instance();
		// Fires and idles 2.5 s per shot until the enemy leaves state 1, however many shots that
		// takes.
		while (p._enemyState[4] == 1) {
			fire();
			GameHost.idle(2500);
		}
		waitScene("SceneComp");
		until(() -> visible("_compFrame"));
		// _ending is read off the _compFrame overlay, and its web view frame must be visible.
		Object ending = GameHost.field(GameHost.field(game, "_compFrame"), "_ending");
		assertNotNull("the ending page is kept when the game is left", ending);
		assertEquals(View.VISIBLE, GameHost.<View>field(ending, "_webviewFL").getVisibility());
		// After the ending the game returns to SceneGame by itself and hides the overlay.
		waitScene("SceneGame");
		until(() -> !visible("_compFrame"));
	}

	// --- 6. collection ---

	@Test
	public void collectionPagesWrapAndOwnedEntriesOpenTheirCard() {
		// Owning kinds 0, 1 and 5 is 3 of 20 kinds, which is the 15% in the title.
		prefs().edit().putInt("_totalCnt0", 1).putInt("_totalCnt1", 2).putInt("_totalCnt5", 1).commit();
		start();
		tab(3, "SceneShop");
		Object shop = scenePart("_shop");
		assertEquals("戦士コンプ絵巻 15%", GameHost.field(GameHost.field(shop, "_titleMes"), "_mes"));

		// The left arrow at (100, 707) wraps from page 0 to the last page, 4; the right arrow at
		// (540, 707) wraps back to 0.
		GameHost.tap(game, 100, 707);
		until(() -> GameHost.<Integer>field(shop, "_nowPage") == 4);
		GameHost.tap(game, 540, 707);
		until(() -> GameHost.<Integer>field(shop, "_nowPage") == 0);

		Object[] entries = GameHost.field(shop, "_shozai");
		// Owned entries start with a new badge. Opening entry 1's card at (480, 250) counts the
		// opening in _dialogOpenCnt[1] and clears only that badge.
		assertTrue(badge(entries[0]));
		assertTrue(badge(entries[1]));
		GameHost.tap(game, 480, 250);
		Object card = GameHost.field(shop, "_dialog");
		until(() -> GameHost.<Boolean>field(card, "_open"));
		assertEquals(1, (int) GameHost.<Integer>field(card, "_kind"));
		assertEquals(1, _PlayerData.instance()._dialogOpenCnt[1]);
		assertFalse(badge(entries[1]));
		assertTrue(badge(entries[0]));
		// The button at (320, 716) closes the card.
		GameHost.tap(game, 320, 716);
		until(() -> !GameHost.<Boolean>field(card, "_open"));
	}

	private static boolean badge(Object entry) {
		Object icon = GameHost.field(entry, "_new");
		return icon != null && GameHost.<Boolean>field(icon, "_visible");
	}

	// --- 7. settings and help ---

	@Test
	public void volumeSliderSetsTheVolumeOnReleaseAndPlaysTheButton() {
		start();
		tab(4, "SceneHelp");
		until(() -> visible("_helpFrame"));
		// The tap at x 195 on the slider at y 168 sets master volume 25, so the button sound then
		// plays at 25 / 100 = 0.25.
		GameHost.tap(game, 195, 168);
		until(() -> _PlayerData.instance()._master_vol == 25);
		SparseArray<Object> sounds = GameHost.field(Sound.instance(), "_sound");
		// Each slot of Sound's _sound holds its MediaPlayer in the audio field, read here for the
		// shadow's volume.
		MediaPlayer button = GameHost.field(sounds.get(R.raw.button), "audio");
		until(() -> button.isPlaying());
		assertEquals(0.25f, shadowOf(button).getLeftVolume(), 0.001f);
	}

	// --- 8. recommend ---

	@Test
	public void recommendOpensTheStoreOnceThenTrains() {
		start();
		// The fifth tab slot passes through SceneOsusume1 and lands back on SceneGame.
		GameHost.tap(game, 570, 910);
		until(() -> "SceneOsusume1".equals(sceneName()));
		waitScene("SceneGame");
		// Exactly one VIEW intent with the market scheme is started; a second one would show up in
		// the next getNextStartedActivity.
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market", store.getData().getScheme());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	// --- 9. tab bar ---

	@Test
	public void everyTabBarSwitchesScenesWithAFade() {
		start();
		// The scene manager sits in __Game._system._scene; _needSceneFade set after a tab change
		// shows that the change uses the fade.
		Object manager = GameHost.field(GameHost.field(game, "_system"), "_scene");
		tab(2, "SceneWar");
		assertTrue(GameHost.<Boolean>field(manager, "_needSceneFade"));
		tab(3, "SceneShop");
		tab(4, "SceneHelp");
		tab(1, "SceneGame");
		assertTrue(GameHost.<Boolean>field(manager, "_needSceneFade"));
	}

	// --- 10. save and restore ---

	@Test
	public void pauseSavesTheFieldAndResumeRestoresIt() {
		start();
		plantOneMinute();
		int[] targets = new int[18];
		GameHeroView[] field = heroes();
		for (int i = 0; i < 18; i++) {
			targets[i] = field[i].target();
		}
		// Pausing writes _fullTime under HatakeRidge_fullTime along with the help flag. Resuming
		// must rebuild 18 live heroes with the same targets in the same slots.
		GameHost.pause(controller);
		assertEquals(60000L, prefs().getLong("HatakeRidge_fullTime", 0));
		assertFalse(prefs().getBoolean("_wakeUpHelpFlg", true));
		GameHost.resume(controller);
		until(() -> liveHeroes() == 18);
		field = heroes();
		for (int i = 0; i < 18; i++) {
			assertEquals(targets[i], field[i].target());
		}
	}

	@Test
	public void aWarriorSavedMidFlightIsCountedOnLoad() {
		// Slot 0 saved at _step 3 with kind 3 counts one warrior of index 3 at load, with its
		// points, without any tap.
		prefs().edit().putInt("HatakeSeedCharcter__0_step", 3).putInt("HatakeSeedCharcter__0_nowKind", 3)
				.putInt("HatakeSeedCharcter__0_targetKind", 3).commit();
		start();
		_PlayerData p = _PlayerData.instance();
		until(() -> p._totalCnt[3] == 1);
		assertEquals(1, p._haveCnt[3]);
		assertEquals(getPoint(3), p._point);
	}

	// --- 11. review prompt ---

	@Test
	public void theThirdTrainingVisitAsksForAReviewUntilNeverAgain() {
		start();
		// Starting counts the first visit; two more returns to SceneGame make _boot_cnt 3, the
		// visit that shows the review dialog.
		for (int visit = 2; visit <= 3; visit++) {
			tab(4, "SceneHelp");
			tab(1, "SceneGame");
		}
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals(3, _PlayerData.instance()._boot_cnt);
		// The neutral button turns off _can_ask. A fourth visit still counts but shows no new
		// dialog, so the latest dialog stays the same object.
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		GameHost.idle(100);
		assertFalse(_PlayerData.instance()._can_ask);

		tab(4, "SceneHelp");
		tab(1, "SceneGame");
		GameHost.idle(500);
		assertEquals(4, _PlayerData.instance()._boot_cnt);
		assertTrue(ask == ShadowAlertDialog.getLatestAlertDialog());
	}

	// --- 12. back key ---

	@Test
	public void backFinishesAndReleasesEverything() {
		start();
		plantOneMinute();
		// Back must destroy the activity, empty the sound table, free the textures and stop the
		// threads named update and GLThread.
		GameHost.back(controller);
		assertTrue(game.isDestroyed());
		SparseArray<?> sounds = GameHost.field(Sound.instance(), "_sound");
		assertEquals(0, sounds.size());
		assertEquals(0, TextureManager.instance().getTextureWidth(EtexManageID.path2Manageid("game/bg_tokun@2x.png")));
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			assertFalse(t.getName() + " still runs", t.isAlive() && ("update".equals(t.getName()) || "GLThread".equals(t.getName())));
		}
	}

	// --- 13. overlays ---

	@Test
	public void eachSceneShowsItsOverlays() {
		// Started by hand so the test can see SceneSplash and its big ad overlay before SceneGame.
		controller = GameHost.start();
		game = controller.get();
		until(() -> visible("_bigAdFrame"));
		assertEquals("SceneSplash", sceneName());
		waitScene("SceneGame");
		until(() -> visible("_bannerAdFrame") && !visible("_bigAdFrame"));
		assertFalse("no icon ads while the first help shows", visible("_iconAdFrame"));
		// The duration button shows the icon ad overlay; the tap at (200, 400) lands on that
		// dialog before the help tab hides both ads.
		GameHost.tap(game, 64, 674);
		until(() -> visible("_iconAdFrame"));
		GameHost.tap(game, 200, 400);
		tab(4, "SceneHelp");
		until(() -> visible("_helpFrame") && !visible("_bannerAdFrame") && !visible("_iconAdFrame"));
	}

	// --- 14. surface loss ---

	@Test
	public void aNewSurfaceRebuildsEveryTextureAndTheGameGoesOn() throws InterruptedException {
		start();
		long before = runtime();
		// The 2-second pause is real time. After resume a ProgressDialog shows while textures are
		// rebuilt, and it must close with the background back at width 640.
		GameHost.pause(controller);
		Thread.sleep(2000);
		ShadowGameSurface.lastFrameDraws = 0;
		GameHost.resume(controller);
		until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Dialog progress = ShadowDialog.getLatestDialog();
		until(() -> !progress.isShowing());
		assertEquals(640, TextureManager.instance().getTextureWidth(EtexManageID.path2Manageid("game/bg_tokun@2x.png")));
		// _runtime must move on by less than 1000 ms, so the 2 seconds away are not added to game
		// time.
		until(() -> ShadowGameSurface.lastFrameDraws > 0 && runtime() > before);
		assertTrue("the time away is no game time", runtime() - before < 1000);
		plantOneMinute();
		assertNotNull(GameHost.scene(game));

		// again, with the main thread busy until the rebuild has ended: no dialog is left showing
		GameHost.pause(controller);
		ShadowGameSurface.lastFrameDraws = 0;
		GameHost.resume(controller);
		// Polls up to 3000 x 20 ms for a frame without asserting, then idles the main looper so
		// pending dialog calls run before the check.
		for (int i = 0; i < 3000 && ShadowGameSurface.lastFrameDraws == 0; i++) {
			Thread.sleep(20);
		}
		GameHost.idle(200);
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown instanceof ProgressDialog && shown.isShowing());
		}
	}

	/**
	 * The scene manager's _runtime, the clock it passes to scenes; it is held still while a scene
	 * changes.
	 */
	private long runtime() {
		return GameHost.<Long>field(GameHost.manager(game), "_runtime");
	}
}
