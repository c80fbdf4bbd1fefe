/*
 * Clamps progress to 0..1 and returns 1 minus (1 minus t) to the fourth; t 0.5 gives 0.9375.
 */
package jp.belranex.TEXTURE;

public class EasingExpoIn extends Easing {
	@Override
	public float doing(float now_delta) {
		float out = now_delta;
		if (out < 0) {
			out = 0;
		}
		out = 1 < out ? 1 : out;
		out = 1 - out;
		out = 1 - (out * out * out * out);
		return out;
	}
}
