/*
 * Draws a message as one sprite per character, each backed by a glyph texture rendered with one
 * shared Paint, and reveals it over time with a fading edge. setGameMes stores new text and marks
 * it changed. The next update rebuilds the sprites, creates any missing glyph textures, and works
 * out from elapsed time how many characters are shown. It then places them, wrapping by
 * MessageRule and aligning by MessageFont. Once a pass draws every character fully opaque, end()
 * reports true and layout is refreshed at most once a second. destroy frees the sprites and every
 * glyph texture made.
 */
package jp.belranex.LIB.CORE;

import android.graphics.Paint;
import android.graphics.Paint.Align;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;
import jp.belranex.TEXTURE.TextureManager;

public class MessagePacket{

	protected String _mes=null;
	protected char[] _gamemes=null;
	protected int gamex=0;
	protected int gamey=0;
	protected int zorder=0;
	protected long _delay=0;
	protected long _start=0;
	protected float onecchar_delay_sec=0.0f;
	/**
	 * Cached widest-line width; 0 means not yet measured, and setGameMes resets it.
	 */
	private int _nowWidth = 0; //現在の文字列の幅情報を持つ


	/**
	 * Number of characters across which the edge fades from opaque to clear.
	 */
	private static final int ALPHA_OVER = 5; //アルファに乗算する文字数（多いほどなめらか

	private boolean _change=false;
	/**
	 * _full means the reveal count has reached every character; _fullVisible means the last pass
	 * drew them all opaque.
	 */
	private boolean _full=false;
	private boolean _fullVisible=false;
	private long _lasttime=0;

	private MessageFont _font = null;
	private MessageRule _rule = null;
	private final Paint _paint = new Paint();
	private Paint.Align _align;

	private RenderHelper _parentHelper =null;
	private ArrayList<E2dCharcter> _charlist = null;
	private HashSet<String> _texlist = null;

	public MessagePacket( RenderHelper rh, int x, int y,int zorder,float onecchar_delay_sec,MessageRule rule, MessageFont font ){
		_parentHelper = rh;
		_charlist = new ArrayList<E2dCharcter>();
		_texlist = new HashSet<String>();
		gamex = x;
		gamey = y;
		this.zorder = zorder;
		_rule = rule;
		_font = font;
		this.onecchar_delay_sec = onecchar_delay_sec;

		{
			_paint.setAntiAlias(true);
			_paint.setColor(_font.color);
			_paint.setTypeface(_font.typeface);
			_align = _font.textAlign;
			// Each glyph is centered inside its own texture; _align only shifts where the lines
			// start.
			_paint.setTextAlign(Align.CENTER);
			float size = _font.textSize;
			_paint.setTextSize(size);
		}

	}

	public synchronized void clear(){
		// An empty string yields no sprites and zero width, so update stops before layout.
		setGameMes("",0);
	}

	public synchronized void destroy(){
		TextureManager tm = TextureManager.instance();

		int count = _charlist.size();
		for( int k=0; k<count; k++ ){
			E2dCharcter V = _charlist.get(k);
			if(null != V){
				V.destroy();
			}
		}
		_charlist.clear();


		// Glyph textures outlive setGameMes so later messages can reuse them; only destroy deletes
		// them.
		Iterator<String> iterator = _texlist.iterator();
		while(iterator.hasNext()) {
			String texId = iterator.next();
			tm.deleteTexture(texId);
		}
		_texlist.clear();
	}

	public synchronized Paint paint(){ return _paint;}


	public synchronized void position( int x, int y, int zorder){
		if( gamex != x ){
			gamex = x;
			_change =true;
		}

		if( gamey != y ){
			gamey = y;
			_change =true;
		}

		if( this.zorder != zorder ){
			this.zorder = zorder;
			_change =true;
		}
	}


