/*
 * Drives the war-mission screen. create reads the current mission and its enemy state from
 * _PlayerData and the war script, then builds the background and cloud sprites, point counter,
 * cannon, mission name, damage number, info dialog and enemy. update is called once per frame and
 * runs a step machine held in _warStep. It hands input to warUpdate0 to warUpdate3 and writes
 * enemy state, enemy HP and mission indices back into _PlayerData. chkFlow and the completion step
 * set _warStep to -1, after which update returns 1. pause and resume stop and restart the looping
 * music of the current mission.
 */
package jp.fenvevel.kaizoku.war;

import com.selnovo.dragon.R;
import com.selnovo.dragon.Sound;
import com.selnovo.dragon._PlayerData;

import jp.fenvevel.kaizoku.parts.Global;
import jp.belranex.BASE.ScriptDataWar;
import jp.belranex.BASE.ScriptWar;
import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;

public class WarBackground {
	private E2dCharcter _back = null;
	private E2dCharcter _front = null;

	private WarDialog _dialog = null;

	private WarPoint _warPoint = null;
	private WarMissionName _missionName = null;
	private WarCannon _cannon = null;
	private WarEnemy _enemy = null;
	private WarDamage _damage = null;

	/**
	 * Index into the war script and the per-mission arrays of _PlayerData; kept between 0 and
	 * _maxMission and copied to P._missionCurrent whenever it changes.
	 */
	private int _nowMission = 0;
	private int _maxMission = 0;

	/**
	 * Screen step: 0 waits for the info dialog to close, 1 is the fight, 2 the pause after a
	 * defeat, 3 a mission with no event left, and 99 completion; any other value, such as -1,
	 * makes update return 1. create seeds it straight from the mission's enemy state.
	 */
	private int _warStep = 0;
	private long _warStepTimer = 0;
	/**
	 * Guards the one-time completion sound of step 2; warUpdate1 clears it when it has already
	 * played that sound itself.
	 */
	private boolean _playComp = true;

