/*
 * Runs one active scene at a time and swaps it for a pending one through a numbered transition.
 * sceneChange, rendering and update each move _scene_chnage_step forward, so all three must be
 * called every frame for a change to finish. The steps are: idle (-1), waiting for the blackout
 * fade (0), waiting for one rendered frame (1), swapping scenes (2), waiting for textures (3),
 * waiting for update (4), then starting the fade-in (5) and returning to -1. A second render
 * helper draws a black frame around the game area.
 */
package jp.belranex.Entry;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.FadeValue;
import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.CORE.FunctionalViewListenar;
import jp.belranex.LIB.CORE.MyLogWriter;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;
import jp.belranex.TEXTURE.TextureManager;

/*
 *
 *	シーン管理クラス(画面外を覆うフレームも扱う)
 *
 */
public class SceneManager {
	// フレーム用のアセット
	private static final String blackPath = "black.png";

	/**
	 * Lock shared by update, setNextScene, destroy and the swap step of sceneChange, so update
	 * cannot run a scene while the swap or destroy is replacing it.
	 */
	private final Object _sync = new Object();
	private RenderHelper _helperRender = null;
	private RenderHelper _mainHelper = null;

	private Iscene _main_scene = null;

	private Iscene _next_scene = null;
	/**
	 * True only for switches the active scene requests through update; the constructor and
	 * setNextScene clear it, so those switches use zero-length fades.
	 */
	private boolean _needSceneFade = true;


	protected String _changePage = null;

	private long _runtime = 0;

	private int _scene_chnage_step = -1; // -1の時は動かない

	// フェード終了でシーン切り替えを次の段階へ進める
	private final FunctionalViewListenar fadeOutFunction = new FunctionalViewListenar() {
		@Override
		public void onFadeEnd() {
			// Only the wait after a real fade (step 0) is advanced; with no fade the step is
			// already 1, and this does nothing.
			if (_scene_chnage_step == 0)
				_scene_chnage_step = 1;
		}
	};

	public SceneManager(Iscene currentScene) {
		// The first scene is only pending here; it boots during the first sceneChange calls,
		// without a visible fade.
		_next_scene = currentScene;
		_needSceneFade = false;
		TextureManager.instance().createTexture(blackPath);
	}

	/**
	 * During a change this forces a render every frame, because rendering itself moves step 1 to
	 * 2; otherwise the main helper's update decides.
	 */
	public boolean bRender() {
		// シーン変更リクエストが発生していたら常に使う
		if (-1 != _scene_chnage_step)
			return true;

		if (null != _mainHelper)
			return _mainHelper.update();

		return false;
	}

	public void destroy() {
		synchronized (_sync) {
			if (null != _main_scene) {
				_main_scene.scene_destroy();
				_main_scene = null;
			}
			if (null != _next_scene) {
				_next_scene.scene_destroy();
				_next_scene = null;
			}
			if (null != _mainHelper) {
				_mainHelper.destory();
				_mainHelper = null;
			}
			if (null != _helperRender) {
				_helperRender.destory();
				_helperRender = null;
			}
		}
	}

	public void pause(Context context) {
		if (_main_scene != null) {
			_main_scene.scene_pause(context);
		}
	}

	public void rendering(GL10 gl10) {
		float scrollx = 0;
		float scrolly = 0;
		if(null != _main_scene){
			scrollx = _main_scene.scrollx();
			scrolly = _main_scene.scrolly();
		}
		if (null != _mainHelper)
			_mainHelper.rendering(gl10, (int) scrollx, (int) scrolly);
		// Step 1 becomes 2 only after a frame has been drawn, so the blackout is on screen before
		// sceneChange tears down the old scene.
		if (1 == _scene_chnage_step) {
			_scene_chnage_step = 2;
		}
		// setFrame must have run before the first call, since the frame helper is used without a
		// null check; it is drawn after the scene and without the scene's scroll.
		_helperRender.rendering(gl10, 0, 0);

	}

	/*
	 * ページフローのリセット
	 */
	public void resetPageFlow() {
		_changePage = null;
	}

	public void resume(Context context) {
		// アクティビティが再開
		if (_main_scene != null) {
			_main_scene.scene_resume(context);
		}
	}