	public synchronized void setGameMes(String mes, long delay){
		if( null != _mes ){
			// Setting the same text again is ignored, so the reveal is not restarted.
			if(_mes.equals(mes)){
				return;
			}
		}

		_mes = mes;
		_gamemes = _mes.toCharArray();
		_delay = delay;
		// A zero start marks the reveal clock as unset until the next update.
		_start = 0;
		_nowWidth = 0;

		_lasttime = 0;
		_change =true;
		_full = false;
		_fullVisible = false;

		int count = _charlist.size();
		for( int k=0; k<count; k++ ){
			E2dCharcter V = _charlist.get(k);
			if(null != V){
				V.destroy();
			}
		}
		_charlist.clear();
	}

	public synchronized void update(long timenow){
		if(_change && null != _parentHelper && null != _gamemes ){
			_change =false;
			// The glyphs are made anew below, so they are placed and shown this frame, not after
			// the once-a-second refresh.
			_fullVisible = false;

			TextureManager tm = TextureManager.instance();

			int count =	_charlist.size();
			for( int k=0; k<count; k++ ){
				E2dCharcter V = _charlist.get(k);
				if(null != V){
					V.destroy();
				}
			}
			_charlist.clear();

			count = _gamemes.length;
			for( int k=0; k<count; k++ ){
	    		E2dCharcter V = null;
	    		if( k < _charlist.size() ){
	    			V = _charlist.get(k);
	    		}

				if( null==V ){
					V = new E2dCharcter(_parentHelper, false );
					_charlist.add(V);
				}

				// New sprites start transparent so nothing shows before the reveal pass sets
				// alpha.
				V.alpha(0);
				V.zorder(zorder);
				V.visible(true);
			}//END_for

			count = _charlist.size();
			for( int k=0; k<count; k++ ){
				E2dCharcter V = _charlist.get(k);
				if( k < _gamemes.length ){

					String s = String.valueOf( _gamemes[k] );
			    	// The key joins the Paint's hash code and the character, so repeated
			    	// characters share one texture and _texlist stops duplicate creation.
			    	String id = _paint.hashCode()+"__"+s;
					if( !_texlist.contains(id) ){
						_texlist.add(id);
					    tm.createMessageTexture(id, s, _paint);
					}

					V.path(id);
					V.visible(true);
				}else{
					V.visible(false);
				}
			}//END_for
		}//END_if(_change && null!=_parentHelper && null!=_gamemes)
		
		//空テキストか、すでに完了したテキストに情報更新の必要なし
		if( null==_gamemes){ 
			return;
		}
		if(_fullVisible){
			//更新最小間隔チェック
			if( timenow - _lasttime < 1000 ){
				return;
			}
		}//END_if(_fullVisible)
		_lasttime = timenow;

		//表示文字数(アルファ用に少し余裕を持った値
		int count = _gamemes.length;
		int charcnt = count+ALPHA_OVER;

		//全文字表示前なら表示文字数を計算する
		if( !_full ){
			float oneDelay = this.onecchar_delay_sec;
			if( 0!=oneDelay){
				//1文字づつアニメーション
				if( 0L==_start){
					// The first update after new text sets the clock start _delay ms ahead. Until
					// then elapsed time is negative and every alpha clamps to 0.
					_start = _delay+timenow;
				}
	    		float temp = (timenow - _start)/1000.0f; //秒数
	    		// Example: with 0.1 s per character and 1.2 s elapsed, charcnt is 12.
	    		charcnt = (int)(temp/oneDelay);
			}
			//全て表示完了
    		if( count+ALPHA_OVER <= charcnt ){
    			charcnt = count+ALPHA_OVER;
    			_full = true;
    		}
		}//END_if(!_full)

		float w = width();
		// Width stays 0 until every glyph sprite reports a size; layout waits and _fullVisible
		// stays false.
		if( w<=0){
			//文字幅が取得出来ていないのでやらない
			return;
		}
		float draw_start=0;//開始文字位置

		//Center合わせ補正値
		if( _align == Align.CENTER ){
			// Centering moves the start left by half the widest line; right alignment moves it
			// left by the whole width.
			draw_start = w/2;
		}else if( _align ==  Align.RIGHT ){
			draw_start = w;
		}

		int alpha_start = charcnt - ALPHA_OVER;//アルファ計算の開始文字位置(今描画中の文字位置のこと)

		float offsetX = 0-draw_start;
		float offsetY = 0;
		int colcnt = 0;
		
		count += ALPHA_OVER;
		boolean fullVisible=true;

		int clsize = _charlist.size();
		for( int k=0;k<count;k++ ){

    		E2dCharcter V = null;
    		if( k < clsize ){
    			V = _charlist.get(k);
    		}

    		if( null==V)continue;

			int alpha = 0;
			if( _full ){
				alpha = 0xff;
				V.alpha(alpha);
			}else{
				//0~255までの値に変換
				alpha = (int)(0xff*(ALPHA_OVER-((k-alpha_start)))/ALPHA_OVER);
				if( alpha < 0 ) alpha=0;
				if( 0xff < alpha ) alpha=0xff;
				V.alpha(alpha);
				fullVisible=false;
			}

			// Only real characters with some opacity are placed; the extra count covers the fading
			// tail.
			if(k<count-ALPHA_OVER && 0<alpha ){
    			char nowchar = _gamemes[k];
    			if(nowchar=='\n'){
					//改行
					offsetX = 0-draw_start;
					// Newline sprites are hidden and move the pen down one glyph height times
					// linePadding.
					offsetY +=(V.h()*_rule.linePadding);
					colcnt=0;
					V.visible(false);

					//次の文字へ処理を飛ばす
					continue;
    			}

    			//1行文字数上限で折り返す
    			if(_rule.oneLineCharNum<=colcnt){
					offsetX = 0-draw_start;
					offsetY +=(V.h()*_rule.linePadding);
					colcnt=0;
    			}

				float x = gamex + offsetX;
		    	float y = gamey + offsetY;

	            // gamey is the vertical center of the first line, so each glyph is raised by half
	            // its height.
	            y = y - (V.h()/2.0f);

		    	V.x((int)(x)).y((int)(y));

		    	//Width計算用 マス目毎の幅
		    	offsetX +=(V.w()*_rule.charPadding);
				colcnt++;
			}

		}//END_for

		// Stays false unless this pass ran with _full, which sets every alpha to 255.
		_fullVisible = fullVisible;
	}

