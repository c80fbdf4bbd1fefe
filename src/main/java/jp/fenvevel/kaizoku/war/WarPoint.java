/*
 * Shows the player's held points and, for a selected character, that character's point value, a
 * held count capped at 99 and its name. create builds three backgrounds, three number displays and
 * the name text, then calls inVisible to start hidden. update runs per frame. For a kind from 1 to
 * KINDMAX−1 it shows the full panel from the hero script data. For any other kind it shows only
 * the held-points background and value. The number displays get 120 or 540 as their second
 * argument when shown and 99999 when cleared.
 */
package jp.fenvevel.kaizoku.war;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.selnovo.dragon._PlayerData;

import jp.fenvevel.kaizoku.parts.Global;
import jp.fenvevel.kaizoku.parts.MyNumberYp;
import jp.belranex.BASE.ScriptDataHero;
import jp.belranex.BASE.ScriptHero;
import jp.belranex.BASE._DEFINE;
import jp.belranex.LIB.CORE.MessageFont;
import jp.belranex.LIB.CORE.MessagePacket;
import jp.belranex.LIB.CORE.MessageRule;
import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;

/**
 * 味方の所持ポイントを表すクラス
 *
 */
public class WarPoint {

	/** 維新所持 */
	private E2dCharcter _ishinP = null;
	/** 維新セット */
	private E2dCharcter _ishinS = null;
	/** キャラ名 */
	private E2dCharcter _BGname = null;
	/** 所持 */
	private MyNumberYp _initPval;
	/** セット */
	private MyNumberYp _initSval;
	/** 残り */
	private MyNumberYp _nokori;
	/** キャラ名文字 */
	private MessagePacket _BGnameval = null;


	/**
	 * ポイント表記を生成する
	 * 
	 * @param screen スクリーンハンドラ
	 */
	public void create(RenderHelper screen) {
		_ishinP = new E2dCharcter(screen, true);
		_ishinS = new E2dCharcter(screen, true);
		_BGname = new E2dCharcter(screen, true);

		_ishinP.zorder(2000);
		_ishinS.zorder(2000);
		_BGname.zorder(2000);

		_ishinP.path("war/bg_ishin_shotoku@2x.png");
		_ishinS.path("war/bg_ishin_point@2x.png");
		_BGname.path("war/bg_name@2x.png");
		_ishinP.center(true);
		_ishinS.center(true);
		_BGname.center(true);

		_ishinP.x(120).y(600);
		_ishinS.x(120).y(670);
		_BGname.x(520).y(635);
		
		_initPval = new MyNumberYp();
		_initPval.create(screen, Color.YELLOW, 1000);
		_initSval = new MyNumberYp();
		_initSval.create(screen, Color.YELLOW, 1000);
		_nokori = new MyNumberYp();
		_nokori.create(screen, Color.YELLOW, 1000);
		
		// キャラ名フォント
		MessageRule rule = new MessageRule(10, 0.83f, 1.0f);
		MessageFont font = new MessageFont(Color.WHITE, 25, Typeface.DEFAULT_BOLD, Paint.Align.CENTER);
		_BGnameval = new MessagePacket(screen, 520, 608, 1000, 0.0f, rule, font);
		_BGnameval.setGameMes("キャラクタ", 0);
		inVisible();
	}

	/**
	 * ポイント表記を破棄する
	 * 
	 */
	public void destroy() {
		if (_ishinP != null) {
			_ishinP.destroy();
			_ishinP = null;
		}
		if (_ishinS != null) {
			_ishinS.destroy();
			_ishinS = null;
		}
		if (_BGname != null) {
			_BGname.destroy();
			_BGname = null;
		}
		if (_initPval != null) {
			_initPval.destroy();
			_initPval = null;
		}
		if (_initSval != null) {
			_initSval.destroy();
			_initSval = null;
		}
		if (_nokori != null) {
			_nokori.destroy();
			_nokori = null;
		}
		if (_BGnameval != null) {
			_BGnameval.destroy();
			_BGnameval = null;
		}
	}
	
	/**
	 * ポイント表記を消す
	 *
	 */
	public void inVisible() {
		// Requires create to have run. Each number display is set to 0 with 99999 as its second
		// argument.
		_initPval.update(0, 99999, 612, 0.65f, false, true);
		_initSval.update(0, 99999, 682, 0.65f, false, true);
		_nokori.update(0, 99999, 670, 0.65f, false, true);
		_BGnameval.setGameMes("", 0);
		_BGnameval.update(0);// キャラ名の表示を削除
		
		_ishinP.visible(false);
		_ishinS.visible(false);
		_BGname.visible(false);
	}

	/**
	 * ポイント表記の更新
	 * 
	 * @param currentKind 現在のキャラ種別
	 * @param gameTime ゲーム時間
	 */
	public void update(int currentKind, long gameTime) {
		// The player data is read on every call, so point changes show up on the next update.
		_PlayerData P = _PlayerData.instance();
		// A kind counts as valid only when 0 < currentKind < KINDMAX, which also keeps the later
		// array index in range.
		if (!(currentKind <= 0 || currentKind >= _DEFINE.KINDMAX)) {
			
			_ishinP.visible(true);
			_ishinS.visible(true);
			_BGname.visible(true);
			int nowP = 0;
			
			// キャラを選択していない場合
			if (currentKind <= 0) {
				nowP = P._point;
				_BGnameval.setGameMes("", 0);
				_initPval.update(nowP, 120, 612, 0.65f, false, true);
				_initSval.update(0, 120, 682, 0.65f, false, true);
				_nokori.update(0, 540, 670, 0.70f, false, true);
				_BGnameval.update(gameTime);
			}
			// キャラを選択している場合
			else {
				ScriptHero SC = Global._heroScript;
				ScriptDataHero SD;
				SD = SC.getScriptData(currentKind);
				nowP = P._point;
				// The character's point value feeds the second number display, and its name feeds
				// the name text.
				int charP = SD.getPoint;
				String name = SD.name;
				_BGnameval.setGameMes(name, 0);
				// 所持
				int nokoriP = P._haveCnt[currentKind];
				// The held count is capped for display, e.g. 150 shows as 99 and 42 stays 42.
				if (99 <= nokoriP) nokoriP = 99;
				
				_initPval.update(nowP, 120, 612, 0.65f, false, true);
				_initSval.update(charP, 120, 682, 0.65f, false, true);
				// This display uses 540 as its second argument and 0.70 as its scale, while the
				// other two use 120 and 0.65.
				_nokori.update(nokoriP, 540, 670, 0.70f, false, true);
				_BGnameval.update(gameTime);
			}
		} else {
			// The kind is invalid here (zero, negative or at least KINDMAX), so only the
			// held-points background and the player's points stay shown.
			_ishinP.visible(true);
			_ishinS.visible(false);
			_BGname.visible(false);

			int nowP = P._point;
			_initPval.update(nowP, 120, 612, 0.65f, false, true);
			_initSval.update(0, 99999, 682, 0.65f, false, true);
			_nokori.update(0, 99999, 670, 0.65f, false, true);
			_BGnameval.setGameMes("", 0);
			_BGnameval.update(0);// キャラ名の表示を削除

		}
	}

}
