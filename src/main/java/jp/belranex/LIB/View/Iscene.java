/*
 * Abstract base for a scene driven by boot, per-frame update and destroy, with optional resume and
 * pause hooks that do nothing by default. A subclass requests a transition by setting _changePage
 * or _changeScene; the caller reads these through changePage and changeScene and clears them with
 * the reset methods.
 */
package jp.belranex.LIB.View;

import android.content.Context;

import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.TEXTURE.RenderHelper;

public abstract class Iscene {
	protected String _changePage = null;
	protected Iscene _changeScene = null;
	protected int _touch = 0;
	protected int _tx = 0;
	protected int _ty = 0;
	private float _scrollx = 0.0f;
	private float _scrolly = 0.0f;

	public abstract void scene_boot(
			final FunctionalView view, final RenderHelper canvas);

	public void scene_resume(Context context) {
	}

	public void scene_pause(Context context) {
	}

	/**
	 * フレーム更新
	 */
	public abstract void scene_update(
			final FunctionalView view,
			final RenderHelper canvas,
			long now);

	/**
	 * 破棄処理
	 */
	public abstract void scene_destroy();
	
	public float scrollx() {
		return _scrollx;
	}

	public void scrollx(float scrollx_) {
		_scrollx = scrollx_;
	}

	public float scrolly() {
		return _scrolly;
	}

	public void scrolly(float scrolly_) {
		_scrolly = scrolly_;
	}

	/**
	 * 遷移先情報を取得
	 */
	public final Iscene changeScene() {
		return _changeScene;
	}

	public final void resetChangeScene() {
		_changeScene = null;
	}

	public final void resetChangePage() {
		_changePage = null;
	}

	public final String changePage() {
		return _changePage;
	}
	
	public final void setTouch(int touchUpDown, int tx, int ty) {
		_touch = touchUpDown;
		// Converts a screen touch into scene coordinates. For example, tx 300 with scrollx 100
		// gives 200, and the float difference is truncated toward zero.
		_tx = (int) (tx - scrollx());
		_ty = (int) (ty - scrolly());
	}
}
