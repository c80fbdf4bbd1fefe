/*
 * Shows a header bar with the mission name and left/right mission buttons, and reports which one
 * was touched. create must run before update. destroy nulls every field, so a later update returns
 * 0.
 */
package jp.fenvevel.kaizoku.war;

import android.graphics.Paint;
import android.graphics.Typeface;

import jp.belranex.LIB.CORE.MessageFont;
import jp.belranex.LIB.CORE.MessagePacket;
import jp.belranex.LIB.CORE.MessageRule;
import jp.belranex.TEXTURE.E2dButton;
import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;

/**
 * ミッションの詳細や名前などを含むクラス
 *
 */
public class WarMissionName {

	/** タイトル */
	private E2dCharcter _title = null;
	/** タイトル文字エントリ */
	private MessagePacket _titleMes = null;
	/** ミッションボタンL */
	private E2dButton _lbutton = null;
	/** ミッションボタンR */
	private E2dButton _rbutton = null;

	/**
	 * ミッションを生成する
	 * 
	 * @param screen スクリーンハンドラ
	 * @param missionName ミッション名
	 */
	public void create(RenderHelper screen, String missionName) {
		_title = new E2dCharcter(screen, true);
		_title.zorder(9000);
		_title.path("war/bg_header@2x.png");
		_title.center(true);
		_title.x(320).y(50);

		// Both buttons sit in the header row at y=50, near the left and right edges.
		_lbutton = new E2dButton(screen, "war/btn_missionleft@2x.png", true, 40, 50, 50, 2.0f);
		_rbutton = new E2dButton(screen, "war/btn_missionright@2x.png", true, 600, 50, 50, 2.0f);

		MessageRule rule = new MessageRule(10, 1.0f, 1.0f);
		MessageFont font = new MessageFont(0xff303030, 39, Typeface.DEFAULT_BOLD, Paint.Align.CENTER);
		_titleMes = new MessagePacket(screen, 320, 50, 5, 0.0f, rule, font);
		_titleMes.setGameMes(missionName, 0);
	}
	
	/**
	 * ミッションを破棄する
	 * 
	 */
	public void destroy() {
		if (_title != null) {
			_title.destroy();
			_title = null;
		}
		if (_lbutton != null) {
			_lbutton.destroy();
			_lbutton = null;
		}
		if (_rbutton != null) {
			_rbutton.destroy();
			_rbutton = null;
		}
		if (_titleMes != null) {
			_titleMes.destroy();
			_titleMes = null;
		}
	}

	/**
	 * ミッション名の更新
	 * 
	 * @param gameTime ゲーム時間
	 * @param touch タッチ状態
	 * @param tx 
	 * @param ty 
	 * 
	 * @return タイトルを押した:99, Lボタンを押した:-1, Rボタンを押した:1, なにもない:0
	 */
	public int update(long gameTime, int touch, float tx, float ty) {
		if (_titleMes != null) {
			_titleMes.update(gameTime);
			// A touch state of 1 with y below 80 and x between 100 and 500 (e.g. 320, 50) counts
			// as a title tap. It returns 99 before either button is updated that frame.
			if (1 == touch && ty < 80.0f && 100.0f < tx && tx < 500.0f) {
				return 99;
			} 
		}
		if (_lbutton != null) {
			_lbutton.update(gameTime, touch, tx, ty);
			// resetTap clears the tap so it is reported once. The left button is checked first, so
			// only one result comes back per frame.
			if (_lbutton.chkTap() == true) {
				_lbutton.resetTap();
				return -1;
			}
		}
		if (_rbutton != null) {
			_rbutton.update(gameTime, touch, tx, ty);
			if (_rbutton.chkTap() == true) {
				_rbutton.resetTap();
				return 1;
			}
		}
		return 0;
	}

}
