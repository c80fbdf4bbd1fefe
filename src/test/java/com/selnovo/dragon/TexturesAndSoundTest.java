/*
 * Checks, partly inside a running game and partly on bare objects, that TextureManager frees a
 * texture only when its last user deletes it, even across a lost surface. It checks that a key
 * frame's texture cut maps to UV corners and that a MessagePacket moved after its reveal draws at
 * once at its new place. It also checks that Sound stays silent at volume 0 and that
 * _PlayerData.save and load round-trip its fields through the activity's preferences. Game-based
 * tests finish the controller in a finally block, even when an assert fails.
 */
package com.selnovo.dragon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.util.SparseArray;

import host.GameHost;

import java.nio.FloatBuffer;
import java.util.List;

import jp.belranex.LIB.CORE.MessageFont;
import jp.belranex.LIB.CORE.MessagePacket;
import jp.belranex.LIB.CORE.MessageRule;
import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.E2dKeyFrame;
import jp.belranex.TEXTURE.Etexture;
import jp.belranex.TEXTURE.EtexManageID;
import jp.belranex.TEXTURE.RenderHelper;
import jp.belranex.TEXTURE.TextureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Texture reference counts, texture cuts, moved messages and sound volume in a running game; the
 * player data's save.
 */
@RunWith(RobolectricTestRunner.class)
public class TexturesAndSoundTest {

	/**
	 * The same wait as GameTest.start, with a fixed 60-second limit; the controller is returned
	 * for finishing.
	 */
	private static ActivityController<__Game> startGame() {
		ActivityController<__Game> controller = GameHost.start();
		__Game game = controller.get();
		assertTrue(GameHost.waitFor(60000, () -> "SceneGame".equals(GameHost.settledScene(game))));
		return controller;
	}

	@Test
	public void aTextureLivesUntilItsLastUserDeletesIt() {
		ActivityController<__Game> controller = startGame();
		try {
			TextureManager tm = TextureManager.instance();
			// The running game already uses n7.png once, so it starts at width 32 with one user.
			int id = EtexManageID.path2Manageid("n7.png");
			assertEquals(32, tm.getTextureWidth(id));
			tm.createTexture("n7.png");
			tm.deleteTexture("n7.png");
			assertEquals("one user left", 32, tm.getTextureWidth(id));
			tm.deleteTexture("n7.png");
			assertEquals("gone with its last user", 0, tm.getTextureWidth(id));
			// A delete with no users does not count below zero: the create below and the one after
			// the wait make exactly two users, as the closing loop shows.
			tm.deleteTexture("n7.png");
			tm.createTexture("n7.png");
			// Loading is asynchronous, so the width is polled.
			assertTrue(GameHost.waitFor(60000, () -> tm.getTextureWidth(id) == 32));

			// requests made before an upload lands, and the counts of a lost surface, all count
			tm.createTexture("n7.png");
			// While the surface is lost, tutu is asked twice and bg_header is asked and deleted
			// before any upload. After resume tutu must load with two users, and bg_header must
			// not load at all.
			GameHost.pause(controller);
			tm.createTexture("war/tutu@2x.png");
			tm.createTexture("war/tutu@2x.png");
			tm.createTexture("war/bg_header@2x.png");
			tm.deleteTexture("war/bg_header@2x.png");
			GameHost.resume(controller);
			int twice = EtexManageID.path2Manageid("war/tutu@2x.png");
			assertTrue(GameHost.waitFor(60000, () -> tm.chkTexSafe() && tm.getTextureWidth(twice) > 0));
			GameHost.idle(500);
			assertEquals("deleted before it loaded", 0, tm.getTextureWidth(EtexManageID.path2Manageid("war/bg_header@2x.png")));
			// Each path now has two users: one delete leaves it loaded, the second frees it.
			for (String path : new String[] {"n7.png", "war/tutu@2x.png"}) {
				int twiceAsked = EtexManageID.path2Manageid(path);
				tm.deleteTexture(path);
				assertTrue(path + ": one user left", tm.getTextureWidth(twiceAsked) > 0);
				tm.deleteTexture(path);
				assertEquals(path + ": gone with its last user", 0, tm.getTextureWidth(twiceAsked));
			}
		} finally {
			GameHost.finish(controller);
		}
	}

	@Test
	public void aTextureCutSamplesFromItsStartToItsEnd() {
		// A 64x32 image in a 64x32 texture, so the cut fractions come straight out as UVs, running
		// from (0.5, 0.25) to (1.0, 0.75).
		Etexture tex = new Etexture();
		tex.width(64);
		tex.height(32);
		tex.sizex(64);
		tex.sizey(32);
		E2dKeyFrame kf = new E2dKeyFrame(null);
		kf.texCut(0.5f, 0.25f, 1.0f, 0.75f);
		float[] uv = new float[8];
		((FloatBuffer) kf.fb(tex, 1.0f).position(0)).get(uv);
		// The u,v pairs come in the order start-start, start-end, end-start, end-end.
		assertArrayEquals(new float[] {0.5f, 0.25f, 0.5f, 0.75f, 1.0f, 0.25f, 1.0f, 0.75f}, uv, 0.0001f);
	}

