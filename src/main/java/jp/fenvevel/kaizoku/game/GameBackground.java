/*
 * Runs a timed practice screen. Five duration buttons ask for confirmation through a GameDialog,
 * and a confirmed choice gives every hero slot a shuffled change time and a weighted random hero
 * id, while a gauge shows the time left. Call create first. update is then driven each frame and
 * calls button, the dialog's update and updateCharcter in that order, while load and save persist
 * the start time, length and chosen button together with each hero. Player totals in _PlayerData
 * are read to choose eligible heroes and written when a hero reaches the basket.
 */
package jp.fenvevel.kaizoku.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.selnovo.dragon.R;
import com.selnovo.dragon.Sound;
import com.selnovo.dragon._PlayerData;
import com.selnovo.dragon.__Game;

import java.util.Vector;

import jp.fenvevel.kaizoku.parts.Global;
import jp.fenvevel.kaizoku.parts.MyNumberYp;
import jp.belranex.BASE.ScriptDataHero;
import jp.belranex.BASE.ScriptHero;
import jp.belranex.BASE._DEFINE;
import jp.belranex.TEXTURE.E2dButton;
import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;

public class GameBackground {
	
	private E2dCharcter _back = null;
	private E2dCharcter _gageFrame = null;
	private E2dCharcter _gageValue = null;
	private E2dCharcter _gageIcon = null;
	
	private long 		_startTime = 0;
	private long 		_fullTime = 0;
	/**
	 * Eased copy of _liveTimeRatio that the gauge actually draws; each frame it closes 5% of the
	 * gap to the real value.
	 */
	private float 		_visialLiveTimeRatio = 0;
	private float 		_liveTimeRatio = 0;
	/**
	 * Frame counter for the gauge icon's pop-in animation, which restarts after frame 80.
	 */
	private int			_animFrame = 0;
	private float 		_iconsx = 0;
	private float 		_iconsy = 0;
	private float 		_iconx = 0;
	private float 		_icony = 0;
	
	private E2dButton _button0 = null;
	private E2dButton _button1 = null;
	private E2dButton _button2 = null;
	private E2dButton _button3 = null;
	private E2dButton _button4 = null;
	
	private E2dCharcter 	_pointFrame = null;
	private MyNumberYp 		_viewYp = null;
	private GameHero[]		_hero = null;
	
	private E2dCharcter 	_kiai = null;
	private long			_kiaiTimer = 0;
	private GameDialog		_dialog = null;
	/**
	 * Button index waiting for confirmation in the dialog; 0 to 4 map to 1, 3, 5, 10 and 15
	 * minutes.
	 */
	private int				_selectNumber = -1;
	/**
	 * Button index of the running session, shown highlighted; set to -1 once the gauge empties, so
	 * no button is highlighted.
	 */
	private int				_useNumber = -1;
	
	private E2dCharcter 	_help = null;
	/**
	 * 1 while the first-time help image is shown; the first duration tap clears it and writes it
	 * back to the player data.
	 */
	private int				_helpFlg = 1;
	/**
	 * Starts at -1 so the first update always applies the help visibility.
	 */
	private int				_lastHelpFlg = -1;
	
