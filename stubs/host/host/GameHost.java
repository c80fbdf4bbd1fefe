// The Robolectric host of the game, shared by the launcher (Play) and the tests: it prepares the
// sandbox (media that plays, the device's media store, a record of crashed game threads), starts __Game as a user would,
// idles the main looper while the game's own threads run, turns game coordinates into touches on
// the GL view and reads the game's state by reflection.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.selnovo.dragon.__Game;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.belranex.Entry.GameDisplay;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;

public final class GameHost {
	/** Exceptions that ended one of the game's threads. */
	public static final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());

	private GameHost() {
	}

	/**
	 * Media sources play (the shadow player knows no files), the device's media store takes rows,
	 * and thread crashes are kept.
	 */
	public static void prepare() {
		crashes.clear();
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new DeviceMediaStore());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			crashes.add(e);
			System.err.println("Exception in thread \"" + thread.getName() + "\"");
			e.printStackTrace();
		});
	}

	/** Starts the game as its launcher does: created, started and resumed. */
	public static ActivityController<__Game> start() {
		prepare();
		return Robolectric.buildActivity(__Game.class).setup();
	}

	/** Runs what the game posted to the main looper, for ms milliseconds. */
	public static void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Idles until the condition holds; false when it did not within timeoutMs. */
	public static boolean waitFor(long timeoutMs, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			idle(20);
		}
		return true;
	}

	/** A finger down at game coordinates (x, y) and, a few frames later, up. */
	public static void tap(__Game game, int x, int y) {
		View view = game.findViewById(1);
		float hx = GameDisplay.instance().getGAME2HW_X(x);
		float hy = GameDisplay.instance().getGAME2HW_Y(y);
		long down = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, hx, hy, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		idle(120);
		e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, hx, hy, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
		idle(120);
	}

	/** The back key, pressed and released; a finishing game is then taken down. */
	public static void back(ActivityController<__Game> controller) {
		__Game game = controller.get();
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		if (game.isFinishing()) {
			controller.pause().stop().destroy();
		}
	}

	/** Leaving the app. */
	public static void pause(ActivityController<__Game> controller) {
		controller.pause().stop();
	}

	/** Coming back to it. */
	public static void resume(ActivityController<__Game> controller) {
		controller.restart().resume();
	}

	/** Pauses and destroys a game still running, so none of its threads outlives the caller. */
	public static void finish(ActivityController<__Game> controller) {
		Object system = field(controller.get(), "_system");
		if (system == null) {
			return;
		}
		if ((Boolean) field(system, "_running")) {
			controller.pause().stop();
		}
		controller.destroy();
	}

	/** The scene manager: __Game._system._scene. */
	public static Object manager(__Game game) {
		Object system = field(game, "_system");
		return system == null ? null : field(system, "_scene");
	}

	/** The running scene: __Game._system._scene._main_scene. */
	public static Object scene(__Game game) {
		Object manager = manager(game);
		return manager == null ? null : field(manager, "_main_scene");
	}

	/** The running scene's class name once its change has ended (SceneManager step -1), else "". */
	public static String settledScene(__Game game) {
		Object scene = scene(game);
		if (scene == null || (Integer) field(manager(game), "_scene_chnage_step") != -1) {
			return "";
		}
		return scene.getClass().getSimpleName();
	}

	/** A field of the game's own objects, read by reflection. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(owner.getClass() + " has no field " + name);
	}
}
