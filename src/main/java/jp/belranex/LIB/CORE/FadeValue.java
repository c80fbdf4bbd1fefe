/*
 * Computes a time-based opacity ramp and color for a full-screen overlay. setFade maps an effect
 * type to a color and a start and end opacity, then wakeup records the start time and duration.
 * update, called once per frame, interpolates by wall-clock time. After the ramp ends and more
 * than 10 further updates pass, release stops the fade and calls and clears the listener.
 * FunctionalView reads resultAlpha and color after each update and combines three instances.
 */
package jp.belranex.LIB.CORE;

public class FadeValue {
	public static final int EFFECT_NONE = 0; //フェードなし
	public static final int EFFECT_BLACKOUT = 1; //黒画面にする
	public static final int EFFECT_WHITEOUT = 2; //白画面
	public static final int EFFECT_FADEOUT = 3; //フェードアウト
	public static final int EFFECT_BLACKIN = 4; //黒幕からゲーム画面へ
	public static final int EFFECT_WHITEIN = 5; //白幕からゲーム画面へ
	public static final int EFFECT_FADEIN = 6; //フェードイン

	private int _color = 0xff000000; //黒画面を基本とする
	/**
	 * Type of the fade in progress; -1 after release so any type, even the same one, can start
	 * again.
	 */
	private int _lasttype = -1;
	private float _fromFade = 0.0f; //フェード開始時の不透明度
	private float _toFade = 0.0f; //フェード変化後の不透明度
	private float _resultAlpha = 0.0f; //フェード演算結果不透明度
	private FunctionalViewListenar _currentListenar = null; //フェード終了後呼び出すメソッドを指定

	//フェード状態
	private boolean _go = false; //フェード動作中か
	private long  _start = 0;
	private long  _interval = 0;

	//フェード終了後の経過フレーム数
	private int _cnt = 0;

	/**
	 * Starts with a zero-length fade, so the first update jumps straight to the type's end
	 * opacity.
	 */
	public FadeValue( int initial_type ){
		setFade(initial_type, null, 0 );
	}

	public int color(){
		return _color;
	}

	public void destory(){
		release();
	}

	//フェードが動き中か
	public boolean isWakeup(){
		return _go;
	}

	private void release(){
		_go = false;
		_lasttype = -1;
		if( null != _currentListenar ){
			_currentListenar.onFadeEnd();
			_currentListenar = null;
		}
	}

	public float resultAlpha(){
		return _resultAlpha;
	}

	//フェードを開始する。　フェード終了後listenerに指定されたメソッドを呼び出す。
	//戻り値が true の場合フェードが新規作成された
	public boolean setFade( int type , FunctionalViewListenar listenar, int msec ){

		// A repeat of the current type returns false and keeps the running ramp, its start time
		// and its listener untouched.
		if( _lasttype == type ){
			//前回と同じ
			return false;
		}
		_lasttype = type;

		float from = 0.0f;
		float to = 0.0f;

		//フェード状態をセットする
		switch(type){
		case EFFECT_BLACKOUT:
			_color = 0xff000000;
			from = 0;
			to = 1.0f;
			break;
		case EFFECT_WHITEOUT:
			_color = 0xffFFFFFF;
			from = 0;
			to = 1.0f;
			break;
		// The out and in fades without a color keep whatever color the previous fade left.
		case EFFECT_FADEOUT:
			from = 0;
			to = 1.0f;
			break;
		case EFFECT_BLACKIN:
			_color = 0xff000000;
			from = 1.0f;
			to = 0;
			break;
		case EFFECT_WHITEIN:
			_color = 0xffFFFFFF;
			from = 1.0f;
			to = 0;
			break;
		case EFFECT_FADEIN:
			from = 1.0f;
			to = 0;
			break;
		// EFFECT_NONE and unknown types become an instant fade to opacity 0.
		default:
			from = 0;
			to = 0;
			msec = 0;
			break;
		}

		//フェードを開始する
		wakeup( listenar, from, to, msec );
		return true;
	}

	public void update(){
		if(!_go){
			//非アクティブ
			return;
		}
		long now = System.currentTimeMillis();

		_resultAlpha = 0.0f;

		float fadeStatus = 0.0f;
		if( 0L != _interval ){
			// Example: with a 2000 ms interval and 500 ms elapsed, fadeStatus is 0.25; for a fade
			// from 1 to 0 the result is 0.75.
			fadeStatus = (now-_start)*1.0f/_interval;
			if( fadeStatus < 0.0f ) fadeStatus = 0;
			if( 1.0f < fadeStatus ) fadeStatus = 1.0f;
			_resultAlpha = _toFade*fadeStatus + _fromFade*(1.0f-fadeStatus);
		}else{
			fadeStatus = 1.0f;
			_resultAlpha = _toFade;
		}

		//終了状態
    	if( 1.0f<= fadeStatus ){
    		_cnt++;

    		//終了フレーム数を経ている
    		if( 10 < _cnt ){
    			release();
    		}
    	}
	}

	//フェードを開始する
	private void wakeup(FunctionalViewListenar listenar, float fromFade, float toFade, float msec ){
		// A fade replaced before its end still ends for the one waiting on it.
		if( null != _currentListenar ){
			_currentListenar.onFadeEnd();
		}
		long now = System.currentTimeMillis();

		_start = now;
		_interval = (long)msec;
		_fromFade = fromFade;
		_toFade = toFade;

		_go = true;
		_currentListenar = listenar;
		_cnt = 0;
	}

}
