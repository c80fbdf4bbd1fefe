/*
 * Overlay web view for a larger ad, three quarters of the game width wide and 100 scaled units
 * down. Each resume builds a full-size linear layout anchored to the right and bottom and adds to
 * it a ViewPadding placed from the ad's computed bottom edge. pause and destroy remove that layout
 * again before passing on to the base class. setVisibility mirrors onto the layout, and a click
 * hides the whole frame.
 */
package jp.belranex.BASE;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;

/**
 * 正方形広告の枠を設定する
 */

public class ViewBigAdFrame extends ViewOverlayWebView implements View.OnClickListener{

	///////////////////////////////////////////////////////////////
	//Webビューがスクロールの時に追随するリニアレイアウト変数
	///////////////////////////////////////////////////////////////
	LinearLayout _buttonLayout = null;
	ViewPadding	_buttonPY = null;
	///////////////////////////////////////////////////////////////

	public ViewBigAdFrame(Context context) {
		super(context);
	}
	/////////////////////////////////////////////////////////////////////////
	@Override
	public void destroy(){
		if ( _buttonLayout != null ){
			_buttonLayout.removeAllViews();
			_buttonLayout = null;
		}
		_buttonPY = null;
		super.destroy();
	}
	/////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		//ボタンが押された場合は、非表示にする
		this.setVisibility(View.GONE);

	}
	/////////////////////////////////////////////////////////////////
	@Override
	public void pause(){
		if ( _buttonLayout != null ){
			_buttonLayout.removeAllViews();
			_buttonLayout = null;
		}
		_buttonPY = null;
		super.pause();
	}
	/////////////////////////////////////////////////////////////////
	public void resume(Context context){
		float sw = BaseActivity.gameScreenW();
		float ox = GameDisplay.instance().ox();
		float rg = GameDisplay.instance().rg();
		float oy = 100.0f * rg;

		// Example: sw 320 and rg 1 give a width of 240 and an x of ox + (320-240)*0.5 = ox + 40,
		// which centers the frame.
		super.resume(context ,
			(int)(ox + (sw-(sw * 0.75f)) * 0.5f * rg) , (int)(oy),
			(int)(sw * 0.75f), 250, 300);
		
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	 	layout.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
	 	layout.setOrientation(LinearLayout.VERTICAL);
	 	addView(layout);
	 	_buttonLayout = layout;

		
	    //画像広告の縦幅を計算
	    int rh = (int)(1.0f * sw / 300.0f * 250.0f * rg);

	    //投稿ボタンの座標を計算
	    int py = (int)(GameDisplay.instance().oy() + oy + rh - 75 * rg );
	    // rh is the ad height at a 300-by-250 aspect, so sw 300 and rg 2 give 500. py adds oy, the
	    // frame's own 100*rg offset and rh, then subtracts 75 scaled units, and is handed to the
	    // ViewPadding.
	    _buttonPY = new ViewPadding(context, py);
	 	layout.addView(_buttonPY);

	    
	}

	@Override
	public void setVisibility(int visibility){
		super.setVisibility(visibility);
		if ( _buttonLayout != null ){
			_buttonLayout.setVisibility(visibility);
		}
	}

}
