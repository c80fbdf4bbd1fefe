/*
 * Draws a number of up to six digits from per-digit image sprites plus an optional unit image, all
 * tinted one colour. update rebuilds the digit images only when the value changes and rescales
 * only when the scale changes at 1/1000 precision. It then places the unit at the right and the
 * digits leftward from it, ones first. create must come before update, and destroy releases every
 * sprite.
 */
package jp.fenvevel.kaizoku.parts;

import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;

/**
 * 数字画像管理
 */
public class MyNumberYp {
	
	private	static final String	n0 = "n0.png";
	private	static final String	n1 = "n1.png";
	private	static final String	n2 = "n2.png";
	private	static final String	n3 = "n3.png";
	private	static final String	n4 = "n4.png";
	private	static final String	n5 = "n5.png";
	private	static final String	n6 = "n6.png";
	private	static final String	n7 = "n7.png";
	private	static final String	n8 = "n8.png";
	private	static final String	n9 = "n9.png";
	private	static final String	tanni = "tanni.png";
	
    private E2dCharcter _tanni = null;
	private E2dCharcter[] _k = null;
	private final int _unitSizex;
    private final int _unitSizey;
    private float _lastScale = -1;
    private int _lastval = -1;
    private int _lastX = -1;
    private int _lastY = -1;
    private final boolean _visible;
	private int _lastKetacnt = 0;

	public MyNumberYp() {
		_unitSizex = -1;
		_unitSizey = -1;
		_visible = true;
		_lastKetacnt = 0;
	}

	public void create(RenderHelper screen, int color, int zorder) {
		_k = new E2dCharcter[6];
		for (int i=0; i<_k.length; ++i) {
			_k[i] = new E2dCharcter(screen, true);
		}
		_tanni = new E2dCharcter(screen, true);
		for (E2dCharcter element : _k) {
			element.zorder(zorder);
		}
		_tanni.zorder(zorder);
		
		_lastval = -1;
		_lastX = -1;
		_lastY = -1;
		// Color is 0xRRGGBB and the top byte is ignored, e.g. 0xFF8000 gives red 255, green 128,
		// blue 0.
		int red = (color>>16)&0xFF;
		int green = (color>>8)&0xFF;
		int blue = color&0xFF;
		for (E2dCharcter element : _k) {
			element.R(red).G(green).B(blue);
		}
		_tanni.R(red).G(green).B(blue);
	}
	

	public void destroy() {
		if (_k != null) {
			for (E2dCharcter element : _k) {
				element.destroy();
			}
			_k = null;
		}
		if(_tanni != null) {
			_tanni.destroy();
			_tanni = null;
		}
	}
	
	/**
	 * Any v outside 0-9, such as a negative remainder from a negative value, hides the sprite.
	 */
	private void set(E2dCharcter chara, int v) {
		switch(v){
		case 0:{
			chara.visible(true);
			chara.path(n0);
			break;
		}
		case 1:{
			chara.visible(true);
			chara.path(n1);
			break;
		}
		case 2:{
			chara.visible(true);
			chara.path(n2);
			break;
		}
		case 3:{
			chara.visible(true);
			chara.path(n3);
			break;
		}
		case 4:{
			chara.visible(true);
			chara.path(n4);
			break;
		}
		case 5:{
			chara.visible(true);
			chara.path(n5);
			break;
		}
		case 6:{
			chara.visible(true);
			chara.path(n6);
			break;
		}
		case 7:{
			chara.visible(true);
			chara.path(n7);
			break;
		}
		case 8:{
			chara.visible(true);
			chara.path(n8);
			break;
		}
		case 9:{
			chara.visible(true);
			chara.path(n9);
			break;
		}
		default:{
			chara.visible(false);
			break;
		}
		}
	}
	

	public void update(int val, int x, int y, float scale, boolean tanniVisible, boolean centering) {
		int ketacnt = _lastKetacnt;
		// The ones digit is always shown; higher digits appear only while keta <= val, e.g. 305
		// shows 5, 0, 3 and sets ketacnt to 2. Only the lowest six digits fit.
		if(_lastval != val) {
			_lastval = val;
			ketacnt = 0;
			int v = val%10;
			set(_k[0],v);
			int keta = 10;
			for(int i=1; i<_k.length; ++i) {
				if(keta<=val) {
					v = (val/keta)%10;
					set(_k[i],v);
					++ketacnt;
				}
				else {
					_k[i].visible(false);
				}
				keta *= 10;
			}
			if(tanniVisible) {
				_tanni.path(tanni);
			}
		}
		
		boolean	force = false;
		// _lastScale starts at -1, so the first update always applies the scale.
		int lastScaleKey = (int)(_lastScale*1000);
		int scaleKey = (int)(1000*scale);
		if (lastScaleKey != scaleKey) {
			_lastScale = scale;
			_tanni.scalex(scale).scaley(scale);
			for (E2dCharcter element : _k) {
				element.scalex(scale).scaley(scale);
			}
			force = true;
		}
		// Each glyph slot is the ones digit's scaled width plus 1.
		int unitSizex = (int)(_k[0].w()*scale+1);
		int unitSizey = (int)(_k[0].h()*scale+1);
		
		if(	force || _lastKetacnt != ketacnt ||
			_lastX != x ||_lastY != y || 
			-1 != unitSizex || -1 != unitSizey) {
			
			_lastKetacnt = ketacnt;
			_lastX = x;
			_lastY = y;
			float tx = x;
			
	    	if(tanniVisible) {
	    		// Centring shifts right by half the glyph count; e.g. with a unit width of 31,
	    		// ketacnt 2 and the unit image shown, tx becomes x+46 and the slot centres are
	    		// x+46, x+15, x-16 and x-47.
	    		if(centering) {
	    			tx += unitSizex*(ketacnt+1)/2;
	    		}
		    	_tanni.x((int)(tx - unitSizex*0.5f)).y((int)(y - unitSizey*0.5f));
		    	tx -= unitSizex;
		    	for (E2dCharcter element : _k) {
		    		element.x((int)(tx - unitSizex*0.5f)).y((int)(y - unitSizey*0.5f));
		    		tx -= unitSizex;
	    		}
	    	}
	    	else {
	    		if(centering) {
	    			// Without the unit image, a unit width of 31 and ketacnt 2 give tx x+31, so
	    			// the three digits centre at x+31, x and x-31.
	    			tx += unitSizex*ketacnt/2;
	    		}
		    	// Hidden higher digits are positioned too, continuing leftward.
		    	for (E2dCharcter element : _k) {
		    		element.x((int)(tx - unitSizex*0.5f)).y((int)(y - unitSizey*0.5f));
		    		tx -= unitSizex;
	    		}
	    	}
	    }
	}	
}
