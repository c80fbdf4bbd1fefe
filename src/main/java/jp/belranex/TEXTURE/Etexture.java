/*
 * Mutable record of one texture: GL id (-1 until set), image width and height, texture size in
 * sizex and sizey, a filter flag, a creation count and an optional text pack. E2dKeyFrame.fb
 * divides width by sizex and height by sizey for uv, and it returns null when any of these is
 * zero.
 */
package jp.belranex.TEXTURE;

public class Etexture {
	private MesPack _pack = null;
	private int _texid = -1;
	private int _width = 0;
	private int _height = 0;
	private int _sizex = 0;
	private int _sizey = 0;
	private boolean _filter = false;
	private int _createCnt = 0;

	public Etexture() {
	}

	public int createCnt() {
		return _createCnt;
	}

	public void createCnt(int createCnt) {
		_createCnt = createCnt;
	}

	public void destroy() {
		// Clears the pack's fields and releases it; the id and sizes stay as they are.
		if(_pack != null) {
			_pack.ID = null;
			_pack.MES = null;
			_pack.paint = null;
			_pack = null;
		}
	}

	public boolean filter() {
		return _filter;
	}

	public void filter(boolean filter) {
		_filter = filter;
	}

	public int height() {
		return _height;
	}

	public void height(int height) {
		_height = height;
	}

	public MesPack pack() {
		return _pack;
	}

	public void pack(MesPack pack) {
		_pack = pack;
	}

	public int sizex() {
		return _sizex;
	}

	public void sizex(int sizex) {
		_sizex = sizex;
	}

	public int sizey() {
		return _sizey;
	}

	public void sizey(int sizey) {
		_sizey = sizey;
	}

	/**
	 * openGLのテクスチャーID
	 */
	public int texid() {
		return _texid;
	}

	public void texid(int texid) {
		_texid = texid;
	}

	/**
	 * テクスチャ画像幅
	 */
	public int width() {
		return _width;
	}

	public void width(int width) {
		_width = width;
	}
}
