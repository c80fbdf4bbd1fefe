// Stand-in for the device's GL surface (a renderer and a device are not rebuilt here).
// Under Robolectric a GLSurfaceView never calls its Renderer, so this shadow keeps the Renderer and
// runs it on a thread of its own as GLSurfaceView does: at each onResume a new 640x960 surface
// (onSurfaceCreated, then onSurfaceChanged), then the queued events and one onDrawFrame per
// requestRender, in order; onPause ends the thread. Its GL10 draws nothing: it only hands out
// texture names and counts the draw calls of the last frame.
package host;

import android.opengl.GLSurfaceView;

import java.lang.reflect.Proxy;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGameSurface extends ShadowSurfaceView {
	public static final int WIDTH = 640;
	public static final int HEIGHT = 960;

	/** glDrawArrays calls of the last frame drawn by any surface. */
	public static volatile int lastFrameDraws = 0;

	private static final Runnable FRAME = new Runnable() {
		public void run() {
		}
	};

	private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	private GLSurfaceView.Renderer renderer = null;
	private Thread thread = null;
	private volatile boolean running = false;
	private int nextTexture = 1;
	private int draws = 0;

	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] {GL10.class}, (proxy, method, args) -> {
				switch (method.getName()) {
				case "glGenTextures":
					int[] names = (int[]) args[1];
					for (int i = 0; i < (Integer) args[0]; i++) {
						names[(Integer) args[2] + i] = nextTexture++;
					}
					return null;
				case "glDrawArrays":
					draws++;
					return null;
				default:
					Class<?> type = method.getReturnType();
					return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
				}
			});

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void setEGLConfigChooser(boolean needDepth) {
	}

	/**
	 * The render mode is ignored, so frames come only from requestRender, whereas GLSurfaceView in
	 * its default continuous mode keeps drawing frames unasked.
	 */
	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	@Implementation
	protected void requestRender() {
		queue.add(FRAME);
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		queue.add(r);
	}

	@Implementation
	protected synchronized void onResume() {
		if (thread != null || renderer == null) {
			return;
		}
		running = true;
		thread = new Thread(this::loop, "GLThread");
		thread.start();
	}

	@Implementation
	protected void onPause() {
		Thread t;
		synchronized (this) {
			t = thread;
			thread = null;
			running = false;
		}
		if (t != null) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void loop() {
		// The EGLConfig passed here is null, while GLSurfaceView passes the config it chose.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
		try {
			while (running) {
				Runnable r = queue.poll(10, TimeUnit.MILLISECONDS);
				if (r == FRAME) {
					draws = 0;
					renderer.onDrawFrame(gl);
					lastFrameDraws = draws;
				} else if (r != null) {
					r.run();
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
