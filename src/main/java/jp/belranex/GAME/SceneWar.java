/*
 * Runs the battle screen: scene_boot starts image loading with _DEFINE.loadTex(1) and creates a
 * WarBackground and a ScreenTab bar, and scene_update turns their return codes into scene changes.
 * A WarBackground result of 1 restarts the battle with a fresh SceneWar, and 2 moves to SceneComp.
 * Otherwise the tab bar is polled; codes 1, 3, 4 and 5 play the tab sound and switch to SceneGame,
 * SceneShop, SceneHelp or SceneOsusume1. Pause saves player data and pauses the battle; resume
 * resumes it, sets the game view's visibility and reloads player data.
 */
package jp.belranex.GAME;

import android.content.Context;

import com.selnovo.dragon.R;
import com.selnovo.dragon.Sound;
import com.selnovo.dragon._PlayerData;
import com.selnovo.dragon.__Game;

import jp.fenvevel.kaizoku.parts.ScreenTab;
import jp.fenvevel.kaizoku.war.WarBackground;
import jp.belranex.BASE._DEFINE;
import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.TEXTURE.RenderHelper;

public class SceneWar extends Iscene {
	private WarBackground _war = null;
	private ScreenTab _screenTab = null;

	@Override
	public void scene_boot(FunctionalView funcView, RenderHelper rh) {
		_DEFINE.loadTex(1);
		
		_war = new WarBackground();
		_war.create(rh);

		_screenTab = new ScreenTab();
		_screenTab.create(rh, 100, 2);

	}

	@Override
	public void scene_destroy() {

		if(null != _war ){
			_war.destroy();
			_war = null;
		}

		if(null != _screenTab ){
			_screenTab.destroy();
			_screenTab = null;
		}
	}

	@Override
	public void scene_pause(Context context) {
		super.scene_pause(context);

		if( context instanceof  __Game){
			__Game game = (__Game)context;
			//データの保存を行う
			_PlayerData.instance().save(game);
		}

		if(null != _war ){
			_war.pause();
		}
	}

	@Override
	public void scene_resume(Context context) {

		if(null != _war ){
			_war.resume();
		}

		if( context instanceof  __Game){
			__Game game = (__Game)context;
			game.viewVisible(false,false, 2, false,350,false);

			//データの読み込みを行う
			_PlayerData.instance().load(game);
		}

		super.scene_resume(context);
	}

    //アップデート処理
    @Override
	public void scene_update(FunctionalView funcView, RenderHelper rh, long scene_total_runtime) {

		// _war and _screenTab are used without null checks, so scene_boot must run before the
		// first update and no update may follow scene_destroy.
		int ret = _war.update(rh, scene_total_runtime, _touch,_tx,_ty);
		//リプレイ
		if( 1 == ret ){
			_changeScene = new SceneWar();
			return;
		}
		
		//クリア/ゲームオーバー
		if( 2 == ret ){
			_changeScene = new SceneComp();
			return;
		}

		//タブ更新
		{
			// The tab bar is only read on frames where the battle returned neither 1 nor 2, and
			// any other tab code leaves the scene unchanged.
			int tabret = _screenTab.update(scene_total_runtime, _touch,_tx,_ty);
			if( 1 == tabret ){
				Sound.instance().play(R.raw.tabbar_select,false);
				_changeScene = new SceneGame();
				return;
			}
			
			if( 3 == tabret ){
				Sound.instance().play(R.raw.tabbar_select,false);
				_changeScene = new SceneShop();
				return;
			}
			
			if( 4 == tabret ){
				Sound.instance().play(R.raw.tabbar_select,false);
				_changeScene = new SceneHelp();
				return;
			}
			
			if( 5 == tabret ){
				Sound.instance().play(R.raw.tabbar_select,false);
				_changeScene = new SceneOsusume1();
				return;
			}
		}

	}

}
