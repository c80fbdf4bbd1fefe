/*
 * Drives the splash screen as a frame-counted loading sequence. scene_boot registers the splash
 * and loading images and builds two sprites; each scene_update advances _cnt and runs one loading
 * step at set frames. At frame 15 it starts image loading with _DEFINE.loadTex(0), at 70 it
 * creates the sound system, and at 80 and 90 it parses the hero and mission CSV files into Global.
 * From frame 100 it switches to SceneGame as soon as TextureManager.chkTexSafe() is true.
 * scene_resume resets _cnt to 0, so later updates run the whole sequence again.
 */
package jp.belranex.GAME;

import android.content.Context;

import com.selnovo.dragon.Sound;
import com.selnovo.dragon.__Game;

import jp.fenvevel.kaizoku.parts.Global;
import jp.belranex.BASE.ScriptHero;
import jp.belranex.BASE.ScriptWar;
import jp.belranex.BASE._DEFINE;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;
import jp.belranex.TEXTURE.TextureManager;

//スプラッシュ画面
public class SceneSplash extends Iscene {
	private static final String LOADING = "loading.png";
	private static final String SPLASH="common/splash@2x.png";

	private E2dCharcter _back = null;
	private E2dCharcter _loading = null;

	/**
	 * Frame counter that schedules each loading step; it stops advancing while the frame-10 wait
	 * holds.
	 */
	private int _cnt = 0;

	@Override
	public void scene_boot(FunctionalView funcView, RenderHelper screen) {
		//画像登録/読み込み
		TextureManager tm = TextureManager.instance();
		tm.createTexture(SPLASH);
		tm.createTexture(LOADING);

		_back = new E2dCharcter(screen,true);
		_back.path(SPLASH).x(0).y(0).w(BaseActivity.gameScreenW()).h(BaseActivity.gameScreenH());

		_loading = new E2dCharcter(screen,true);
		_loading.path(LOADING).x(320).y(900).center(true);
		
		_cnt = 0;
	}

	@Override
	public void scene_destroy() {
		TextureManager tm = TextureManager.instance();
		tm.deleteTexture(SPLASH);
		tm.deleteTexture(LOADING);

		if(null != _back ){
			_back.destroy();
			_back = null;
		}

		if(null != _loading ){
			_loading.destroy();
			_loading = null;
		}
	}

    //#Activity Lifecycle (シーン)
	@Override
	public void scene_resume(Context context) {
		if( context instanceof  __Game){
			__Game game = (__Game)context;
			game.viewVisible(false,false, 0, false,0,true );
			
		}
		
		
		_cnt = 0;
		super.scene_resume(context);
	}

    //アップデート処理
    @Override
	public void scene_update(FunctionalView funcView, RenderHelper screen, long scene_total_runtime) {

    	//画像読み込みループ
    	if( 10 == _cnt ){
    		// Returning before _cnt++ keeps the counter at 10, so this check repeats every frame
    		// until the splash textures are ready.
    		if( !TextureManager.instance().chkTexSafe()){
    			return;
    		}
    	}

    	//Zオーダーを上げて前面へ
		_back.zorder(_cnt+100);

		if(15 == _cnt){
			_DEFINE.loadTex(0);//画像読み込みを開始
		}

		//音作成
		if(70 == _cnt){
			Sound.instance().create();
		}

		//英傑CSV読み込み
		if(80 == _cnt){
			Global._heroScript = new ScriptHero("csv/busho_info.csv");
		}

		//ミッションCSV読み込み
		if(90 == _cnt){
			Global._warScript = new ScriptWar("csv/mission_info.csv");
		}

		// Uses <= rather than == so the check is retried on each later frame until textures are
		// ready.
		if(100 <= _cnt ){
    		if( TextureManager.instance().chkTexSafe()){
    			_changeScene = new SceneGame();
    		}
		}

		_cnt++;
	}

}