	private void button(long gameTime, int touch, float tx, float ty)
	{
		// Textures are chosen again every frame, so the highlight follows _useNumber, including
		// after load or when the gauge runs out.
		if(_useNumber == 0)
			_button0.path("game/practice_buttons/btn_120_highlighted@2x.png");
		else
			_button0.path("game/practice_buttons/btn_120@2x.png");
		
		if(1 == _useNumber)
			_button1.path("game/practice_buttons/btn_50_highlighted@2x.png");
		else
			_button1.path("game/practice_buttons/btn_50@2x.png");
		
		if(2 == _useNumber)
			_button2.path("game/practice_buttons/btn_0_highlighted@2x.png");
		else
			_button2.path("game/practice_buttons/btn_0@2x.png");
		
		if(3 == _useNumber)
			_button3.path("game/practice_buttons/btn_30_highlighted@2x.png");
		else
			_button3.path("game/practice_buttons/btn_30@2x.png");
		
		if(4 == _useNumber)
			_button4.path("game/practice_buttons/btn_80_highlighted@2x.png");
		else
			_button4.path("game/practice_buttons/btn_80@2x.png");
		
		_button0.update(gameTime, touch, tx, ty);
		_button1.update(gameTime, touch, tx, ty);
		_button2.update(gameTime, touch, tx, ty);
		_button3.update(gameTime, touch, tx, ty);
		_button4.update(gameTime, touch, tx, ty);
		
		// Buttons still update while the dialog is open, but their taps are not read then, so no
		// second dialog is opened over the first.
		if(_dialog.isOpen())
		{
			return;
		}
		
		// Each tapped button has its tap cleared; if several are tapped in the same frame, the
		// highest index wins.
		int number = -1;
		if(_button0.chkTap())
		{
			_button0.resetTap();
			number = 0;
		}
		if(_button1.chkTap())
		{
			_button1.resetTap();
			number = 1;
		}
		if(_button2.chkTap())
		{
			_button2.resetTap();
			number = 2;
		}
		if(_button3.chkTap())
		{
			_button3.resetTap();
			number = 3;
		}
		if(_button4.chkTap())
		{
			_button4.resetTap();
			number = 4;
		}

		if(-1 == number)
		{
			return;
		}
		
		if(1 == _helpFlg)
		{
			_helpFlg = 0;
			_PlayerData.instance()._wakeUpHelpFlg = (1 == _helpFlg);
		}

		boolean canStart = true;
		boolean live = false;
		// A live hero means a session is still running, so only the close-only notice (type 1)
		// opens and _selectNumber keeps its old value.
		for(GameHero hero : _hero)
		{
			if(hero == null)
			{
				continue;
			}
			if(hero.isLive())
			{
				live = true;
				break;
			}
		}
		
		if(canStart && live)
		{
			canStart = false;
			_dialog.open(_DEFINE.GAME_MES1,1);
		}
		
		if(canStart)
		{
			String mes = "";
			if(number == 0)
				mes = "超特急１分";
			if(1 == number)
				mes = "お急ぎ3分";
			if(2 == number)
				mes = "普通5分";
			if(3 == number)
				mes = "ぼちぼち１0分";
			if(4 == number)
				mes = "じっくり１5分";
			
			// Type 0 gives yes/no buttons; the chosen index is kept until update sees the yes
			// result.
			_dialog.open(_DEFINE.GAME_MES2 + mes + _DEFINE.GAME_MES3,0);
			_selectNumber = number;
		}
	}

	public void create(RenderHelper screen)
	{
		// The help flag comes from the saved player data, so the help shows only until the player
		// has tapped a duration once.
		_helpFlg = (_PlayerData.instance()._wakeUpHelpFlg ? 1 : 0);
		_lastHelpFlg = -1;
		
		_back 			= new E2dCharcter(screen,true);
		_gageFrame 		= new E2dCharcter(screen,true);
		_gageValue 		= new E2dCharcter(screen,true);
		_gageIcon 		= new E2dCharcter(screen,true);
		_pointFrame 	= new E2dCharcter(screen,true);
		_kiai 			= new E2dCharcter(screen,true);
		
		_back.zorder(9999);
		_gageFrame.zorder(1000);
		_gageValue.zorder(900);
		_gageIcon.zorder(800);
		_pointFrame.zorder(1000);
		_kiai.zorder(50);
		
		_back.path("game/bg_tokun@2x.png");
		_gageFrame.path("game/meter/bar_meter@2x.png");
		_gageValue.path("game/meter/bar_meter2@2x.png");
		_gageIcon.path("game/meter/icon_katana@2x.png");
		_pointFrame.path("game/bg_point@2x.png");
		_kiai.path("game/tokkun_start_comment@2x.png");
		
		_back.center(false);
		_gageFrame.center(true);
		_gageValue.center(true);
		_gageIcon.center(true);
		_pointFrame.center(false);
		_kiai.center(false);
		
		_back.x(0).y(0);
		_gageFrame.x(320).y(75);
		_gageValue.x(320).y(75);
		_gageIcon.x(320).y(75);
		_pointFrame.x(330).y(510);
		_kiai.x(0).y(0);
		_kiai.visible(false);
		
		_viewYp 		= new MyNumberYp();
		_viewYp.create(screen, Color.YELLOW, 30);
		
		// ボタン作成
		_button0 		= new E2dButton(screen, "game/practice_buttons/btn_120@2x.png", false, 0, 610, 50,1f);
		_button1 		= new E2dButton(screen, "game/practice_buttons/btn_50@2x.png", false, 128, 610, 50,1f);
		_button2 		= new E2dButton(screen, "game/practice_buttons/btn_0@2x.png", false, 256, 610, 50,1f);
		_button3 		= new E2dButton(screen, "game/practice_buttons/btn_30@2x.png", false, 384, 610, 50,1f);
		_button4 		= new E2dButton(screen, "game/practice_buttons/btn_80@2x.png", false, 512, 610, 50,1f);
		
		// ヒーローの作成
		_hero = new GameHero[_DEFINE.VEGE_DISPLAY_GENERATE_MAX];
		for(int ii=0; ii<_hero.length ;ii++)
			_hero[ii] = new GameHero(screen);
		
		// ダイアログ作成
		_dialog = new GameDialog();
		_dialog.create(screen);
		
		_help = new E2dCharcter(screen,true);
		_help.zorder(2);
		_help.path("common/tokkun_firsthelp@2x.png");
		_help.center(true);
		_help.x(320).y(450);
	}
	
