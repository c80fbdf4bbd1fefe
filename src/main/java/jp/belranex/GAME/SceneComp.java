/*
 * Shows a completion scene that plays a sound on boot and, after counting 500 update calls, asks
 * the scene manager for a new SceneGame.
 */
package jp.belranex.GAME;

import android.content.Context;

import com.selnovo.dragon.R;
import com.selnovo.dragon.Sound;
import com.selnovo.dragon.__Game;

import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.TEXTURE.RenderHelper;

public class SceneComp extends Iscene {

	private int _cnt = 0;

	@Override
	public void scene_boot(FunctionalView funcView, RenderHelper screen) {
		_cnt = 0;
		Sound.instance().play(R.raw.dictionary_complete, false);
	}

	@Override
	public void scene_destroy() {

	}

	@Override
	public void scene_resume(Context context) {
		// アクティビティが再開
		if (context instanceof __Game) {
			__Game game = (__Game) context;
			game.viewVisible(true, false, 0, false, 0, false);
		}
		super.scene_resume(context);
	}

	@Override
	public void scene_update(FunctionalView funcView, RenderHelper screen, long scene_total_runtime) {
		// _cnt reaches 501 on the 501st call; the request is set then and again on every later
		// call until the switch happens.
		if (500 < ++_cnt) {
			_changeScene = new SceneGame();
		}
	}

}