	/*
	 * シーン切り替え処理
	 */
	public void sceneChange(Context context, FunctionalView funcView) {

		// シーン切り替え処理に入る事を許可
		if (-1 == _scene_chnage_step) {
			if (null != _next_scene) {
				// シーン遷移エフェクト
				if (_needSceneFade)
				{
					// If the fade is refused, the step stays -1 and the request is retried on the
					// next call.
					if (funcView.setSceneFade(FadeValue.EFFECT_BLACKOUT, fadeOutFunction, 300))
					{
						// フェードの終了を待つ
						_scene_chnage_step = 0;
					}
				}
				else
				{
					funcView.setSceneFade(FadeValue.EFFECT_BLACKOUT, fadeOutFunction, 0);
					// フェード処理を飛ばす
					_scene_chnage_step = 1;
				}
			}
		}else if (0 == _scene_chnage_step) {
			// シーン変更開始
			// フェードができるまで待ち
		}else if (1 == _scene_chnage_step) {
			// シーン変更開始
			// フェードができるまで待ち
		}else if (2 == _scene_chnage_step) {
			_scene_chnage_step = 3;
			synchronized (_sync) {
				// 初期化処理-----------------------------------------------------------------------
				// 今までのシーンを終了
				if (_main_scene != null) {
					_main_scene.scene_pause(context);
					_main_scene.scene_destroy();
					_main_scene = null;
				}
				// 今までのレンダーヘルパー破棄
				if (_mainHelper != null) {
					_mainHelper.destory();
					_mainHelper = null;
				}
				// 新しくレンダーヘルパーを作成
				_mainHelper = new RenderHelper();

				// メインシーンの実行開始
				_main_scene = _next_scene;
				_next_scene = null;

				// Each new scene starts its scene_total_runtime at 0.
				_runtime = 0;

				// ブート呼び出し
				_main_scene.scene_boot(funcView, _mainHelper);

				// 再開呼び出し
				_main_scene.scene_resume(context);

				MyLogWriter.log("bootScene", "" + _main_scene.toString());
			}
		}else if (3 == _scene_chnage_step) {
			// テクスチャ用意
			TextureManager tm = TextureManager.instance();
			// Step 3 repeats on every call until the texture manager reports ready; update then
			// moves 4 to 5, so the fade-in starts one sceneChange call later at the earliest.
			if (tm.chkTexSafe()) {
				_scene_chnage_step = 4;
			}
		} else if (4 == _scene_chnage_step) {
			// update側で次の段階へ進める
		}else if (5 == _scene_chnage_step) {
			// フェードの完了後
			if (_needSceneFade)
			{
				funcView.setEffectFade(FadeValue.EFFECT_BLACKIN, null, 0);

				funcView.setSceneFade(FadeValue.EFFECT_BLACKIN, null, 300);
			}else
			{
				funcView.setEffectFade(FadeValue.EFFECT_BLACKIN, null, 0);

				funcView.setSceneFade(FadeValue.EFFECT_BLACKIN, null, 0);
			}
			_scene_chnage_step = -1;
		}
	}

	/*
	 * ゲームフレームの設定
	 */
	public void setFrame(int gamew, int gameh) {

		// レンダーヘルパー破棄
		if (null != _helperRender) {
			_helperRender.destory();
			_helperRender = null;
		}

		// 作成
		_helperRender = new RenderHelper();

		// フレームを用意
		int w = gamew;
		int h = gameh;

		// Four black quads of the game size sit one game width or height past each edge; for a
		// 640x960 game they are at y=-960, y=960, x=640 and x=-640.
		E2dCharcter _up = new E2dCharcter(_helperRender, true);
		E2dCharcter _right = new E2dCharcter(_helperRender, true);
		E2dCharcter _down = new E2dCharcter(_helperRender, true);
		E2dCharcter _left = new E2dCharcter(_helperRender, true);

		_up.w(w).h(h).x(0).y(-h).path(blackPath).zorder(0);
		_down.w(w).h(h).x(0).y(h).path(blackPath).zorder(0);
		_left.w(w).h(h).x(w).y(0).path(blackPath).zorder(0);
		_right.w(w).h(h).x(-w).y(0).path(blackPath).zorder(0);

		_helperRender.update();
	}

	/*
	 * 次のシーンのセットを行う
	 */
	public void setNextScene(Iscene next) {

		synchronized (_sync) {
			// Replaces any pending scene; the change itself waits for the next idle sceneChange
			// call.
			_needSceneFade = false;
			_next_scene = next;
		}
	}

	/*
	 * 更新処理
	 */
	public String update(FunctionalView funcView, long diff, int touch, int tx, int ty) {
		String changePagePath = null;
		synchronized (_sync) {
			if (null != _main_scene) {
				// シーン切り替え中でない時だけ時間を進める
				if (-1 == _scene_chnage_step) {
					// Runtime advances by diff once a frame, so an idle frame with diff 16 adds 16.
					_runtime += diff;
				}
				_main_scene.setTouch(touch, tx, ty);
				_main_scene.scene_update(funcView, _mainHelper, _runtime);
				// シーン切り替え中でない時だけ遷移要求を受け付ける
				if (-1 == _scene_chnage_step) {
					// The page path is taken once and returned to the caller; requests made during
					// a change stay in the scene until the step is back at -1.
					changePagePath = _main_scene.changePage();
					_main_scene.resetChangePage();
					Iscene next = _main_scene.changeScene();
					// A newer request overwrites a pending scene that has not started switching
					// yet, and the overwritten scene is not destroyed here.
					if (null != next) {
						_needSceneFade = true;
						_next_scene = next;
						_main_scene.resetChangeScene();
					}
				}
			}

			// Step 4 is advanced here rather than in sceneChange, so one update pass runs on the
			// new scene before the fade-in.
			if (4 == _scene_chnage_step) {
				_scene_chnage_step = 5;
			}
		}
		return changePagePath;
	}
}