	public void destroy()
	{
		// Each member is destroyed and then nulled behind a null check, so a second destroy call
		// releases nothing twice.
		if(_back != null)
		{
			_back.destroy();
			_back = null;	
		}
		if(_gageFrame != null)
		{
			_gageFrame.destroy();
			_gageFrame = null;	
		}
		if(_gageValue != null)
		{
			_gageValue.destroy();
			_gageValue = null;
		}
		if(_gageIcon != null)
		{
			_gageIcon.destroy();
			_gageIcon = null;	
		}
		if(_button0 != null)
		{
			_button0.destroy();
			_button0 = null;	
		}
		if(_button1 != null)
		{
			_button1.destroy();
			_button1 = null;	
		}
		if(_button2 != null)
		{
			_button2.destroy();
			_button2 = null;	
		}
		if(_button3 != null)
		{
			_button3.destroy();
			_button3 = null;	
		}
		if(_button4 != null)
		{
			_button4.destroy();
			_button4 = null;	
		}
		if(_pointFrame != null)
		{
			_pointFrame.destroy();
			_pointFrame = null;	
		}
		
		if(_help != null)
		{
			_help.destroy();
			_help = null;
		}
		
		if(_kiai != null)
		{
			_kiai.destroy();
			_kiai = null;	
		}
		if(_viewYp != null)
		{
			_viewYp.destroy();
			_viewYp = null;	
		}
		if(_dialog != null)
		{
			_dialog.destroy();
			_dialog = null;	
		}
		if(_hero != null)
		{
			for(GameHero element : _hero)
			{
				element.destory();
			}
			_hero = null;	
		}
	}
	
	/**
	 * Must run after create, because it fills the existing hero slots; missing keys restore zero
	 * times and button 0.
	 */
	synchronized public void load(SharedPreferences pref)
	{
		_startTime 	= pref.getLong("HatakeRidge_startTime",0);
		_fullTime 	= pref.getLong("HatakeRidge_fullTime",0);
		_useNumber 	= pref.getInt("HatakeRidge_useNumber",0);
		
		for(int ii=0; ii<_hero.length ;ii++)
			_hero[ii].load(pref, ii);
	}
	
