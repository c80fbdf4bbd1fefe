/*
 * Runs one grid slot's character as a per-tick state machine: update steps the handler for _step,
 * then shows or hides the HeroImg and checks taps. create starts the slot at kind -1 and grows it
 * in. While idle, the slot changes to _targetKind once its change time has passed, and kinds 1 and
 * up burn to kind 0 once the burn time has passed. A tapped slot flies to a random point near
 * (540, 660), squashes, fades and leaves its kind in _enterBascket for chkEnterBascket.
 */
package jp.fenvevel.kaizoku.game;

import android.content.SharedPreferences;

import com.selnovo.dragon.R;
import com.selnovo.dragon.Sound;
import com.selnovo.dragon._PlayerData;

import jp.fenvevel.kaizoku.parts.HeroImg;
import jp.belranex.BASE._DEFINE;
import jp.belranex.TEXTURE.RenderHelper;

public class GameHero {

	private static final int VEGE_STEP_NONE = -1;
	private static final int VEGE_STEP_INIT_ANIM = 0;
	private static final int VEGE_STEP_IDLE = 1;
	private static final int VEGE_STEP_PICKED = 2;
	private static final int VEGE_STEP_MOVE_TO_BASCKET = 3;
	private static final int VEGE_STEP_ENTER_TO_BASCKET = 4;
	private static final int VEGE_STEP_REMOVE = 5;
	private static final int VEGE_STEP_BURNED = 6;
	private static final int VEGE_STEP_CHANGE = 7;

	private HeroImg _hero = null;
	private int _timer = 0;
	private float _x = 0;
	private float _y = 0;
	private int _z = 0;
	private float _scalex = 0;
	private float _scaley = 0;
	private float _alpha = 0;
	private long _changeRealTime = 0;
	private long _burnedRealTime = 0;
	private float _pickedTargetPosX = 0;
	private float _pickedTargetPosY = 0;
	/**
	 * -2 is an empty slot, and -1 is the state before the change.
	 */
	private int _nowKind = -2;
	private int _targetKind = -2;
	private int _step = VEGE_STEP_NONE;
	/**
	 * Pending basket kind, or -2; it outlives REMOVE until resetEnterBascket.
	 */
	private int _enterBascket = -2;

	public GameHero(RenderHelper screen) {
		_hero = new HeroImg();
		_hero.create(screen, 0);
		_hero.visible(false);
	}
	
	/**
	 * Fades out over 20 ticks, sets both kinds to 0 at tick 20, fades in, and goes idle with
	 * _timer left at 41, so the first idle breath is shortened.
	 */
	private void _VEGE_STEP_BURNED() {
		if (_timer < 20) {
			_alpha -= 0.05;
			if (_alpha < 0) {
				_alpha = 0;
			}
		}
		else if (_timer == 20) {
			_alpha = 0;
			_nowKind = 0;
			_targetKind = 0;
		}
		else if (_timer < 40){
			_alpha += 0.05;
		}
		++_timer;
		if (_timer > 40) {
			_alpha = 1;
			_step = VEGE_STEP_IDLE;
		}
	}
	
	/**
	 * Same timing as the burned step, but at tick 20 the visible kind becomes _targetKind.
	 */
	private void _VEGE_STEP_CHANGE() {
		if (_timer < 20) {
			_alpha -= 0.05;
			if (_alpha < 0) {
				_alpha = 0;
			}
		}
		else if (_timer == 20) {
			_alpha = 0;
			_nowKind = _targetKind;
		}
		else if (_timer < 40){
			_alpha += 0.05;
		}
		++_timer;
		if (_timer > 40) {
			_alpha = 1;
			_step = VEGE_STEP_IDLE;
		}
	}
	
	/**
	 * Waits 21 ticks, squashes until scaley clamps at 0.7, then fades; once alpha drops below 0
	 * the slot goes to REMOVE and publishes its kind.
	 */
	private void _VEGE_STEP_ENTER_TO_BASCKET() {
		if (_timer > 20) {
			_scalex -= 0.005f;
			_scaley -= 0.01f;
			if (_scaley < 0.7f) {
				_scaley = 0.7f;
				_alpha -= 0.05f;
				if (_alpha < 0) {
					_alpha = 0;
					_step = VEGE_STEP_REMOVE;
					_enterBascket = _nowKind;
				}
			}
		}
		++_timer;
	}

	/**
	 * The change applies only to kind -1 and the burn only to kinds 1 and up, so kind 0 just keeps
	 * breathing.
	 */
	private void _VEGE_STEP_IDLE(long realTime) {
		if (_changeRealTime < realTime && _nowKind == -1) {
			_timer = 0;
			_step = VEGE_STEP_CHANGE;
		}
		else if (_burnedRealTime < realTime && 1 <= _nowKind) {
			_timer = 0;
			_step = VEGE_STEP_BURNED;
		}
		else {
			if (_timer < 60) {
				_scalex -= 0.001f;
				_scaley -= 0.002f;
			}
			else if(_timer < 120) {
				_scalex += 0.001f;
				_scaley += 0.002f;
			}
			++_timer;
			// Snapping to 1 after each 120-tick breath stops float drift from building up.
			if (_timer >= 120) {
				_scalex = 1;
				_scaley = 1;
				_timer = 0;
			}
		}
	}

