/*
 * Returns progress clamped to 0..1, so 1.5 gives 1.
 */
package jp.belranex.TEXTURE;

public class EasingLinear extends Easing {
	@Override
	public float doing(float now_delta) {
		float out = now_delta < 0 ? 0 : now_delta;
		return 1 < out ? 1 : out;
	}
}
