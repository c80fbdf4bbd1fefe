/*
 * A transparent FrameLayout that holds one full-screen ImageView, whose background color is the
 * combined overlay of three FadeValue instances: effect, scene and resume. update, called each
 * frame, advances all three fades. It sums their opacity-weighted color channels and their
 * opacities, clamps them, and posts a repaint to the main looper only when the result changed. The
 * _resume flag holds the resume fade at black until TextureManager.chkTexSafe() is true, then
 * starts a 2000 ms fade-in. The flag is set at construction, and in pause and resume when
 * BaseActivity.glReleaseFlg() is true.
 */
package jp.belranex.LIB.CORE;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.TEXTURE.TextureManager;

public class FunctionalView extends FrameLayout
{
	//エフェクト用
	private ImageView _fadeFrame = null; //画面全面を覆うフェード用イメージ

	/**
	 * -1 never matches a clamped alpha, so the next update always repaints.
	 */
	private float _lastAlpha = -1.0f;
	/**
	 * 0xffffffff has an alpha byte, which the computed color never has, so the next update always
	 * sees a change.
	 */
	private int _lastColor = 0x00000000;

	//フェード用
	private FadeValue _effectFade = null;
	private FadeValue _sceneFade = null;
	private FadeValue _resumeFade = null;

	//pause resume時にフェードを動作させたい
	private boolean _resume = false;