	/**
	 * Bounce: scale grows 0.01 per tick but shrinks 0.005 in ticks 50-59 and 100-109, so it goes
	 * 0.5, 0.45, 0.85, 0.80, then reaches 1 about 20 ticks later.
	 */
	private void _VEGE_STEP_INIT_ANIM() {
		boolean	increment = true;
		if (_timer < 60) {
			if (_timer >= 50) {
				increment = false;
			}
		}	
		else if (_timer < 110) {
			if (_timer >= 100) {
				increment = false;
			}
		}
		
		if (increment) {
			_scalex += 0.01f;
			_scaley += 0.01f;
		}
		else {
			_scalex -= 0.005f;
			_scaley -= 0.005f;
		}
		
		++_timer;
		if (_scalex >= 1.0 && _scaley >= 1.0) {
			_step = VEGE_STEP_IDLE;
			_scalex = 1;
			_scaley = 1;
			_timer = 0;
		}
	}

	private void _VEGE_STEP_MOVE_TO_BASCKET() {
		_timer = 0;
		float vx, vy;
		// Until within 20 of the target X, it eases 5% a tick toward a point 200 above the target,
		// arcing over the basket; then it eases in at 7% vertically and 2.5% horizontally.
		if (_x >= _pickedTargetPosX - 20) {
			vx = _pickedTargetPosX - _x;
			vy = _pickedTargetPosY - _y;
			vx *= 0.025f;
			vy *= 0.07f;
			if (_y > _pickedTargetPosY - 40) {
				_step = VEGE_STEP_ENTER_TO_BASCKET;
				_timer = 0;
				
				_PlayerData playerData = _PlayerData.instance();
				// A kind whose _totalCnt is still 0 plays the new-pick sound; kinds outside
				// 0..KINDMAX-1 play nothing.
				if (-1 < _nowKind && _nowKind < _DEFINE.KINDMAX) {
					if (0 == playerData._totalCnt[_nowKind]) {
						Sound.instance().play(R.raw.busho_pick_new, false);
					}
					else {
						Sound.instance().play(R.raw.busho_pick, false);
					}
				}
			}
		}
		else {
			vx = _pickedTargetPosX - _x;
			vy = (_pickedTargetPosY - 200) - _y;
			vx *= 0.05f;
			vy *= 0.05f;
		}
		_x += vx;
		_y += vy;
		_scaley += 0.01f;
		if (_scaley > 1.0f) {
			_scaley = 1.0f;
		}
	}

	/**
	 * Scaley stretches 0.01 a tick for 40 ticks (to about 1.4), then drops 0.2 a tick, reaching
	 * the 0.8 clamp about three ticks later.
	 */
	private void _VEGE_STEP_PICKED() {
		_z = 4000;
		if(_timer == 0) {
			Sound.instance().play(R.raw.bread_step1, false);
		}
		if(_timer == 10) {
			if(_timer<40) {
				Sound.instance().play(R.raw.bread_step2, false);
			}
		}
		if (_timer < 40) {
			_scaley += 0.01f;
		}
		else {
			_scaley -= 0.2f;
		}
		++_timer;
		if (_scaley <= 0.8f) {
			_timer = 0;
			_scaley = 0.8f;
			_step = VEGE_STEP_MOVE_TO_BASCKET;
			// Random offsets in [0, 40) and [0, 30) keep picked slots from landing on one point.
			_pickedTargetPosX = 540+ (float)((Math.random() * 9999) % 40);
			_pickedTargetPosY = 660+ (float)((Math.random() * 9999) % 30);
		}
	}

	private void _VEGE_STEP_REMOVE() {
		_step = VEGE_STEP_NONE;
		_nowKind = -2;
		_targetKind = -2;
	}

	public void create(int targetKind, int posIndex, long changeTime, long burnedTime) {
		_step = VEGE_STEP_INIT_ANIM;
		_timer = 0;
		_scalex = 0;
		_scaley = 0;
		_alpha = 1;
		_nowKind = -1;
		_targetKind = targetKind;
		_enterBascket = -2;
		
		_changeRealTime = changeTime;
		_burnedRealTime = burnedTime;
		// 6 columns per row
		_x = 90 * (posIndex % 6) + 100;
		// Example: posIndex 7 gives x 190, y 395 and z 4993.
		_y = 105 * (posIndex / 6) + 290;
		_z = 5000 - posIndex;
	}
	
