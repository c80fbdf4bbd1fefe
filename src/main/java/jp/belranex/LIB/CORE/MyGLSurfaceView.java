package jp.belranex.LIB.CORE;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The game's GL surface; GameSystem sets its renderer and TextureManager queues texture work on
 * its GL thread.
 */
public class MyGLSurfaceView extends GLSurfaceView {

	/**
	 * Adds no behaviour of its own; setRenderer must be called before the view is attached to a
	 * window.
	 */
	public MyGLSurfaceView(Context context) {
		super(context);
	}
}