	@Test
	public void aMessageMovedAfterItsRevealShowsAtOnceInItsNewPlace() {
		ActivityController<__Game> controller = startGame();
		try {
			RenderHelper screen = new RenderHelper();
			MessagePacket mes = new MessagePacket(screen, 100, 100, 5, 0.0f, new MessageRule(10, 1.0f, 1.0f),
					new MessageFont(-1, 20, Typeface.DEFAULT_BOLD, Paint.Align.LEFT));
			mes.setGameMes("No.1", 0);
			// now is a one-slot array, so the lambda can advance the clock by 16 ms per frame
			// until the reveal ends.
			long[] now = {1000};
			assertTrue(GameHost.waitFor(60000, () -> {
				mes.update(now[0] += 16);
				return mes.end();
			}));
			// A move after the end must not restart the reveal: one frame later the first glyph is
			// fully opaque (255) at the new x, 300.
			mes.position(300, 100, 5);
			mes.update(now[0] += 16);
			List<E2dCharcter> glyphs = GameHost.field(mes, "_charlist");
			assertEquals(255, glyphs.get(0).alpha());
			assertEquals(300, glyphs.get(0).x());
			mes.destroy();
			screen.destory();
		} finally {
			GameHost.finish(controller);
		}
	}

	@Test
	public void soundsStaySilentAtVolumeZero() {
		ActivityController<__Game> controller = startGame();
		try {
			SparseArray<Object> sounds = GameHost.field(Sound.instance(), "_sound");
			MediaPlayer pick = GameHost.field(sounds.get(R.raw.busho_pick), "audio");
			// At volume 0 play leaves the MediaPlayer stopped; at 40 the same sound starts.
			_PlayerData.instance()._master_vol = 0;
			Sound.instance().play(R.raw.busho_pick, true);
			assertFalse(pick.isPlaying());
			_PlayerData.instance()._master_vol = 40;
			Sound.instance().play(R.raw.busho_pick, false);
			assertTrue(pick.isPlaying());
		} finally {
			GameHost.finish(controller);
		}
	}

	@Test
	public void playerDataSavedThenLoadedKeepsEveryValueUnderItsKeys() {
		// A bare Activity is enough: save and load use its getPreferences file, which is read back
		// directly below.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		_PlayerData p = _PlayerData.instance();
		p.load(activity);
		assertEquals("defaults", 100, p._master_vol);
		assertTrue(p._wakeUpHelpFlg);
		p._boot_cnt = 4;
		p._can_ask = false;
		p._master_vol = 33;
		p._point = 120;
		p._totalPoint = 900;
		p._wakeUpHelpFlg = false;
		p._dialogOpenCnt[19] = 2;
		p._haveCnt[7] = 5;
		p._totalCnt[7] = 6;
		p._enemyHp[4] = 777;
		p._enemyState[4] = 1;
		p._isComp = true;
		p._missionMax = 4;
		p._missionCurrent = 3;
		p.save(activity);

		// Some keys differ from the field names: _boot_cnt is stored as boot_cnt, _can_ask as
		// can_ask and _isComp as isComp, while array entries append their index, as in
		// _dialogOpenCnt19.
		SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
		assertEquals(4, pref.getInt("boot_cnt", 0));
		assertFalse(pref.getBoolean("can_ask", true));
		assertTrue(pref.getBoolean("isComp", false));
		assertEquals(2, pref.getInt("_dialogOpenCnt19", 0));

		// Every field is overwritten first, so the asserts below can only pass through load.
		p._boot_cnt = 0;
		p._can_ask = true;
		p._master_vol = 0;
		p._point = p._totalPoint = 0;
		p._wakeUpHelpFlg = true;
		p._dialogOpenCnt[19] = p._haveCnt[7] = p._totalCnt[7] = p._enemyHp[4] = p._enemyState[4] = 0;
		p._isComp = false;
		p._missionMax = p._missionCurrent = 0;
		p.load(activity);
		assertEquals(4, p._boot_cnt);
		assertFalse(p._can_ask);
		assertEquals(33, p._master_vol);
		assertEquals(120, p._point);
		assertEquals(900, p._totalPoint);
		assertFalse(p._wakeUpHelpFlg);
		assertEquals(2, p._dialogOpenCnt[19]);
		assertEquals(5, p._haveCnt[7]);
		assertEquals(6, p._totalCnt[7]);
		assertEquals(777, p._enemyHp[4]);
		assertEquals(1, p._enemyState[4]);
		assertTrue(p._isComp);
		assertEquals(4, p._missionMax);
		assertEquals(3, p._missionCurrent);
	}
}