	/********************************************************************/
	private void chkFlow(int flow){
		// Acts on the flow code returned by the mission name: 99 reopens the info dialog, and -1
		// and 1 move to the previous or next mission within 0.._maxMission. Both moves set
		// _warStep to -1 even when clamping leaves the mission unchanged, so the next update
		// returns 1.
		_PlayerData P = _PlayerData.instance();

		if(99 == flow){//情報ダイアログ表示
			ScriptWar S = Global._warScript;
			ScriptDataWar SD = S.getScriptData(_nowMission);
			_dialog.open(SD.info);
		}
		if(-1 == flow){//前のミッション
			Sound.instance().play(R.raw.button,false);

			_nowMission--;
			if(_nowMission < 0){
				_nowMission = 0;
			}

			P._missionCurrent = _nowMission;
			_warStep = -1;
		}
		if(1 == flow){//次のミッション
			Sound.instance().play(R.raw.button,false);

			_nowMission++;
			if(_maxMission < _nowMission){
				_nowMission = _maxMission;
			}
			P._missionCurrent = _nowMission;
			_warStep = -1;
		}
	}
	/********************************************************************/
	//create
	/********************************************************************/
	public void create(RenderHelper screen){
		_PlayerData P = _PlayerData.instance();

		// Clamps the saved current mission into 0.._maxMission before it indexes the script and
		// the player arrays; for example, a saved 7 with a maximum of 4 becomes 4.
		_maxMission = P._missionMax;
		_nowMission = P._missionCurrent;
		if(_maxMission <= _nowMission){
			_nowMission = _maxMission;
		}
		if(_nowMission < 0){
			_nowMission = 0;
		}

		ScriptWar S = Global._warScript;
		ScriptDataWar SD = S.getScriptData(_nowMission);

		//背景(奥)と雲(手前)を追加
		_back = new E2dCharcter(screen,true);
		_back.zorder(9999);
		_back.center(false);
		_back.x(0).y(0);

		_front = new E2dCharcter(screen,true);
		_front.zorder(3500);
		_front.center(false);
		_front.x(0).y(0);
		// The cloud image is fixed here; setBG only switches its visibility.
		_front.path("war/mission05_kumo@2x.png");

		//ポイント数字の追加
		_warPoint = new WarPoint();
		_warPoint.create(screen);
		//大砲(メインの操作)追加
		_cannon = new WarCannon();
		_cannon.create(screen);
		//ミッション名
		_missionName = new WarMissionName();
		_missionName.create(screen, SD.name);
		//攻撃ポイント
		_damage = new WarDamage();
		_damage.create(screen);
		/****************************************************/
		/** 敵と初期HP **/
		int hp = 0;
		// The enemy state becomes the starting step: 0 opens the info dialog and starts at full
		// script HP, 1 resumes with the HP the fight step saved, and 2 or higher starts at 0 HP.
		int state=P._enemyState[_nowMission];
		_warStep = state;

		// The dialog is built only when absent; destroy clears it, so a create after destroy
		// builds a fresh one.
		if(_dialog == null){
			_dialog = new WarDialog();
			_dialog.create(screen);
		}

		//初回:情報表示
		if(state == 0){
			_dialog.open(SD.info);
			hp = SD.mhp;
		}
		//未クリア
		if(1 == state){
			hp=P._enemyHp[_nowMission];
		}
		if(2 <= state){
			hp = 0;
		}

		_enemy = new WarEnemy();
		_enemy.create(screen,_nowMission,SD.mhp,hp,SD.speed,SD.width);
	}
	/********************************************************************/
	//destroy
	/********************************************************************/
	public void destroy(){
		if(_dialog != null){
			_dialog.destroy();
			_dialog=null;
		}
		if(_damage != null){
			_damage.destroy();
			_damage = null;
		}
		if(_warPoint != null){
			_warPoint.destroy();
			_warPoint = null;
		}
		if(_missionName != null){
			_missionName.destroy();
			_missionName = null;
		}
		if(_enemy != null){
			_enemy.destroy();
			_enemy = null;
		}
		if(_cannon != null){
			_cannon.destroy();
			_cannon = null;
		}
		if(_back != null){
			_back.destroy();
			_back = null;
		}
		if(_front != null){
			_front.destroy();
			_front = null;
		}
	}
	/********************************************************************/
	//サウンド停止
	/********************************************************************/
	public void pause(){
		// Stops all five mission tracks, because any one of them may be the one playing.
		Sound.instance().stop(R.raw.mission5);
		Sound.instance().stop(R.raw.mission4);
		Sound.instance().stop(R.raw.mission3);
		Sound.instance().stop(R.raw.mission2);
		Sound.instance().stop(R.raw.mission1);
	}
	/********************************************************************/
	public void resume(){
		_PlayerData P = _PlayerData.instance();

		// Music restarts only while this mission's enemy is not yet defeated (state 0 or 1); the
		// range check keeps the index inside _enemyState, and indices past 4 get no track.
		if(_nowMission >= 0 && _nowMission < P._enemyState.length){
			int state=P._enemyState[_nowMission];
			if(state <= 1){
				if(_nowMission == 0){
					Sound.instance().play(R.raw.mission1,true);
				}
				if(1 == _nowMission){
					Sound.instance().play(R.raw.mission2,true);
				}
				if(2 == _nowMission){
					Sound.instance().play(R.raw.mission3,true);
				}
				if(3 == _nowMission){
					Sound.instance().play(R.raw.mission4,true);
				}
				if(4 == _nowMission){
					Sound.instance().play(R.raw.mission5,true);
				}
			}
		}
	}
	/********************************************************************/
	//背景追加
	/********************************************************************/
	private void setBG(int mission,float hp,float mhp){
		// Picks the background for missions 0 to 4 from the mission index alone; the cloud layer
		// shows only for mission 4, and other indices leave the background as it was.
		if(mission==0){
			_back.path("war/mission01_a_bg@2x.png");
			_front.visible(false);
		}
		if(1 == mission){
			_back.path("war/mission02_a_bg@2x.png");
			_front.visible(false);
		}
		if(2 == mission){
			_back.path("war/mission03_a_bg@2x.png");
			_front.visible(false);
		}
		if(3 == mission){
			_back.path("war/mission04_a_bg@2x.png");
			_front.visible(false);
		}
		if(4 == mission){
			_back.path("war/mission05_a_bg@2x.png");
			_front.visible(true);
		}
	}
	/********************************************************************/
	//Updateメイン　[0:通常][1:他のメインへ][2:全ミッション完了]
	/********************************************************************/
	public int update(RenderHelper screen,long gameTime,int touch, float tx, float ty){
		_PlayerData P = _PlayerData.instance();
		/****************************************************/
		//情報
		int d_result = -1;
		// A dialog result of 2 closes it and sets d_result to 1; on every other frame d_result
		// stays -1.
		if(_dialog != null){
			int result = _dialog.update(gameTime, touch, tx, ty);
			if(_dialog != null && 2 == result){
				//閉じる
				_dialog.close();
				d_result = 1;
			}
		}

		int ret = 0;
		/****************************************************/
		if(_warStep == 0){/** 戦闘開始待ち **/
			// The fight starts on the frame the dialog closes, and enemy state 1 is saved so a
			// later create resumes mid-fight.
			if(-1 != d_result){
				_warStep = 1;
				P._enemyState[_nowMission]=1;
			}
			warUpdate0(gameTime,touch,tx,ty);
		}

		/****************************************************/
		else if(1 == _warStep){/** 戦闘中 **/
			// While the dialog is open, touch and coordinates are zeroed so neither the cannon nor
			// the mission-name buttons react beneath it.
			if(_dialog.isOpen()){
				touch = 0;
				tx = 0;
				ty = 0;
			}
			int flow = warUpdate1(gameTime,touch,tx,ty);

			if(_enemy != null){
				// Saves the enemy HP every frame so the fight can resume from this point, before
				// chkFlow can move to another mission.
				P._enemyHp[_nowMission] = _enemy.hp();
			}
			chkFlow(flow);
		}
		/****************************************************/
		else if(2 == _warStep){/** 敵倒す **/
			if(_dialog.isOpen()){
				touch = 0;
				tx = 0;
				ty = 0;
			}
			if(_playComp){
				_playComp = false;
				Sound.instance().play(R.raw.war_complete,false);
			}
			warUpdate2(gameTime,touch,tx,ty);

		}else if(3 == _warStep){/** 何もイベント無いとき **/
			if(_dialog.isOpen()){
				touch = 0;
				tx = 0;
				ty = 0;
			}
			int flow = warUpdate3(gameTime,touch,tx,ty);
			chkFlow(flow);

		}else if(99 == _warStep){/** 完了 **/
			// Completion marks enemy state 3 and moves both maximum and current to the next index.
			// For example, finishing mission 2 gives 3 and returns 0; finishing mission 4 gives 5,
			// capped to 4, and returns 2.
			P._enemyState[_nowMission]=3;

			_maxMission = _nowMission + 1;
			if(4 < _maxMission){
				_maxMission = 4;
				_nowMission = _maxMission;

				P._missionMax = _maxMission;
				P._missionCurrent = _nowMission;

				_warStep = -1;
				ret = 2;
			}else{
				_nowMission = _maxMission;
				P._missionMax = _maxMission;
				P._missionCurrent = _nowMission;

				_warStep = -1;
				ret = 0;
			}

		}else{
			// Reached for any other step, including the -1 left by chkFlow or by completion.
			ret = 1;
		}

		return ret;
	}
	/****************************************************/
	private void warUpdate0(long gameTime,int touch, float tx, float ty){
		// Pre-fight frame: the mission name and enemy animate, the cannon stays hidden and the
		// point counter is updated with kind -1.
		if(_missionName != null){
			_missionName.update(gameTime, touch, tx, ty);
		}
		if(_enemy != null){
			_enemy.update(gameTime,touch,tx,ty);
			setBG(_nowMission,_enemy.hp(),_enemy.mhp());
		}
		if(_cannon != null){
			_cannon.inVisible();
		}
		if(_warPoint != null){
			_warPoint.update(-1,gameTime);
		}
		if(_damage != null){
			_damage.update();
		}
	}
	/****************************************************/
	private int warUpdate1(long gameTime,int touch, float tx, float ty){
		int flow = 0;
		// Defaults to 320, the cannon's centre line, and is used as the enemy x when there is no
		// enemy.
		int ex = 320;
		if(_missionName != null){
			flow = _missionName.update(gameTime, touch, tx, ty);
		}
		if(_enemy != null){
			_enemy.update(gameTime,touch,tx,ty);
			ex = _enemy.x();

			setBG(_nowMission,_enemy.hp(),_enemy.mhp());

			// On defeat, _warStepTimer marks the start of the pause that warUpdate2 times, enemy
			// state 2 is saved and all mission music stops.
			if(_enemy.hp() <= 0){
				_warStep = 2;
				_warStepTimer = gameTime;

				/** 戦艦のサウンド停止 **/
				_PlayerData P = _PlayerData.instance();
				P._enemyState[_nowMission] = 2;

				Sound.instance().stop(R.raw.mission5);
				Sound.instance().stop(R.raw.mission4);
				Sound.instance().stop(R.raw.mission3);
				Sound.instance().stop(R.raw.mission2);
				Sound.instance().stop(R.raw.mission1);

				Sound.instance().play(R.raw.war_complete,false);
				// Played here already, so the step-2 branch does not play it again.
				_playComp = false;

			}
		}
		if(_cannon != null){
			_cannon.update(gameTime,ex,touch,tx,ty);
			//攻撃してみる
			int attack = _cannon.attack();
			if(attack > 0){
				// The attack is cleared before it is applied, so one shot damages the enemy and
				// shows its number only once.
				_cannon.resetAttack();
				_enemy.damage(_nowMission,attack);
				_damage.setDamage(attack);
			}
		}
		if(_warPoint != null){
			// The point counter is driven by the cannon's current hero kind.
			_warPoint.update(_cannon.currentKind(),gameTime);
		}
		if(_damage != null){
			_damage.update();
		}

		return flow;
	}
	/****************************************************/
	private void warUpdate2(long gameTime,int touch, float tx, float ty){
		// Once 10000 has passed in gameTime since the defeat, the screen moves to completion (99);
		// until then the scene animates with the cannon and point counter hidden.
		if(10000 <= gameTime - _warStepTimer){
			_warStep = 99;
		}else{
			if(_missionName != null){
				_missionName.update(gameTime, touch, tx, ty);
			}
			if(_warPoint != null){
				_warPoint.inVisible();
			}
			if(_enemy != null){
				_enemy.update(gameTime,touch,tx,ty);
				setBG(_nowMission,_enemy.hp(),_enemy.mhp());
			}
			if(_cannon != null){
				_cannon.inVisible();
			}
			if(_damage != null){
				_damage.update();
			}
		}
	}
	/****************************************************/
	private int warUpdate3(long gameTime,int touch, float tx, float ty){
		int flow = 0;
		// Like the fight step but without cannon or damage: only the mission name's flow code, for
		// switching missions, and the enemy animation run.
		if(_missionName != null){
			flow = _missionName.update(gameTime, touch, tx, ty);
		}
		if(_warPoint != null){
			_warPoint.inVisible();
		}
		if(_enemy != null){
			_enemy.update(gameTime,touch,tx,ty);
			setBG(_nowMission,_enemy.hp(),_enemy.mhp());
		}
		if(_cannon != null){
			_cannon.inVisible();
		}

		return flow;
	}
}
