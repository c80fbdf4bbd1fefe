/*
 * Banner overlay web view. Its resume places it at the game's left offset, 100 scaled units down,
 * spanning the full game screen width, and it inherits everything else from the base class
 * unchanged.
 */
package jp.belranex.BASE;

import android.content.Context;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;

public class ViewBannerAdFrame extends ViewOverlayWebView{

	//////////////////////////////////////////////////////////////
	public ViewBannerAdFrame(Context context) {
		super(context);


	}
	/////////////////////////////////////////////////////////////////
	public void resume(Context context){
		float sw = BaseActivity.gameScreenW();
		float ox = GameDisplay.instance().ox();
		float rg = GameDisplay.instance().rg();
		float oy = 100.0f * rg;

		super.resume(context ,
			(int)(ox), (int)(oy), (int)(sw), 50, 320);
	}



}
