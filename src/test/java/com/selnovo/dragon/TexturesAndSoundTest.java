package com.selnovo.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.SparseArray;

import host.GameHost;

import jp.belranex.TEXTURE.EtexManageID;
import jp.belranex.TEXTURE.TextureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Texture reference counts and sound volume in a running game; the player data's save. */
@RunWith(RobolectricTestRunner.class)
public class TexturesAndSoundTest {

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
			int id = EtexManageID.path2Manageid("n7.png");
			assertEquals(32, tm.getTextureWidth(id));
			tm.createTexture("n7.png");
			tm.deleteTexture("n7.png");
			assertEquals("one user left", 32, tm.getTextureWidth(id));
			tm.deleteTexture("n7.png");
			// lookups cache the last id asked for: ask for another one first
			int other = EtexManageID.path2Manageid("n6.png");
			tm.getTextureWidth(other);
			assertEquals("gone with its last user", 0, tm.getTextureWidth(id));
			tm.deleteTexture("n7.png");
			tm.createTexture("n7.png");
			assertTrue(GameHost.waitFor(60000, () -> tm.getTextureWidth(other) > 0 && tm.getTextureWidth(id) == 32));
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

		SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
		assertEquals(4, pref.getInt("boot_cnt", 0));
		assertFalse(pref.getBoolean("can_ask", true));
		assertTrue(pref.getBoolean("isComp", false));
		assertEquals(2, pref.getInt("_dialogOpenCnt19", 0));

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