	public void update(long realTime, long gameTime, int touch, float tx, float ty) {
		if (_hero != null) {
			updateStep(realTime);
			// Stepping first hides a slot cleared this tick at once; a tap found below takes
			// effect on the next tick.
			if (_nowKind <= -2) {
				_hero.visible(false);
			}
			else {
				chkTap(touch, tx, ty);
				_hero.visible(true);
				_hero.update(gameTime, _nowKind, (int)_x, (int)_y, _z, _scalex, _scaley, _alpha);
			}
		}
	}

	public void destory() {
		_step = VEGE_STEP_NONE;
		_nowKind = -2;
		_targetKind = -2;
	}

	public void load(SharedPreferences pref, int cnt) {
		String prefix = "HatakeSeedCharcter__" + cnt;
		_alpha = 1;
		_scalex = 0;
		_scaley = 0;
		_timer = 0;
		_x = pref.getInt(prefix + "_x", 0);
		_y = pref.getInt(prefix + "_y", 0);
		_z = pref.getInt(prefix + "_z", 0);
		_changeRealTime = pref.getLong(prefix +  "_changeRealTime", 0);
		_burnedRealTime = pref.getLong(prefix +  "_burnedRealTime", 0);
		_nowKind = pref.getInt(prefix + "_nowKind", -2);
		_targetKind = pref.getInt(prefix + "_targetKind", -2);
		int tempStep = pref.getInt(prefix + "_step", VEGE_STEP_NONE);
		// Saved living steps restart as a kind -1 grow-in; saved pick steps go straight to REMOVE
		// with _enterBascket set, so the pick is still delivered.
		switch (tempStep) {
		case VEGE_STEP_INIT_ANIM:
		case VEGE_STEP_IDLE:
		case VEGE_STEP_BURNED:
		case VEGE_STEP_CHANGE: {
			_nowKind = -1;
			_step = VEGE_STEP_INIT_ANIM;
			break;
		}
		case VEGE_STEP_PICKED:
		case VEGE_STEP_MOVE_TO_BASCKET:
		case VEGE_STEP_ENTER_TO_BASCKET:
		case VEGE_STEP_REMOVE: {
			_enterBascket = _nowKind;
			_step = VEGE_STEP_REMOVE;
			break;
		}
		default: {
			_step = VEGE_STEP_NONE;
			_nowKind = -2;
			_targetKind = -2;
			break;
		}
		}
	}
	
	/**
	 * _enterBascket is not saved; load rebuilds it from the step.
	 */
	public void save(SharedPreferences pref, int cnt) {
		String	prefix = "HatakeSeedCharcter__" + cnt;
		SharedPreferences.Editor e  = pref.edit();
		e.putInt(prefix +  "_x", (int)_x);
		e.putInt(prefix +  "_y", (int)_y);
		e.putInt(prefix +  "_z", _z);
		e.putInt(prefix +  "_step", _step);
		e.putInt(prefix +  "_nowKind", _nowKind);
		e.putInt(prefix +  "_targetKind", _targetKind);
		e.putLong(prefix +  "_changeRealTime", _changeRealTime);
		e.putLong(prefix +  "_burnedRealTime", _burnedRealTime);
		e.commit();
	}

	private void chkTap(int touch, float tx, float ty) {
		if (VEGE_STEP_IDLE == _step && 0 <= _nowKind) {
			if (touch != 0) {
				float ttx = tx - _x;
				float tty = ty - (_y - 50);
				// Picks on any nonzero touch within 100 of a point 50 above the slot.
				float tr = (float) Math.sqrt((ttx * ttx + tty * tty));
				if (tr < 100) {
					_timer = 0;
					_step = VEGE_STEP_PICKED;
				}
			}
		}
	}
	
	public boolean isLive() {
		return (-2 != _nowKind);
	}
	
	public int chkEnterBascket() {
		return _enterBascket;
	}
	
	public void resetEnterBascket() {
		_enterBascket = -2;
	}

	public boolean	burned() {
		return (_nowKind == 0);
	}
	
	private void updateStep(long realTime) {
		switch (_step) {
			case VEGE_STEP_INIT_ANIM: {
				_VEGE_STEP_INIT_ANIM();
				break;
			}
			case VEGE_STEP_IDLE: {
				_VEGE_STEP_IDLE(realTime);
				break;
			}
			case VEGE_STEP_CHANGE: {
				_VEGE_STEP_CHANGE();
				break;
			}
			case VEGE_STEP_BURNED: {
				_VEGE_STEP_BURNED();
				break;
			}
			case VEGE_STEP_PICKED: {
				_VEGE_STEP_PICKED();
				break;
			}
			case VEGE_STEP_MOVE_TO_BASCKET: {
				_VEGE_STEP_MOVE_TO_BASCKET();
				break;
			}
			case VEGE_STEP_ENTER_TO_BASCKET: {
				_VEGE_STEP_ENTER_TO_BASCKET();
				break;
			}
			case VEGE_STEP_REMOVE: {
				_VEGE_STEP_REMOVE();
				break;
			}
			// NONE and unknown steps keep the slot empty on every tick.
			default: {
				_nowKind = -2;
				_targetKind = -2;
				break;
			}
		}
	}

}
