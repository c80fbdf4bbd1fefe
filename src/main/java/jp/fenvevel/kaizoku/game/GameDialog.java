/*
 * Shows a popup message with either yes/no buttons (type 0) or a single close button (type 1) and
 * reports which one was tapped. open sets the text, the type and the enabled buttons. update,
 * called each frame, animates scale and fade and returns 1 for yes, 2 for no or close, and -1
 * otherwise. close starts the fade-out, and later update calls hide the popup once its alpha has
 * faded. create must run before any other call.
 */
package jp.fenvevel.kaizoku.game;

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

public class GameDialog {
	
	private static final String close 		= "game/purchase/bt_close@2x.png";
	private static final String dialog 		= "game/purchase/bg_popup@2x.png";
	private static final String no 			= "game/purchase/btn_no@2x.png";
	private static final String yes 		= "game/purchase/btn_yes@2x.png";

	private float 				_alpha = 0;
	private E2dButton			_close = null;
	private E2dCharcter 		_dialog = null;
	private MessagePacket 		_mes = null;
	/**
	 * -1 means closed; isOpen treats any other value as open.
	 */
	private int					_dialogType = -1;
	private E2dButton			_no = null;
	private E2dButton			_yes = null;
	
	/**
	 * Scale and velocity for the spring-like pop-in; toAlpha is the fade target.
	 */
	private float sx = 0;
	private float sy = 0;
	private float toAlpha = 0;
	private float vsx = 0;
	private float vsy = 0;
	
	public void close(){
		toAlpha = 0;
		
		_mes.clear();

		_dialogType = -1;
		
		_close.enable(false);
		_yes.enable(false);
		_no.enable(false);
	}
	public void create(RenderHelper screen){
		
		float width = BaseActivity.gameScreenW();

		_dialog 		= new E2dCharcter(screen,true);

		_dialog.path(dialog).center(true).zorder(10);
		_dialog.x((int)(width/2)).y(270);
		
		_yes 		= new E2dButton(screen, yes, 	true, 440, 400, 5,1);
		_no 		= new E2dButton(screen, no, 	true, 200, 400, 5,1);
		_close 		= new E2dButton(screen, close, 	true, 320, 400, 5,1);
		
		MessageRule ru = new MessageRule(15,1,0.95f);
		MessageFont mf = new MessageFont(Color.BLACK, 32, Typeface.DEFAULT,Paint.Align.CENTER);
		_mes = new MessagePacket(screen, 320,266, 5, 0, ru, mf);
		
		// Starts in the closed state with every button disabled.
		close();
	}
	public void destroy(){
		_dialog.destroy();
		_yes.destroy();
		_no.destroy();
		_close.destroy();
		
		_mes.destroy();
	}
	public boolean isOpen(){
		return (-1 != _dialogType);
	}
	public void open(String mes, int dialogType){
		
		Sound.instance().play(R.raw.practice_button, false);
		
		// The popup starts at full width but zero height, so it springs open vertically.
		sx = 1;
		sy = 0;
		vsx = 0;
		vsy = 0;
		toAlpha = 1.f;
		
		_dialogType = dialogType;
		
		_mes.setGameMes(mes, 0);
		
		_close.enable(false);
		_yes.enable(false);
		_no.enable(false);
		_dialog.visible(false);
		
		// Any type other than 0 or 1 leaves the popup hidden with no button enabled.
		if(_dialogType == 0)
		{
			_yes.enable(true);
			_no.enable(true);
			_dialog.visible(true);
		}
		else if(1 == _dialogType)
		{
			_close.enable(true);
			_dialog.visible(true);
		}
	}
	public int update(long gametime, int touch, float tx, float ty){
		
		// A hidden popup runs no animation or input handling and reports -1.
		if(false == _dialog.visible())
			return -1;
		
		// 表示状態への近づき
		{
			// Each frame the velocity gains 10% of the distance to 1 and is then halved, so sy
			// goes 0, 0.1, 0.24 over the first two frames; alpha moves 10% of the way toward
			// toAlpha.
			vsx += (1-sx)*0.1f;
			vsy += (1-sy)*0.1f;
			
			sx += vsx;
			sy += vsy;
			
			vsx *= 0.5f;
			vsy *= 0.5f;
			
			_dialog.scalex(sx).scaley(sy);

			_alpha += (toAlpha - _alpha)*0.1f;
			_dialog.alpha((int)(255.f*_alpha));
		}
		
		_yes.update(gametime, touch, tx, ty);
		_no.update(gametime, touch, tx, ty);
		_close.update(gametime, touch, tx, ty);
		_mes.update(gametime);
		
		// A tap returns at once, so the fade-out check below is skipped for that frame.
		if(_yes.chkTap()){
			_yes.resetTap();
			Sound.instance().play(R.raw.medicine_yes, false);
			return 1;
		}
		
		if(_no.chkTap()){
			_no.resetTap();
			Sound.instance().play(R.raw.medicine_no, false);
			return 2;
		}
		
		if(_close.chkTap()){
			_close.resetTap();
			Sound.instance().play(R.raw.medicine_no, false);
			return 2;
		}
		
		// 0.0になったら完全にダイアログを消す
		if(-1 == _dialogType)
		{
			// After close, the popup stays visible while it fades and is hidden once alpha()
			// reports 0.01 or below.
			if(_dialog.alpha() <= 0.01f)
			{
				_close.enable(false);
				_yes.enable(false);
				_no.enable(false);
				_dialog.visible(false);
			}
		}
		
		return -1;
	}


}
