/*
 * Shows a message dialog with a background image and a close button. It grows vertically and fades
 * in when opened, and fades out when closed. create must run first: it builds the image, button
 * and text, then calls close so the dialog starts closed. update runs once per frame. It springs
 * the scale toward 1 and eases alpha toward its target. It reports a tap on the button as 2, and
 * hides the image after close once the fade has finished.
 */
package jp.fenvevel.kaizoku.war;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.selnovo.dragon.R;
import com.selnovo.dragon.Sound;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.MessageFont;
import jp.belranex.LIB.CORE.MessagePacket;
import jp.belranex.LIB.CORE.MessageRule;
import jp.belranex.TEXTURE.E2dButton;
import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;

/**
 * ミッションを表すダイアログ
 *
 */
public class WarDialog {
	/**閉じるボタン*/
	private static final String close = "war/bt_close@2x.png";
	/**ダイアログ*/
	private static final String dialog = "war/bg_popup@2x.png";

	/**アルファ*/
	private float _alpha = 0.0f;
	/**閉じるボタン*/
	private E2dButton	_close = null;

	/**ダイアログ画像*/
	private E2dCharcter _dialog = null;
	/**ダイアログ本文*/
	private MessagePacket _mes = null;

	/**
	 * ダイアログの状態<br>
	 * -1 ･･･ 何もしていない<br>
	 * 1 ･･･ OPEN処理<br>
	 */
	private int _dialogState = -1;

	/** X方向のスケール */
	private float sx = 0.0f;
	/** Y方向のスケール */
	private float sy = 0.0f;
	/** 目標アルファ */
	private float toAlpha = 0.0f;
	/** X方向のスケールV */
	private float vsx = 0.0f;
	/** Y方向のスケールV */
	private float vsy = 0.0f;


	/**
	 * ダイアログを閉じる
	 *
	 */
	public void close() {
		// Only the target alpha changes here, so the image stays visible while update fades it
		// out, but isOpen turns false at once through the -1 state.
		toAlpha = 0.0f;
		_mes.clear();
		_dialogState = -1;

		_close.enable(false);
	}

	/**
	 * ダイアログを生成する
	 *
	 * @param screen スクリーンハンドラ
	 */
	public void create(RenderHelper screen) {
		// Centres the dialog horizontally on the game screen; its vertical position is fixed at
		// 470.
		float W = BaseActivity.gameScreenW();

		//----------------*.pngから画像を取得してエントリーする
		_dialog = new E2dCharcter(screen, true);
		_dialog.path(dialog).center(true).zorder(10);
		_dialog.x((int)(W / 2.0f)).y(470);

		_close = new E2dButton(screen, close, true, 320, 720, 5, 1.0f);
		//------------
		MessageRule rule = new MessageRule(17, 1.0f, 0.95f);
		MessageFont font = new MessageFont(Color.BLACK, 27, Typeface.DEFAULT, Paint.Align.CENTER);
		_mes = new MessagePacket(screen, 320, 455, 5, 0.0f, rule, font);
		
		// Must come after _mes and _close are built, because close dereferences both.
		close();
	}

	/**
	 * ダイアログを破棄する
	 *
	 */
	public void destroy() {
		// Requires create to have run, since these fields are dereferenced without null checks.
		_dialog.destroy();
		_close.destroy();
		_mes.destroy();
	}

	/**
	 * ダイアログをオープンしているかどうか?
	 *
	 * @return オープンしている
	 */
	public boolean isOpen() {
		return (-1 != _dialogState);
	}

	/**
	 * ダイアログをオープン
	 *
	 */
	public void open(String mes) {
		// Starts at full width and zero height with no velocity, so update opens the dialog
		// vertically, e.g. sy goes 0.1, 0.24, … toward 1.
		sx = 1.0f;
		sy = 0.0f;
		vsx = 0.0f;
		vsy = 0.0f;
		toAlpha = 1.0f;
		
		_mes.setGameMes(mes, 0);
		
		_close.enable(true);
		_dialog.visible(true);
		_dialogState = 1;
	}

	/**
	 * 更新処理
	 *
	 * @param gametime
	 * @param touch
	 * @param tx
	 * @param ty
	 *
	 * @return 閉じるボタンを押した:2, それ以外:-1<br>
	 **/
	public int update(long gametime, int touch, float tx, float ty) {
		// Once hidden, the dialog skips animation and input entirely and reports nothing.
		if (_dialog.visible() == false) {
			return -1;
		}
		
		// Damped spring: velocity gains 10% of the gap to 1, moves the scale, then halves. From
		// sy=0: vsy=0.1, sy=0.1, vsy=0.05; next frame vsy=0.14, sy=0.24.
		vsx += (1.0f - sx) * 0.1f;
		vsy += (1.0f - sy) * 0.1f;
		//----------------スケールの変化
		sx += vsx;
		sy += vsy;
		vsx *= 0.5f;
		vsy *= 0.5f;
		_dialog.scalex(sx).scaley(sy);
		// Eases 10% of the way to the target each frame, e.g. 0 → 0.1 → 0.19, which sets image
		// alpha 25 then 48.
		_alpha += (toAlpha - _alpha) * 0.1f;
		_dialog.alpha((int)(_alpha * 255));
		_close.update(gametime, touch, tx, ty);
		_mes.update(gametime);

		// The dialog does not close itself on a tap; it only plays the sound and returns 2, before
		// the hide check.
		if (_close.chkTap() == true) {
			_close.resetTap();
			Sound.instance().play(R.raw.button, false);
			return 2;
		}

		//----------------閉じた後に透明になったら非表示にする
		if (-1 == _dialogState && _dialog.alpha() <= 0.01f) {
			_close.enable(false);
			_dialog.visible(false);
		}

		return -1;
	}

}
