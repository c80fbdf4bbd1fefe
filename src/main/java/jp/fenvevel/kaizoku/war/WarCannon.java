/*
 * Runs the cannon that launches a hero image at the enemy, one shot at a time, through a step
 * machine in _step. update is called each frame with the enemy x. In the wait step it picks the
 * highest hero kind at or below _currentKind that has stock in P._haveCnt. Step 0 shows that hero
 * and fires on a tap of the button, paying one stock and the hero's getPoint from P._point; step 1
 * moves the barrel, step 2 flies the hero and scores the hit, step 5 plays the explosion, and
 * steps 4 and 6 return to waiting. The caller reads attack() and calls resetAttack() after
 * applying it.
 */
package jp.fenvevel.kaizoku.war;

import com.selnovo.dragon.R;
import com.selnovo.dragon.Sound;
import com.selnovo.dragon._PlayerData;

import jp.fenvevel.kaizoku.parts.Global;
import jp.fenvevel.kaizoku.parts.HeroImg;
import jp.belranex.BASE.ScriptDataHero;
import jp.belranex.BASE.ScriptHero;
import jp.belranex.TEXTURE.E2dButton;
import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;

public class WarCannon {
	private static final int DEFPOSY=750;
	private static final float DEFSCALE=1;
	/**
	 * Step value meaning "choose the next hero kind"; kept apart from the step values 0 to 6.
	 */
	private static final int WAIT_STATE=999;
	/**
	 * Hero kind to fire, also an index into P._haveCnt and the hero script; create starts it at 19
	 * and update only ever keeps or lowers it.
	 */
	private int _currentKind = 0;

	private HeroImg _hero = null;
	private E2dCharcter _tutu = null;

	private E2dCharcter _effectAppend = null;
	private E2dButton _hassya = null;

	private E2dCharcter[] _effectExp = null;
	private long _effectExpTimer = 0;


	/**
	 * Damage of the last hit, set in step 2 and held until resetAttack.
	 */
	private int _attack = 0;
	private int _step = 0;

	private float _scale = 0;
	private float _y = 0;
	private float _vy = 0;
	private float _tutuY = 0;

	/****************************************************/
	public int attack(){
		return _attack;
	}
	/****************************************************/
	//create
	/****************************************************/
	public void create(RenderHelper screen){

		_tutu = new E2dCharcter(screen,true);
		_tutu.zorder(3000);
		_tutu.path("war/tutu@2x.png");
		_tutu.center(true);
		_tutu.x(320).y(800);
		_tutu.visible(true);

		_effectAppend = new E2dCharcter(screen,true);
		_effectAppend.zorder(3500);
		_effectAppend.path("war/action@2x.png");
		_effectAppend.center(true);
		_effectAppend.x(320).y(DEFPOSY-100);
		_effectAppend.visible(false);

		// Eight explosion sprites, placed at random around the impact point when a hit lands.
		_effectExp = new E2dCharcter[8];
		for(int i=0;i < _effectExp.length;i++){
			E2dCharcter effect = new E2dCharcter(screen,true);
			effect.zorder(3500);
			effect.path("war/action_a@2x.png");
			effect.center(true);
			effect.x(320).y(DEFPOSY-300);
			effect.visible(false);

			_effectExp[i] = effect;
		}

		_hero = new HeroImg();
		_hero.create(screen,4);

		_hassya = new E2dButton(screen, "war/btn_hasha@2x.png", true, 320, DEFPOSY - 50, 2500, 1.0f);
		_scale=0;
		_step=WAIT_STATE;
		_currentKind = 19;
	}
	/****************************************************/
	public int currentKind(){
		return _currentKind;
	}
	/****************************************************/
	//destroy
	/****************************************************/
	public void destroy(){
		if(_hero != null){
			_hero.destroy();
			_hero = null;
		}
		if(_tutu != null){
			_tutu.destroy();
			_tutu = null;
		}
		if(_effectAppend != null){
			_effectAppend.destroy();
			_effectAppend = null;
		}
		if(_hassya != null){
			_hassya.destroy();
			_hassya = null;
		}
		if(_effectExp != null){
			for(E2dCharcter element : _effectExp){
				element.destroy();
			}
			_effectExp = null;
		}
	}
	/****************************************************/
	public void inVisible(){
		_hero.visible(false);
		_effectAppend.visible(false);
		for(E2dCharcter effect : _effectExp){
			effect.visible(false);
		}
		_hassya.visible(false);
		_tutu.visible(false);
	}