	/**
	 * Starts a session of minitu minutes from realTime: records the timing, then gives each hero
	 * slot a change time and a hero id.
	 */
	synchronized public void planting(RenderHelper screen, long realTime, long gameTime, int minitu)
	{
		_kiaiTimer = gameTime;
		Sound.instance().play(R.raw.practice_start, false);
		
		// Highlights the confirmed button; save stores it, so the highlight survives a reload.
		_useNumber = _selectNumber;
		
		// 開始時間
		_startTime = realTime;
		// e.g. 5 minutes gives 300000 ms; MIN is a long, so the product stays in long.
		_fullTime = minitu * _DEFINE.MIN;
		// The real ratio starts full and the drawn one starts empty, so the gauge visibly fills
		// over the next frames.
		_liveTimeRatio = 1f;
		_visialLiveTimeRatio = 0f;
		
		// 可能リスト
		Vector<Integer> idlist = new Vector<Integer>();

		int nowP = _PlayerData.instance()._totalPoint;	// 総獲得ポイントが基準
		int maxRatio = 0;
		
		ScriptHero script = Global._heroScript;
		// Entry 0 is never a candidate; updateCharcter uses it for burned heroes. An entry
		// qualifies when total points reach condition1 and, where condition2-1 is an index from 1
		// up to the array end, that hero has been collected at least once.
		for(int ii=1; ii<script.getScriptCnt(); ii++)
		{
			ScriptDataHero scriptData = script.getScriptData(ii);
			
			if(nowP < scriptData.condition1)
			{
				continue;
			}
			int val = scriptData.condition2-1;
			int []totalCnt = _PlayerData.instance()._totalCnt;
			if(val > 0 && val < totalCnt.length)
			{
				if(totalCnt[val] <= 0)
				{
					continue;
				}
			}
			
			// Candidate weights are summed so that one random draw can choose among them.
			maxRatio += scriptData.apeendRatio;
			idlist.add(ii);
		}
		
		// Clamped to at least 1 so the modulo below never divides by zero when no candidate
		// qualifies.
		if(maxRatio<=1){
			maxRatio = 1;
		}
		
		// ココからrandom
		float[] ratios = new float[_hero.length];
		// Evenly spaced fractions, e.g. 1, 0.75, 0.5 and 0.25 for four heroes, are then swapped
		// into random order, so each hero gets a distinct moment within the session.
		for(int ii=0; ii<_hero.length ;ii++)
		{
			ratios[ii] = 1.0f - 1.0f*ii/_hero.length;
		}
		for(int ii=0; ii<_hero.length ;ii++)
		{
	        int to = (int) ((Math.random()*9999)%_hero.length);
	        float tmp = ratios[ii];
	        ratios[ii] = ratios[to];
	        ratios[to] = tmp;
		}
		
		for(int ii=0; ii<_hero.length ;ii++)
		{
			GameHero hero = _hero[ii];
			if(hero == null)
			{
				continue;
			}
			
			// 運命の時
			long changeTime = realTime + (long)(ratios[ii] * _fullTime);
			// With a 300000 ms session, a ratio of 0.5 puts changeTime 150000 ms after realTime;
			// burnedTime follows it by VEGE_ROTTEN_TIME_LIMIT.
			long burnedTime = changeTime + _DEFINE.VEGE_ROTTEN_TIME_LIMIT;
					
			// 今回使用されるヒーロー
			int append = 1;
			// Weighted pick. With weights 3 and 5 (maxRatio 8), a draw of 4 skips the first entry
			// because 4 is not below 3, drops to 1 and selects the second. If no candidate exists,
			// id 1 is kept.
			int testPoint = (int) ((Math.random()*999999)%maxRatio);
			for(int kk=0; kk<idlist.size() ;kk++)
			{
				int id = idlist.get(kk);
				ScriptDataHero scriptData = script.getScriptData(id);
				if(testPoint < scriptData.apeendRatio)
				{
					append = id;
					break;
				}
				testPoint -= scriptData.apeendRatio;
			}
			
			// The slot is released before it is recreated with the new id, index and times.
			hero.destory();
			hero.create(append, ii, changeTime, burnedTime);
		}
	}
	
	synchronized public void save(SharedPreferences pref)
	{
		SharedPreferences.Editor editor = pref.edit();
		{
			editor.putLong("HatakeRidge_startTime", 	_startTime);
			editor.putLong("HatakeRidge_fullTime", 		_fullTime);
			editor.putInt("HatakeRidge_useNumber", 		_useNumber);
			
			// commit writes the three values synchronously; each hero then writes its own keys by
			// index.
			editor.commit();
		}
		
		for(int ii=0; ii<_hero.length ;ii++)
			_hero[ii].save(pref, ii);
	}
	
