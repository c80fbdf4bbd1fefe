/*
 * Plain state of one sprite: texture path and id, position, size, depth, colour, alpha, scale,
 * rotation and texture cut. Each setter changes its field only when the value differs, then asks
 * the owning RenderHelper to re-render. Visibility, depth and alpha crossing zero also ask for a
 * z-sort. fb builds and caches texture coordinates for the cut, and the path and cut setters clear
 * that cache so it is rebuilt.
 */
package jp.belranex.TEXTURE;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class E2dKeyFrame {
	/**
	 * Float fields are compared after multiplying by 10000 and truncating, so 1.00001 and 1.0
	 * count as equal.
	 */
	private static final int Accuracy = 10000;
	private int _tex_manageid = -1;
	private String _path = "";
	private boolean _visible = true;
	private boolean _center = false;
	private int _x = 0;
	private int _y = 0;
	/**
	 * -1 means no explicit size, so w and h fall back to the texture size.
	 */
	private int _w = -1;
	private int _h = -1;
	private int _zorder = 50;
	private int _R = 255;
	private int _G = 255;
	private int _B = 255;
	private int _alpha = 255;
	private float _scalex = 1.0f;
	private float _scaley = 1.0f;
	private float _rotate = 0;
	private FloatBuffer _fb = null;
	private int _texW = -1;
	private int _texH = -1;

	// Tex_cut
	private float _texCutSX = -1.0f;
	private float _texCutSY = -1.0f;
	private float _texCutEX = -1.0f;
	private float _texCutEY = -1.0f;
	/**
	 * Set by fb: _opx and _opy are the cut origin as uv times image size, and _osx and _osy are
	 * the cut span as fractions.
	 */
	private float _opx = 0;
	private float _opy = 0;
	private float _osx = 0;
	private float _osy = 0;

	
	private RenderHelper _parent = null;

	public E2dKeyFrame(RenderHelper screen) {
		_parent = screen;
	}

	public int alpha() {
		return _alpha;
	}

	public E2dKeyFrame alpha(int value) {
		if (value != _alpha) {
			// Only an alpha change to or from zero asks for a z-sort; any other alpha change only
			// re-renders.
			if (((_alpha == 0) && (value != 0)) || ((_alpha != 0) && (value == 0))) {
				if(_parent != null) {
					_parent.zSortRequest();
				}
			}
			_alpha = value;
			callRenderRequest();
		}
		return this;
	}

	public float B() {
		return _B;
	}

	public E2dKeyFrame B(int value) {
		if (value != _B) {
			_B = value;
			callRenderRequest();
		}
		return this;
	}

	private void callRenderRequest() {
		if(_parent != null) {
			_parent.renderRequest();
		}
	}

	public boolean center() {
		return _center;
	}

	public E2dKeyFrame center(boolean value) {
		if (value != _center){
			_center = value;
			callRenderRequest();
		}
		return this;
	}

	/**
	 * Copies every state field but drops the cached coordinate buffer so the copy builds its own.
	 * The parent is kept and no render is requested.
	 */
	public void copy(E2dKeyFrame from_) {
		_tex_manageid = from_._tex_manageid;
		_path = from_._path;
		_visible = from_._visible;
		_center = from_._center;
		_x = from_._x;
		_y = from_._y;
		_w = from_._w;
		_h = from_._h;
		_zorder = from_._zorder;
		_R = from_._R;
		_G = from_._G;
		_B = from_._B;
		_alpha = from_._alpha;
		_scalex = from_._scalex;
		_scaley = from_._scaley;
		_rotate = from_._rotate;
		_fb = null;
		_texCutSX = from_._texCutSX;
		_texCutSY = from_._texCutSY;
		_texCutEX = from_._texCutEX;
		_texCutEY = from_._texCutEY;
		_texW = from_._texW;
		_texH = from_._texH;
		_opx = from_._opx;
		_opy = from_._opy;
		_osx = from_._osx;
		_osy = from_._osy;
	}

	public void destroy() {
		// After this, setters no longer request rendering and path() returns null.
		_path = null;
		_parent = null;
	}

	public FloatBuffer fb(Etexture tex, float base_scale) {
		if ((tex != null)) {
			// The buffer is built once and reused until path or texCut clears it. If any texture
			// size is zero it returns null without caching, so the next call tries again.
			if (null == _fb) {
				if (tex.sizex() == 0) {
					return null;
				}
				if (tex.sizey() == 0) {
					return null;
				}
				if (tex.width() == 0) {
					return null;
				}
				if (tex.height() == 0) {
					return null;
				}

				// Cut values are fractions of the image. They become uv by scaling by image size
				// over texture size, so a full cut of a 100 px image in a 128 px texture spans u 0
				// to 0.78125.
				float vsx = _texCutSX;
				float vsy = _texCutSY;
				float vex = _texCutEX;
				float vey = _texCutEY;

				// Negative cut values, as set by init, mean the full 0 to 1 range on that axis.
				if (vsx < 0) {
					vsx = 0;
				}
				if (vsy < 0) {
					vsy = 0;
				}
				if (vex < 0) {
					vex = 1;
				} 
				if (vey < 0) {
					vey = 1;
				}
				
				// 計算px->uv
				double texx = tex.width() * vsx / tex.sizex();
				double texw = tex.width() * (vex - vsx) / tex.sizex();
				double texy = tex.height() * vsy / tex.sizey();
				double texh = tex.height() * (vey - vsy) / tex.sizey();

				{
					// 四角形の４点を設定
					ByteBuffer bb2 = ByteBuffer.allocateDirect(32);
					// Direct native-order buffer of eight floats: four corners, each with u and v.
					bb2.order(ByteOrder.nativeOrder());
					FloatBuffer fb_ = bb2.asFloatBuffer();

					// 左下
					fb_.put((float) texx);
					fb_.put((float) (texy));

					// 左上
					fb_.put((float) (texx));
					fb_.put((float) (texy + texh));

					// 右下
					fb_.put((float) (texx + texw));
					fb_.put((float) (texy));

					// 右上
					fb_.put((float) (texx + texw));
					fb_.put((float) (texy + texh));

					// 指定
					_fb = fb_;
					// With a full cut both offsets are 0, and _osx and _osy are 1.
					_opx = (float) (texx * tex.width());
					_opy = (float) (texy * tex.height());
					_osx = (float) (vex - vsx);
					_osy = (float) (vey - vsy);
				}
			}
		}
		return _fb;
	}

	public float G() {
		return _G;
	}

	public E2dKeyFrame G(int value) {
		if (value != _G) {
			_G = value;
			callRenderRequest();
		}
		return this;
	}

	public RenderHelper getRenderHelper() {
		return _parent;
	}

	public int h() {
		// An explicit height wins. Otherwise the TextureManager height is fetched and cached, but
		// a result of 0 or less is fetched again on each call.
		return _h == -1 ? (_texH > 0 ? _texH : (_texH = TextureManager.instance().getTextureHeight(tex_manageid()))) : _h;
	}

	public E2dKeyFrame h(int value) {
		if (value != _h) {
			_h = value;
			callRenderRequest();
		}
		return this;
	}

	public void init() {
		_tex_manageid = -1;
		_path = "";
		_visible = true;
		_center = false;
		_x = 0;
		_y = 0;
		_w = -1;
		_h = -1;
		_zorder = 50;
		_R = 255;
		_G = 255;
		_B = 255;
		_alpha = 255;
		_scalex = 1.0f;
		_scaley = 1.0f;
		_rotate = 0;
		_fb = null;
		_texCutSX = -1;
		_texCutSY = -1;
		_texCutEX = -1;
		_texCutEY = -1;
		_texW = -1;
		_texH = -1;
	}

	public float opx() {
		return _opx;
	}

	public float opy() {
		return _opy;
	}

	public float osx() {
		return _osx;
	}

	public float osy() {
		return _osy;
	}

	public String path() {
		return _path;
	}

	public E2dKeyFrame path(String value) {
		// A null value throws NullPointerException. A new path gets its id from EtexManageID and
		// clears the cached buffer and the texture sizes.
		if (false == value.equals(_path)) {
			_path = value;
			_tex_manageid = EtexManageID.path2Manageid(value);
			_fb = null;
			_texW = -1;
			_texH = -1;
			callRenderRequest();
		}
		return this;
	}

	public float R() {
		return _R;
	}

	public E2dKeyFrame R(int value) {
		if (value != _R) {
			_R = value;
			callRenderRequest();
		}
		return this;
	}

	public float rotate() {
		return _rotate;
	}

	public E2dKeyFrame rotate(float value) {
		int last = (int) (_rotate * Accuracy);
		int current = (int) (value * Accuracy);
		if (last != current) {
			_rotate = value;
			callRenderRequest();
		}
		return this;
	}

	public float scalex() {
		return _scalex;
	}

	public E2dKeyFrame scalex(float value) {
		int last = (int) (_scalex * Accuracy);
		int current = (int) (value * Accuracy);
		if (last != current) {
			_scalex = value;
			callRenderRequest();
		}
		return this;
	}

	public float scaley() {
		return _scaley;
	}

	public E2dKeyFrame scaley(float value) {
		int last = (int) (_scaley * Accuracy);
		int current = (int) (value * Accuracy);
		if (last != current) {
			_scaley = value;
			callRenderRequest();
		}
		return this;
	}

	public int tex_manageid() {
		return _tex_manageid;
	}

	/**
	 * テクスチャのカット指定
	 */
	public E2dKeyFrame texCut(float SX, float SY, float EX, float EY) {
		// If any edge differs at four decimals, all four edges are replaced and the cached buffer
		// is cleared.
		boolean v1 = (int) (_texCutSX * Accuracy) != (int) (SX * Accuracy);
		boolean v2 = (int) (_texCutSY * Accuracy) != (int) (SY * Accuracy);
		boolean v3 = (int) (_texCutEX * Accuracy) != (int) (EX * Accuracy);
		boolean v4 = (int) (_texCutEY * Accuracy) != (int) (EY * Accuracy);
		if (v1 || v2 || v3 || v4) {
			_texCutSX = SX;
			_texCutSY = SY;
			_texCutEX = EX;
			_texCutEY = EY;
			_fb = null;
			callRenderRequest();
		}
		return this;
	}

	public boolean visible() {
		return _visible;
	}
	public E2dKeyFrame visible(boolean value) {
		if (value != _visible) {
			_visible = value;
			if(_parent != null) {
				_parent.zSortRequest();
			}
			callRenderRequest();
		}
		return this;
	}

	public int w() {
		return _w == -1 ? (_texW > 0 ? _texW : (_texW = TextureManager.instance().getTextureWidth(tex_manageid()))) : _w;
	}

	public E2dKeyFrame w(int value) {
		if (value != _w) {
			_w = value;
			callRenderRequest();
		}
		return this;
	}

	public int x() {
		return _x;
	}

	public E2dKeyFrame x(int value) {
		if (value != _x) {
			_x = value;
			callRenderRequest();
		}
		return this;
	}

	public int y() {
		return _y;
	}

	public E2dKeyFrame y(int value) {
		if (value != _y) {
			_y = value;
			callRenderRequest();
		}
		return this;
	}

	public int zorder() {
		return _zorder;
	}

	public E2dKeyFrame zorder(int value) {
		if (value != _zorder) {
			_zorder = value;
			callRenderRequest();
			if(_parent != null) {
				_parent.zSortRequest();
			}
		}
		return this;
	}
}