	public FunctionalView(Context context)
	{
		super(context);
		setBackgroundColor(Color.TRANSPARENT);	//透明にしてopengl越しに背後が見えるようにする

		setLayoutParams(new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		_fadeFrame = new ImageView(context);
		_fadeFrame.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			_fadeFrame.setBackgroundColor(Color.TRANSPARENT);	//透明にしてopengl越しに背後が見えるようにする
		addView(_fadeFrame);

		//フェードの作成
		_effectFade = new FadeValue(FadeValue.EFFECT_BLACKIN);
		_sceneFade = new FadeValue(FadeValue.EFFECT_BLACKOUT);
		_resumeFade= new FadeValue(FadeValue.EFFECT_BLACKOUT);

		_lastAlpha = -1.0f;
		_lastColor = 0xffffffff;
		_resume = true;	//最初の一回のみトリガーを引く
	}

	public void destory(){

		if( null != _effectFade ) _effectFade.destory();
		if( null != _sceneFade ) _sceneFade.destory();
		if( null != _resumeFade ) _resumeFade.destory();

	}

	/**
	 * True while any of the three fades is still running or in its end frames.
	 */
	public boolean isWakeup(){
		boolean wakeup = false;

		if(null != _effectFade){
			wakeup |= _effectFade.isWakeup();
		}

		if(null != _sceneFade){
			wakeup |= _sceneFade.isWakeup();
		}

		if(null != _resumeFade){
			wakeup |= _resumeFade.isWakeup();
		}
		return wakeup;
	}
	public void pause(){

		if( BaseActivity.glReleaseFlg() ){
			if( null != _resumeFade ){
				_lastAlpha = -1.0f;
				_lastColor = 0xffffffff;
				// Turns the overlay black at once. It has no effect if the resume fade's current
				// type is already EFFECT_BLACKOUT, since setFade ignores a repeated type.
				_resumeFade.setFade( FadeValue.EFFECT_BLACKOUT, null, 0 );
				_resume = true;
			}
		}

	}

	public void resume(){

		//pause resume時にフェードを動作させたい
		if( BaseActivity.glReleaseFlg() ){
			_lastAlpha = -1.0f;
			_lastColor = 0xffffffff;
			_resume = true;
		}
	}


	public boolean setEffectFade( int type , FunctionalViewListenar listenar, int msec ){
		if( null != _effectFade){
			return _effectFade.setFade( type, listenar, msec );
		}
		return false;
	}

	public boolean setResumeFade( int type , FunctionalViewListenar listenar, int msec ){
		if( null != _resumeFade){
			return _resumeFade.setFade( type, listenar, msec );
		}
		return false;
	}

	public boolean setSceneFade( int type , FunctionalViewListenar listenar, int msec ){
		if( null != _sceneFade){
			return _sceneFade.setFade( type, listenar, msec );
		}
		return false;
	}


	public void update(){

		//pause resume時にフェードを動作させたい
		if( _resume ){

			if( TextureManager.instance().chkTexSafe() ){
				_resume = false;
				// The fade-in ramps opacity from 1 to 0 over 2000 ms; clearing _resume first keeps
				// later frames from resetting it.
				_resumeFade.setFade( FadeValue.EFFECT_BLACKIN, null, 2000 );
			}else{
				//黒画面で待機
				_resumeFade.setFade( FadeValue.EFFECT_BLACKOUT, null, 0 );
			}
		}

		float alpha = 0.0f;

		int  r=0;
		int  g=0;
		int  b=0;

		//フェードが設定されていれば更新する
		if( null != _effectFade ){
			_effectFade.update();
			float resultAlpha = _effectFade.resultAlpha();
			int color = _effectFade.color();
			{
				// Each fade adds its color scaled by its own opacity, and opacities are summed;
				// two fades at 0.6 give a total alpha clamped to 1.0, and each channel is clamped
				// to 255.
				r += (int)(((color>>16)&0xff)*resultAlpha);
				g += (int)(((color>>8)&0xff)*resultAlpha);
				b += (int)((color&0xff)*resultAlpha);
				alpha+=resultAlpha;
			}
		}

		//フェードが設定されていれば更新する
		if( null != _sceneFade ){
			_sceneFade.update();
			float resultAlpha = _sceneFade.resultAlpha();
			int color = _sceneFade.color();
			{
				r += (int)(((color>>16)&0xff)*resultAlpha);
				g += (int)(((color>>8)&0xff)*resultAlpha);
				b += (int)((color&0xff)*resultAlpha);
				alpha+=resultAlpha;
			}
		}

		//フェードが設定されていれば更新する
		if( null != _resumeFade ){
			_resumeFade.update();
			float resultAlpha = _resumeFade.resultAlpha();
			int color = _resumeFade.color();
			{
				r += (int)(((color>>16)&0xff)*resultAlpha);
				g += (int)(((color>>8)&0xff)*resultAlpha);
				b += (int)((color&0xff)*resultAlpha);
				alpha+=resultAlpha;
			}
		}

		boolean changed = false;

		if( alpha < 0 ) alpha = 0;
		if( 1.0f < alpha ) alpha = 1.0f;

		// Compares in thousandths to skip tiny changes: 0.5004 and 0.5008 both give 500, so no
		// repaint is posted.
		int a0 = (int)(_lastAlpha*1000);
		int a1 = (int)(alpha*1000);
		if( a0 !=a1 ){
			_lastAlpha = alpha;
			changed = true;
		}

		if( 0xff < r ) r = 0xff;
		if( 0xff < g ) g = 0xff;
		if( 0xff < b ) b = 0xff;
		// Holds RGB only; the alpha byte is built from _lastAlpha when the Runnable paints.
		int color = ((r&0xff)<<16)|((g&0xff)<<8)|((b&0xff) );
		if( _lastColor != color ){
			_lastColor = color;
			changed = true;
		}

		if( changed ){
			// Android views may only be changed on the main thread, so the repaint is posted to
			// the main looper.
			Handler handler = new Handler(getContext().getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Fields are read when the Runnable runs, so a later update's values may be
					// painted instead.
					int c = _lastColor&0xffffff;
					// Example: an alpha of 0.5 gives 127, so the byte is 0x7f000000.
					int a = (((int)(_lastAlpha*255))&0xff)<<24;
					_fadeFrame.setBackgroundColor(c|a);
					_fadeFrame.invalidate();
				}
			});
		}
	}

}