	public void update(Context context, RenderHelper screen, long realTime, long gameTime, int touch, float tx, float ty)
	{
		// Acts only when the flag changes, so the view visibility call runs once per change and
		// not every frame.
		if(_helpFlg != _lastHelpFlg)
		{
			_lastHelpFlg = _helpFlg;
			_help.visible(1 == _helpFlg);
			if(context instanceof __Game)
			{
				__Game game = (__Game)context;
				
				if(1 == _helpFlg)
				{
					game.viewVisible(false, false, 1, false, 360, false);
				}
				else
				{
					game.viewVisible(false, false, 1, true, 360, false);
				}
			}
		}
		
		_PlayerData pdata = _PlayerData.instance();
		
		_viewYp.update(pdata._point, 560, 550, 0.8f, true, false);

		button(gameTime, touch, tx, ty);
		
		int result = _dialog.update(gameTime, touch, tx, ty);
		// Any result other than -1 closes the dialog; only 1 (yes) starts a session.
		if(-1 != result)
		{
			_dialog.close();
		}
		if(result == 1)
		{
			// 超特急　１分／お急ぎ　３分／普通　５分／ぼちぼち　１０分／じっくり　１５分
			int minitu = 0;
			if(_selectNumber == 0)
				minitu = 1;
			if(1 == _selectNumber)
				minitu = 3;
			if(2 == _selectNumber)
				minitu = 5;
			if(3 == _selectNumber)
				minitu = 10;
			if(4 == _selectNumber)
				minitu = 15;	
			
			planting(screen, realTime, gameTime, minitu);
		}

		// 育成開始から5秒間だけ開始コメントを表示
		if(0 == _kiaiTimer ||  gameTime-_kiaiTimer >= 5000)
		{
			_kiai.visible(false);
		}
		else
		{
			_kiai.visible(true);
		}
		
		// キャラクターデータの更新
		updateCharcter(realTime, gameTime, touch, tx, ty);
		
		// 寿命ゲージの計算
		// 余生の残り時間
		long fulltime = _fullTime; 
		// A negative length is replaced by 1 before the division.
		if(fulltime < 0)
			fulltime = 1;
		
		// Remaining fraction of the session, clamped to 0..1; for example, 60000 ms into a 300000
		// ms session gives 240000/300000 = 0.8.
		long temp1 = fulltime - (long)((realTime - _startTime)*1.0f); 
		float temp2 = 1.0f*temp1/fulltime;
		
		if(temp2 < 0.0f)
			temp2 = 0.0f;
		if(1.0f < temp2)
			temp2 = 1.0f;
		
		// 実際の値
		_liveTimeRatio = temp2;
		
		// 見た目の値
		_visialLiveTimeRatio += (_liveTimeRatio - _visialLiveTimeRatio) * 0.05f;	
		
		// When time is up, the fill is hidden, the icon changes to the cross image at the frame
		// position at full scale, and the button highlight is cleared.
		if(_liveTimeRatio <= 0.0f)
		{
			_gageValue.visible(false);
			_gageIcon	.x(_gageFrame.x())
						.path("game/meter/icon_batu@2x.png")
						.y(_gageFrame.y())
						.scalex(1)
						.scaley(1);
			_animFrame = 0;
			_useNumber = -1;
		}
		else
		{
			_gageFrame.x(320).y(75);

			// Frames 0-1 reset the icon to zero scale at the frame's y plus 10. Frames 2-39 grow
			// it and raise it about 13 px. Frames 40-59 keep growing it and lower it about 2 px.
			// It then holds until frame 81 restarts the cycle.
			if(_animFrame <=1)
			{
				_iconsx 	= 0;
				_iconsy 	= 0;
				_iconx 		= _gageFrame.x();
				_icony 		= _gageFrame.y()+10;
			}
			else if(_animFrame<40)
			{
				_iconsx	+= (1/60.0f);
				_iconsy	+= (1.6f/60.0f);
				_iconx	+= 0;
				_icony	+= -21/60.0f;
			}
			else if(_animFrame<60)
			{
				_iconsx	+= (1.5f/60.0f);
				_iconsy	+= (.9f/60.0f);
				_iconx	+= 0;
				_icony	+= 6/60.0f;
			}
			else if(_animFrame>80)
			{
				_animFrame = 0;
			}
			
			// Scale growth goes past 1 during the animation (about 0.63 + 0.5 in x), so it is
			// capped at full size.
			if(_iconsx>1)_iconsx = 1;
			if(_iconsy>1)_iconsy = 1;
			
			// The eased ratio is passed as the third texCut value, so the fill follows
			// _visialLiveTimeRatio rather than the real ratio.
			_gageValue	.x(320).y(75).visible(true)
						.texCut(0, 0, _visialLiveTimeRatio, 1);	
			_gageIcon	.x((int)_iconx)
						.y((int)_icony)
						.path("game/meter/icon_katana@2x.png")
						.scalex(_iconsx)
						.scaley(_iconsy);
			_animFrame++;
		}

	}
	
	/**
	 * Updates every hero, then turns each hero that reached the basket into counts and points.
	 */
	private void updateCharcter(long realTime, long gameTime, int touch, float tx, float ty)
	{
		for(GameHero hero : _hero)
		{
			if(hero == null)
			{
				continue;
			}
			hero.update(realTime, gameTime, touch, tx, ty);
		}
		for(GameHero hero : _hero)
		{
			int id = hero.chkEnterBascket();
			if(id < 0)
			{
				continue;
			}
			
			hero.resetEnterBascket();
			
			int index = id;
			// A burned hero is counted as entry 0 instead of its own id, and a negative index also
			// falls back to 0.
			if(hero.burned())
			{
				index = 0;
			}
			if(index < 0)
			{
				index = 0;
			}
			
			_PlayerData pdata = _PlayerData.instance();
			// Both current holdings and lifetime totals grow, and the entry's getPoint is added to
			// the spendable and the total points; total points decide which heroes planting can
			// choose.
			pdata._haveCnt[index]++;
			pdata._totalCnt[index]++;

			ScriptHero script = Global._heroScript;
			ScriptDataHero scriptData = script.getScriptData(index);
			
			pdata._point += scriptData.getPoint;
			pdata._totalPoint += scriptData.getPoint;
		}
	}
}