	/**
	 * Returns the widest line as the sum of glyph width times charPadding. A line breaks at a
	 * newline or after oneLineCharNum characters. Example: 20 glyphs 10 wide with a 15-character
	 * limit give lines of 150 and 50, so the result is 150.
	 */
	public synchronized float width(){
		int max = _nowWidth;//初回だけ計算する
		if( 0==max && null!=_charlist  ){
			int width = 0;
			int colcnt = 0;
			int count =	_charlist.size();
			for( int k=0;k<count && k<_gamemes.length;k++ ){
				if(_gamemes[k]=='\n'){
					//改行
					if( max < width ){
						max = width;
					}
					width = 0;
					colcnt=0;

				}else{
					//1行文字数上限
					if( _rule.oneLineCharNum<=colcnt){
						//最大幅を選択
						if( max < width ){
							max = width;
						}
						width = 0;
						colcnt=0;
					}

					E2dCharcter V = _charlist.get(k);
					if(null != V){
						int w = V.w();
						int h = V.h();
						if( 0 < w && 0 < h ){
							//Width計算用 マス目毎の幅
							width +=(w*_rule.charPadding);
							colcnt++;
						}else{
							// A glyph without a size yet returns 0 without caching, so the next
							// call measures again.
							return 0;
						}
					}
				}//END_if(nowchar=='\n')

			}//END_for

			//最大幅を選択
			if( max < width ){
				max = width;
			}

			_nowWidth = max;
		}//END_if(0==max && null!=_charlist )

		return max;
	}

	public synchronized boolean end(){ return _fullVisible; }

	public synchronized void set_onecchar_delay_sec(
			float onecchar_delay_sec) {
		this.onecchar_delay_sec = onecchar_delay_sec;
	}
	

}
