/*
 * Keyframe that registers with its RenderHelper on construction and, on destroy, removes itself
 * and requests a z-sort. Each instance gets an id from a synchronized static counter that starts
 * at 1.
 */
package jp.belranex.TEXTURE;

public class E2dCharcter extends E2dKeyFrame {
	private static int _unique_key_manageid = 0;

	private static synchronized int add() {
		return ++_unique_key_manageid;
	}

	private int _unique = 0;

	public E2dCharcter(RenderHelper screen, boolean firstVisible) {
		super(screen);
		_unique = add();
		init();
		visible(firstVisible);
		screen.add(this);
	}

	public void destroy() {
		visible(false);
		
		RenderHelper canvas = getRenderHelper();
		if(null != canvas) {
			canvas.remove(this);
			canvas.zSortRequest();
		}
		super.destroy();
	}

	public int unique() {
		return _unique;
	}
}
