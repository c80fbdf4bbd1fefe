/*
 * Shows the shop screen. Textures are loaded and the shop background and tab bar built on boot,
 * and both get touch input and the scene runtime on each update. A tab choice other than 3
 * requests the matching scene. Player data is loaded on resume and saved on pause.
 */
package jp.belranex.GAME;

import android.content.Context;

import com.selnovo.dragon.R;
import com.selnovo.dragon.Sound;
import com.selnovo.dragon._PlayerData;
import com.selnovo.dragon.__Game;

import jp.fenvevel.kaizoku.parts.ScreenTab;
import jp.fenvevel.kaizoku.shop.ShopBackground;
import jp.belranex.BASE._DEFINE;
import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.TEXTURE.RenderHelper;

public class SceneShop extends Iscene {

	// メニュー背景
	private ShopBackground _shop = null;
	private ScreenTab _screenTab = null;

	@Override
	public void scene_boot(FunctionalView funcView, RenderHelper rh) {
		// Textures are requested before the background and tab bar are built; the scene manager
		// waits for textures to be ready before starting the fade-in.
		_DEFINE.loadTex(2);

		// 背景
		_shop = new ShopBackground();
		_shop.create(rh);

		_screenTab = new ScreenTab();
		_screenTab.create(rh, 100,3);
	}

	@Override
	public void scene_destroy() {
		// 背景
		if (null != _shop) {
			_shop.destroy();
			_shop = null;
		}
		// screenTab
		if (null != _screenTab) {
			_screenTab.destroy();
		}
	}

	@Override
	public void scene_pause(Context context) {
		super.scene_pause(context);
		// セーブ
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
			game.viewVisible(false, false, 2,false, 0,false);
			// ロード
			_PlayerData.instance().load(game);
		}

		// アクティビティが再開
		super.scene_resume(context);
	}

	@Override
	public void scene_update(FunctionalView funcView, RenderHelper rh, long scene_total_runtime) {
		// The shop updates before the tab bar, and both read the same touch values set for this
		// frame.
		_shop.update(rh, scene_total_runtime, _touch, _tx, _ty);
		final int p = _screenTab.update(scene_total_runtime, _touch, _tx, _ty);
		if (1 == p) {
			Sound.instance().play(R.raw.tabbar_select, false);
			_changeScene = new SceneGame();
		}
		if (2 == p) {
			Sound.instance().play(R.raw.tabbar_select, false);
			_changeScene = new SceneWar();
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
