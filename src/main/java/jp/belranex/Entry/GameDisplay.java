/*
 * Singleton mapping between the fixed game coordinate space and physical pixels, using one uniform
 * scale and centring offsets so the whole game area fits, with bars on the spare axis.
 * setDisplayData must run before any getter, which otherwise logs and throws RuntimeException.
 */
package jp.belranex.Entry;

import jp.belranex.LIB.CORE.MyLogWriter;

public class GameDisplay {
	private static GameDisplay _instance = new GameDisplay();

	public static GameDisplay instance() {
		return _instance;
	}

	private boolean _ok = false;
	private float _ox = 0.0f;
	private float _oy = 0.0f;
	private float _rg = 0.0f;

	private GameDisplay() {
	}

	/**
	 * Game to pixel: with rg 2.25 and ox 0, game x 160 maps to pixel 360.
	 */
	public float getGAME2HW_X(float x) {
		if (!_ok) {
			MyLogWriter.log("GameDisplay", "getGAME2HW_X");
			throw new RuntimeException();
		}
		return _rg * x + _ox;
	}

	public float getGAME2HW_Y(float y) {
		if (!_ok) {
			MyLogWriter.log("GameDisplay", "getGAME2HW_Y");
			throw new RuntimeException();
		}
		return _rg * y + _oy;
	}

	/**
	 * Inverse mapping for touches: with rg 2.25 and oy 100, pixel y 100 maps to game y 0.
	 */
	public float getHW2GAME_X(float x) {
		if (!_ok) {
			MyLogWriter.log("GameDisplay", "getHW2GAME_X");
			throw new RuntimeException();
		}
		return (x - _ox) / _rg;
	}

	public float getHW2GAME_Y(float y) {
		if (!_ok) {
			MyLogWriter.log("GameDisplay", "getHW2GAME_Y");
			throw new RuntimeException();
		}
		return (y - _oy) / _rg;
	}

	public float ox() {
		if (!_ok) {
			MyLogWriter.log("GameDisplay", "error_ox");
			throw new RuntimeException();
		}
		return _ox;
	}

	public float oy() {
		if (!_ok) {
			MyLogWriter.log("GameDisplay", "error_oy");
			throw new RuntimeException();
		}
		return _oy;
	}

	public float rg() {
		if (!_ok) {
			MyLogWriter.log("GameDisplay", "error_rg");
			throw new RuntimeException();
		}
		return _rg;
	}

	/**
	 * The smaller ratio wins so nothing is cut off. Example: 720x1280 real, 320x480 game gives rgw
	 * 2.25 and rgh 2.67, so rg 2.25; ox = (720-720)/2 = 0 and oy = (1280-1080)/2 = 100.
	 */
	public void setDisplayData(int realw, int realh, int gameW, int gameH) {
		float rgw = realw * 1.0f / gameW;
		float rgh = realh * 1.0f / gameH;
		if (rgw < rgh) {
			_rg = rgw;
		} else {
			_rg = rgh;
		}

		float ox = realw - gameW * _rg;
		float oy = realh - gameH * _rg;
		_ox = ox * 0.5f;
		_oy = oy * 0.5f;

		_ok = true;
	}
}
