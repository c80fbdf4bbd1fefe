/*
 * Base for easing curves that map normalised progress to a blend factor.
 */
package jp.belranex.TEXTURE;

public abstract class Easing {
	/**
	 * 
	 * @param now_delta
	 *            計算済みデルタ
	 */
	public abstract float doing(float now_delta);
}
