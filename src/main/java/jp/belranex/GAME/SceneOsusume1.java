/*
 * Opens a store page once per scene instance, then after 10 update calls requests SceneGame to
 * return to the main screen.
 */
package jp.belranex.GAME;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.selnovo.dragon.__Game;

import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.TEXTURE.RenderHelper;

public class SceneOsusume1 extends Iscene {

	private boolean _openStore = true;
	private int _cnt = 0;
	@Override
	public void scene_boot(FunctionalView funcView, RenderHelper screen) {

		_cnt = 0;

	}

	@Override
	public void scene_destroy() {
	}

	@Override
	public void scene_resume(final Context context) {
		// アクティビティが再開
		if (context instanceof __Game) {
			__Game game = (__Game) context;
			game.viewVisible(false, false, 0,false, 0,false);
		}

		// 初回だけストアのページを開く
		if (_openStore)
		{
			_openStore = false;

			new Handler(context.getMainLooper()).post(new Runnable(){
				@Override
				public void run() {
					Uri uri = Uri.parse("market://details?id=jp.fenvevel.kaizoku");
					
					Intent i = new Intent(Intent.ACTION_VIEW,uri);
					context.startActivity(i);
				}
			});
		}

		// Resetting _cnt here restarts the 10-call countdown after returning from the store.
		_cnt = 0;

		super.scene_resume(context);
	}

	
	@Override
	public void scene_update(FunctionalView funcView, RenderHelper screen, long scene_total_runtime) {
		_cnt++;
		if( 10 == _cnt)
		{
			_changeScene = new SceneGame();
		}
	}

}
