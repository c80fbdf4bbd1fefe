/*
 * Shows a help screen with a volume slider and the tab bar. The slider knob is placed from the
 * saved master volume on boot and follows touches inside the slider's hit area. The new volume is
 * written to player data once the touch ends. Player data is loaded on resume and saved on pause,
 * and tab choices other than 4 request another scene.
 */
package jp.belranex.GAME;

import android.content.Context;

import com.selnovo.dragon.R;
import com.selnovo.dragon.Sound;
import com.selnovo.dragon._PlayerData;
import com.selnovo.dragon.__Game;

import jp.fenvevel.kaizoku.parts.ScreenTab;
import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;

public class SceneHelp extends Iscene {
	private static final String back = "game/bg_help@2x.png";
	private static final String slider_back = "slider_back.png";
	private static final String slider_point = "slider_point.png";

	private E2dCharcter _back = null;

	private E2dCharcter _slider_back = null;
	private E2dCharcter _slider_point = null;

	private ScreenTab _screenTab = null;
	private int _nowvol = 0;
	private boolean _chk = false;

	@Override
	public void scene_boot(FunctionalView funcView, RenderHelper rh) {
		_back = new E2dCharcter(rh, true);
		_back.path(back).x(0).y(0).zorder(500);

		_slider_back = new E2dCharcter(rh, true);
		// 中心座標指定
		_slider_back.path(slider_back);
		_slider_back.x(320).y(168).zorder(400);
		// With center set, x and y mark the slider's middle, so its left end sx is 320 - 500/2 =
		// 70.
		_slider_back.center(true);
		_slider_back.w(500);
		_slider_point = new E2dCharcter(rh, true);
		_slider_point.path(slider_point);
		_slider_point.x(320).y(168).zorder(300);
		_slider_point.center(true);

		_screenTab = new ScreenTab();
		_screenTab.create(rh, 300,4);

		{
			float xx = _slider_back.x();
			float ww = _slider_back.w();
			float sx = xx - ww / 2;
			// 現在の音量をスライダー位置に反映
			_nowvol = (_PlayerData.instance()._master_vol);
			// Volume 0..100 maps to x from 70 to 570; a volume of 50 puts the knob at 50*500/100 +
			// 70 = 320.
			_slider_point.x((int) ((_nowvol) * ww / 100.0f + sx));
		}
	}

	@Override
	public void scene_destroy() {
		if (null != _back) {
			_back.destroy();
			_back = null;
		}

		if (null != _slider_point) {
			_slider_point.destroy();
			_slider_point = null;
		}
		if (null != _slider_back) {
			_slider_back.destroy();
			_slider_back = null;
		}

		
		if (null != _screenTab) {
			_screenTab.destroy();
			_screenTab = null;
		}
	}

	@Override
	public void scene_update(FunctionalView funcView, RenderHelper rh, long scene_total_runtime) {
		long gameTime = System.currentTimeMillis();

		// スライダーのタッチ判定範囲
		float xx = _slider_back.x();
		float yy = _slider_back.y();
		float ww = _slider_back.w();
		// The hit area is six times the bar's height and centred on its y.
		float hh = _slider_back.h() * 6;
		float sx = xx - ww / 2;
		float sy = yy - hh / 2;

		if (0 != _touch) {
			if (sx < _tx && _tx < sx + ww && sy < _ty && _ty < sy + hh) {
				// Strict bounds keep the result below 100; a touch at x=195 gives (195-70)*100/500
				// = 25, and the knob snaps to the truncated value.
				_nowvol = (int) ((_tx - sx) * (100.0f) / ww);
				_slider_point.x((int) ((_nowvol) * ww / 100.0f + sx));
				_chk = true;
			}
		} else
		{
			// 指を離した時に音量を確定
			if(_chk){
				_chk = false;
				// Only the in-memory value changes here; writing player data happens in
				// scene_pause.
				_PlayerData.instance()._master_vol = _nowvol;
				Sound.instance().play(R.raw.button, false);
			}
		}
		// Unlike the other tab scenes, this tab bar gets wall-clock time rather than the scene
		// runtime.
		final int p = _screenTab.update(gameTime, _touch, _tx, _ty);
		if (1 == p) {
			Sound.instance().play(R.raw.tabbar_select, false);
			_changeScene = new SceneGame();
		}
		if (2 == p) {
			Sound.instance().play(R.raw.tabbar_select, false);
			_changeScene = new SceneWar();
		}
		if (3 == p) {
			Sound.instance().play(R.raw.tabbar_select, false);
			_changeScene = new SceneShop();
		}
		if (5 == p) {
			Sound.instance().play(R.raw.tabbar_select, false);
			_changeScene = new SceneOsusume1();
		}
	}

	@Override
	public void scene_pause(Context context) {
		super.scene_pause(context);
		if (context instanceof __Game) {
			__Game game = (__Game) context;
			_PlayerData.instance().save(game);
		}
	}

	@Override
	public void scene_resume(Context context) {
		// アクティビティが再開
		if (context instanceof __Game) {
			__Game game = (__Game) context;
			game.viewVisible(false, true, 0, false, 0, false);
		}
		// ロード
		if (context instanceof __Game) {
			__Game game = (__Game) context;
			_PlayerData.instance().load(game);
		}
		super.scene_resume(context);
	}
}
