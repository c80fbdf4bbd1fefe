/*
 * Shows a pop-up damage number over a black shadow. setDamage picks a random spot and restarts the
 * animation; update, called every frame, counts the number up and grows it, then draws both off
 * screen once more than 70 frames have passed.
 */
package jp.fenvevel.kaizoku.war;

import android.graphics.Color;

import jp.fenvevel.kaizoku.parts.MyNumberYp;
import jp.belranex.TEXTURE.RenderHelper;

public class WarDamage {
	private MyNumberYp _damageImg = null;
	private MyNumberYp _damageShadow = null;

	private int _damageX = 0;
	private int _damageY = 0;
	private int _damageTo = 0;
	private int _damageNow = 0;
	private float _scale=0;
	private int _timer=0;

	/****************************************************/
	//create
	/****************************************************/
	public void create(RenderHelper screen){
		_damageImg = new MyNumberYp();
		_damageImg.create(screen,Color.WHITE,50);

		_damageShadow = new MyNumberYp();
		_damageShadow.create(screen,Color.BLACK,60);

	}
	/****************************************************/
	//destroy
	/****************************************************/
	public void destroy(){
		if(_damageImg != null){
			_damageImg.destroy();
			_damageImg = null;
		}
		if(_damageShadow != null){
			_damageShadow.destroy();
			_damageShadow=null;
		}
	}

	/****************************************************/
	public void setDamage(int damage){
		_damageX = (int)(320 + ((Math.random() * 200) - 100));
		_damageY = (int)(400 + ((Math.random() * 200) - 100));
		_damageTo = damage;
		_scale = 0;

		_timer = 0;
	}
	/****************************************************/
	public void update(){
		if(_damageTo > 0){
			// Over the first 20 frames the shown value climbs linearly; for example, 500 shows 125
			// at frame 5. The target scale is 1 plus value/30000 times progress, capped at 2, and
			// _scale moves 20% of the way to it each frame.
			_timer++;
			int t = _timer;
			if(20 < t){
				t = 20;
			}
			_damageNow = _damageTo * t / 20;
			float To = ((float)_damageNow/30000 * t / 20) + 1;

			if(2 <= To){
				To = 2;
			}

			float vy=(To-_scale)*0.2f;
			_scale = _scale + vy;

			_damageImg.update(_damageNow,_damageX,_damageY,_scale,false,true);
			_damageShadow.update(_damageNow,_damageX+5,_damageY+5,_scale,false,true);
			if(70 < _timer){
				_damageTo = 0;
			}
		}else{
			// Once finished, the last value is drawn at 99999, far outside the screen.
			_damageImg.update(_damageNow,99999,99999,_scale,false,true);
			_damageShadow.update(_damageNow,99999,99999,_scale,false,true);
		}
	}
}
