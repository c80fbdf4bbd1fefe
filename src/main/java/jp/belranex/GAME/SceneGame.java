/*
 * Runs the main screen. A background and a tab bar are built on boot, player data and background
 * state are saved on pause and loaded on resume, and each update passes touch input to both. A tab
 * choice becomes a request for another scene.
 */
package jp.belranex.GAME;

import android.content.Context;

import com.selnovo.dragon.R;
import com.selnovo.dragon.Sound;
import com.selnovo.dragon._PlayerData;
import com.selnovo.dragon.__Game;

import jp.fenvevel.kaizoku.game.GameBackground;
import jp.fenvevel.kaizoku.parts.ScreenTab;
import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.TEXTURE.RenderHelper;

/**
 * メインの処理を扱う
 *
 */
public class SceneGame extends Iscene {
	private Context _context = null;

	private GameBackground _back = null;

	private ScreenTab _screenTab = null;

	@Override
	public void scene_boot(FunctionalView funcView, RenderHelper rh) {
		_back = new GameBackground();
		_back.create(rh);

		_screenTab = new ScreenTab();
		// The last argument is the one tab value this scene's update leaves unhandled, as in the
		// other tab scenes (Help passes 4, Shop passes 3).
		_screenTab.create(rh, 100,1);
	}

	@Override
	public void scene_destroy() {

		_back.destroy();

		_screenTab.destroy();

		_context = null;
	}

	@Override
	public void scene_pause(Context context) {
		super.scene_pause(context);

		// _context is cleared on pause and set again on resume, so the background update receives
		// null between the two.
		_context = null;

		// セーブ
		if (context instanceof __Game) {
			__Game game = (__Game) context;
			_PlayerData.instance().save(game);

			// バックグランド
			_back.save(game.getPreferences(Context.MODE_PRIVATE));
		}
	}

	@Override
	public void scene_resume(Context context) {
		_context = context;

		// ロード
		if (context instanceof __Game) {
			__Game game = (__Game) context;
			_PlayerData.instance().load(game);
			game.askReview();

			// バックグランド
			_back.load(game.getPreferences(Context.MODE_PRIVATE));
		}

		// アクティビティが再開
		super.scene_resume(context);
	}

	@Override
	public void scene_update(FunctionalView funcView, RenderHelper rh, long scene_total_runtime) {

		// The background gets both wall-clock time and the scene runtime, which stops during scene
		// changes; the tab bar gets only the scene runtime.
		long realTime = System.currentTimeMillis();
		// 背景の更新
		_back.update(_context, rh, realTime, scene_total_runtime, _touch, _tx, _ty);

		// タブ選択によるシーン遷移
		final int p = _screenTab.update(scene_total_runtime, _touch, _tx, _ty);
		// p holds one value per call, so at most one request is set, and a new scene object is
		// made each time.
		if (2 == p) {
			Sound.instance().play(R.raw.tabbar_select, false);
			_changeScene = new SceneWar();
		}
		if (3 == p) {
			Sound.instance().play(R.raw.tabbar_select, false);
			_changeScene = new SceneShop();
		}
		if (4 == p) {
			Sound.instance().play(R.raw.tabbar_select, false);
			_changeScene = new SceneHelp();
		}
		if (5 == p) {
			Sound.instance().play(R.raw.tabbar_select, false);
			_changeScene = new SceneOsusume1();
		}
	}
}