	/****************************************************/
	public void resetAttack(){
		_attack = 0;
	}

	/****************************************************/
	public void update(long gameTime, int enemyx, int touch, float tx, float ty){
		// Kind 0 means no stock was found, so the cannon stays in the wait step.
		if(_currentKind <= 0){
			_currentKind = 0;
			_step=WAIT_STATE;
		}

		boolean _go = false;
		_hassya.update(gameTime, touch, tx, ty);
		// Taps are consumed every frame but fire only in step 0, so a tap during a flight is
		// dropped.
		if (_hassya.chkTap()) {
			_hassya.resetTap();
			if(_step==0){
				_go = true;
			}
		}
		_hassya.visible(true);
		_tutu.visible(true);

		if(_step==WAIT_STATE){
			_hero.visible(false);
			_effectAppend.visible(false);
			for(E2dCharcter effect : _effectExp){
				effect.visible(false);
			}

			// Counts down from the current kind until one with stock is found; kind 0 is never
			// checked, so with no stock the cannon waits at kind 0. Example: kind 19 with none and
			// 18 with 2 fires kind 18.
			while( _currentKind > 0){
				_PlayerData P = _PlayerData.instance();
				int nowCnt = P._haveCnt[_currentKind];
				if(nowCnt <= 0){
					_currentKind -= 1;
				}else{
					_step = 0;
					break;
				}
			}
			if(_currentKind <= 0){
				_currentKind = 0;
			}
		}

		if(_step == 0){
			_hero.visible(true);
			_effectAppend.visible(false);
			for(E2dCharcter effect : _effectExp){
				effect.visible(false);
			}

			int fixposx = 320;
			int fixposy = DEFPOSY;
			float scaleX = DEFSCALE;
			float scaleY = DEFSCALE;
			_hero.update(gameTime,_currentKind,fixposx,fixposy,4000,scaleX,scaleY,1);

			if(_go){
				_step = 1;
				_tutuY = DEFPOSY+100;

				//砲発射
				Sound.instance().play(R.raw.fire_cannonball,false);
				//弾消費
				_PlayerData P = _PlayerData.instance();
				// Stock and points are both clamped at 0 instead of going negative.
				int cnt = P._haveCnt[_currentKind];
				cnt--;
				if(cnt <= 0){cnt = 0;}
				P._haveCnt[_currentKind] = cnt;

				ScriptHero S = Global._heroScript;
				ScriptDataHero SD = S.getScriptData(_currentKind);

				int point = P._point;
				point -= SD.getPoint;
				if(point <= 0){
					point = 0;
				}
				P._point=point;
			}
			return;
		}

		if(1 == _step){
			_hero.visible(true);
			_effectAppend.visible(true);
			for(E2dCharcter effect : _effectExp){
				effect.visible(false);
			}

			int fixposx = 320;
			int fixposy = DEFPOSY;
			float scaleX = DEFSCALE;
			float scaleY = DEFSCALE;
			_hero.update(gameTime,_currentKind,fixposx,fixposy,4000,scaleX,scaleY,1);

			// The barrel goes from DEFPOSY+100 (850) to DEFPOSY+50 (800) by 10 per frame, five
			// frames, and then the flight starts at DEFPOSY with an upward speed of 34.
			_tutuY -= 10;
			if(_tutuY <= DEFPOSY+50){
				_tutuY = DEFPOSY+50;
				_step = 2;
				_y = DEFPOSY;
				_vy = -34;
				_scale = 1;
			}
			_tutu.x(320).y((int)_tutuY);
			return;
		}

		if(2 == _step){
			_hero.visible(true);
			_effectAppend.visible(false);
			for(E2dCharcter effect : _effectExp){
				effect.visible(false);
			}

			float lastScale = _scale;
			//飛んでく
			_vy = _vy + 1.1f;
			_y = _y + _vy;

			_scale=_scale*0.95f;
			_hero.update(gameTime,_currentKind,320,(int)_y,4000,_scale,_scale,1);

			//やられ判定
			boolean hitchk = false;
			// The hit is checked on the single frame the scale drops below 0.1, frame 45, since
			// 0.95^45 is about 0.099; after that the step stays 2 until the scale is below 0.07,
			// around frame 52.
			if(0.1f <= lastScale && _scale < 0.1f){
				hitchk = true;
			}else if(_scale < 0.07f){
				//ミス
				Sound.instance().play(R.raw.hit_miss,false);
				_step = 4;
			}

			if(hitchk){
				int ttx = 320 - enemyx;//横距離
				if(ttx < 0){ttx = -ttx;}
				// Score falls off linearly with horizontal distance. For example, an enemy 20 px
				// from centre gives accuracy 0.9, a clean hit; 200 px or more gives 0.
				int score = 200 - ttx;
				if(score < 0){
					score = 0;
				}
				float accuracy = (1.0f * score) / 200;

				if(0.9f <= accuracy){
					Sound.instance().play(R.raw.hit_cleanhit,false);
				}else{
					Sound.instance().play(R.raw.hit_normal,false);
				}

				ScriptHero S = Global._heroScript;
				ScriptDataHero SD = S.getScriptData(_currentKind);

				int A = (int)(SD.getPoint * 200 * accuracy);
				// Damage is SD.getPoint*200*accuracy, rounded down to hundreds. For example, getPoint
				// 3 with accuracy 0.9 gives 540, so 500. A result of 0 falls through to step 4.
				_attack = (A / 100) * 100;
				_effectExpTimer = gameTime;

				if(_attack > 0){
					_step = 5;
					for(E2dCharcter effect : _effectExp){
						// Sprites scatter within 100 px sideways of 320 and 75 px vertically of
						// DEFPOSY-330.
						effect.x((int)(Math.random() * 200 - 100) + 320);
						effect.y((int)(Math.random() * 150 - 75) + DEFPOSY - 330);
					}
					return;
				}
			}
			return;
		}
		if(4 == _step){//ミス
			_attack = 0;
			_hero.visible(false);
			_effectAppend.visible(false);
			for(E2dCharcter effect : _effectExp){
				effect.visible(false);
			}

			_step = 6;
			return;
		}

		if(5 == _step){//命中エフェクト
			_hero.visible(false);
			_effectAppend.visible(false);

			{
				boolean showing = false;
				// Each sprite runs ahead by 40 per index, 40 for the first up to 320 for the
				// eighth, through images a, b, c and d at limits 100, 300, 500 and 1000, rising 3
				// px per frame in d. When all are past 1000, which for the first is elapsed 960,
				// step 6 follows.
				long elapsed = gameTime - _effectExpTimer;
				int cnt = 0;
				for(E2dCharcter effect : _effectExp){
					cnt++;
					long time = elapsed + (cnt * 40);
					if(time < 100){
						effect.path("war/action_a@2x.png");
						effect.visible(true);
						showing = true;
					}else if(time < 300){
						effect.path("war/action_b@2x.png");
						effect.visible(true);
						showing = true;
					}else if(time < 500){
						effect.path("war/action_c@2x.png");
						effect.visible(true);
						showing = true;
					}else if(time < 1000){
						effect.path("war/action_d@2x.png");
						effect.y(effect.y()-3);
						effect.visible(true);
						showing = true;
					}else{
						effect.visible(false);
					}
				}

				if(!showing){
					_step = 6;
				}
			}
			return;
		}

		if(6 == _step){
			// Hides everything and goes back to waiting, where the next kind with stock is chosen.
			_hero.visible(false);
			_effectAppend.visible(false);
			for(E2dCharcter effect : _effectExp){
				effect.visible(false);
			}

			_step = WAIT_STATE;
			return;
		}
	}

}
