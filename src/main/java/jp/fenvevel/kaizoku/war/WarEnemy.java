/*
 * Shows the enemy for a mission, a completion image once HP reaches zero, and an HP gauge. The
 * gauge is a frame, a red bar and 0/100 labels. create builds the sprites, stores the HP values
 * and calls damage with 0 to set the bar and the enemy image. damage lowers HP and resizes the
 * bar. update runs per frame: while HP is positive it shows the gauge and sways the enemy left and
 * right, and at zero or below it hides the gauge. destroy is null-safe and makes later update
 * calls do nothing.
 */
package jp.fenvevel.kaizoku.war;

import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;

/**
 * 敵に関する情報
 *
 */
public class WarEnemy {

	private E2dCharcter _enemy = null;
	
	/**征圧完了*/
	private E2dCharcter _seiatu = null;

	/**敵のHP表示枠*/
	private E2dCharcter _hpFrame = null;
	/**敵のHP表示値*/
	private E2dCharcter _hpValue = null;
	/**敵のHP表示値0*/
	private E2dCharcter _hpZero = null;
	/**敵のHP表示値max*/
	private E2dCharcter _hpMax = null;

	/**敵のMHP*/
	private int		_mhp = 0;
	/**敵のHP*/
	private int		_hp = 0;
	
	/**ミッションで敵が動く*/
	private boolean _missionReverse = false;
	/**
	 * Horizontal offset from x=320, changed by half the speed each frame and bounded by ±10 ×
	 * _missionWidth.
	 */
	private float _missionX = 0;
	private float _missionSpeed = 0;
	private float _missionWidth = 0;

	/**
	 * 敵を生成する
	 * 
	 * @param screen スクリーンハンドラ
	 * @param missionNumber ミッション番号
	 */
	public void create(RenderHelper screen, int missionNumber, int mhp, int hp, float missionSpeed, float missionWidth) {
		_enemy = new E2dCharcter(screen, true);
		_enemy.zorder(5000);
		_enemy.center(true);
		_enemy.x(320).y(500);
		
		_seiatu = new E2dCharcter(screen, true);
		_seiatu.zorder(1000);
		_seiatu.center(true);
		_seiatu.x(320).y(650);
		_seiatu.path("war/ishin_fin@2x.png");
		_seiatu.visible(false);
		
		_hpFrame = new E2dCharcter(screen, true);
		_hpValue = new E2dCharcter(screen, true);
		_hpZero = new E2dCharcter(screen, true);
		_hpMax = new E2dCharcter(screen, true);
		_hpFrame.zorder(1000);
		_hpValue.zorder(950);
		_hpZero.zorder(900);
		_hpMax.zorder(900);
		_hpFrame.path("war/bar_ishin_gauge@2x.png");
		_hpValue.path("red.png");
		_hpZero.path("war/text_gauge0@2x.png");
		_hpMax.path("war/text_gauge100@2x.png");
		_hpFrame.center(false);
		_hpValue.center(false);
		_hpZero.center(true);
		_hpMax.center(true);
		_hpFrame.x(0).y(100);
		_hpValue.x(0).y(100);
		_hpZero.x(50).y(115);
		_hpMax.x(590).y(115);
		
		_missionSpeed = missionSpeed;
		_missionWidth = missionWidth;
		_mhp = mhp;
		_hp = hp;
		
		// A zero-damage call sets the bar length and the mission image without changing HP.
		damage(missionNumber, 0);
	}
	
	public void damage(int missionNumber, int damage) {
		// HP is not clamped, so it can go below zero.
		_hp -= damage;
		
		// A zero max HP gives a factor of 0, which avoids dividing by zero. Example: mhp 200, hp
		// 150 → 0.75 is passed to texCut while the bar stays 640×40.
		float mhph = _mhp==0?0:1.0f/_mhp;
		float textureHp = _hp*1.0f*mhph;
		//HP表示値の長さを減らす
		int lx = 640;
		int ly = 40;
		int hp = _hp;
		_hpValue.w(lx).h(ly);
		_hpValue.texCut(0, 0, textureHp, 1.0f);	
		
		// Mission numbers 0–4 each pick an enemy image; any other number leaves the current path
		// unchanged.
		if (missionNumber == 0) {
			_enemy.path("war/mission01_a@2x.png");
		}
		if (1 == missionNumber) {
			_enemy.path("war/mission02_a@2x.png");
		}
		if (2 == missionNumber) {
			_enemy.path("war/mission03_a@2x.png");
		}
		if (3 == missionNumber) {
			_enemy.path("war/mission04_a@2x.png");
		}
		if (4 == missionNumber) {
			_enemy.path("war/mission05_a@2x.png");
		}
		// The completion image is never hidden again in this class.
		if (hp <= 0) {
			_seiatu.visible(true);
		}
	}
	
	/**
	 * 敵を破棄する
	 * 
	 */
	public void destroy() {
		if (_enemy != null) {
			_enemy.destroy();
			_enemy = null;
		}
		if (_seiatu != null) {
			_seiatu.destroy();
			_seiatu = null;
		}

		if (_hpFrame != null) {
			_hpFrame.destroy();
			_hpFrame = null;
		}
		if (_hpValue != null) {
			_hpValue.destroy();
			_hpValue = null;
		}
		if (_hpZero != null) {
			_hpZero.destroy();
			_hpZero = null;
		}
		if (_hpMax != null) {
			_hpMax.destroy();
			_hpMax = null;
		}
	}
	
	/**
	 * 敵のHPを取得する
	 * @return
	 */
	public int hp() {
		return _hp;
	}
	
	/**
	 * 敵のMHPを取得する
	 * @return
	 */
	public int mhp() {
		return _mhp;
	}

	/**
	 * 敵情報の更新
	 * 
	 * @param gameTime ゲーム時間
	 * @param touch タッチ状態
	 * @param tx 
	 * @param ty 
	 */
	public void update(long gameTime, int touch, float tx, float ty) {
		// After destroy the sprites are null, so update returns early.
		if (null == _enemy) {
			return;
		}
		if (0 < hp()) {
			_hpFrame.visible(true);
			_hpValue.visible(true);
			_hpZero.visible(true);
			_hpMax.visible(true);
			// Example: speed 4, width 3. The offset rises by 2 per frame until it passes 30, is
			// clamped to 30 and the speed flips, then falls to −30. The enemy moves between x=290
			// and 350.
			_missionX += _missionSpeed / 2.0f;
			if (false == _missionReverse && _missionX > _missionWidth * 10.0f) {
				_missionReverse = true;
				_missionX = _missionWidth * 10.0f;
				_missionSpeed *= -1.0f;
			} else if (true == _missionReverse && _missionX < _missionWidth * -10.0f) {
				_missionReverse = false;
				_missionX = _missionWidth * -10.0f;
				_missionSpeed *= -1.0f;
			}
			_enemy.x((int)(320 + _missionX));
		} else {
			_hpFrame.visible(false);
			_hpValue.visible(false);
			_hpZero.visible(false);
			_hpMax.visible(false);
		}
		
	}

	/**
	 * Returns the enemy sprite's current x, including the sway offset.
	 */
	public int x() {
		return _enemy.x();
	}
}
