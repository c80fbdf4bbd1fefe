/*
 * Drives SceneManager by hand through the steps of a scene change held in _scene_chnage_step. Step
 * 0 waits for the fade out and step 1 swaps scenes. Rendering moves to 2, two sceneChange calls
 * with texture work between them reach 4, and one update plus sceneChange ends at -1. A GL10 proxy
 * answers every call, so rendering and texture work run without a GL context. The tests check when
 * a fade is used, that a scene's runtime is held while changing and advanced by each frame's time
 * otherwise, and that a page request is handed out once.
 */
package jp.belranex.Entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import host.GameHost;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.CORE.MyGLSurfaceView;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.TEXTURE.RenderHelper;
import jp.belranex.TEXTURE.TextureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The steps of a scene change. */
@RunWith(RobolectricTestRunner.class)
public class SceneManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final FunctionalView fade = new FunctionalView(context);
	/**
	 * Returning null where int or boolean is expected would throw on unboxing, so those get 0 and
	 * FALSE.
	 */
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE
					: method.getReturnType() == int.class ? Integer.valueOf(0) : null);

	/** A scene that records its runtime and asks for what the test sets. */
	static class Scene extends Iscene {
		/**
		 * -1 until the first update, so a scene never updated is told apart from runtime 0.
		 */
		long runtime = -1;
		int boots = 0;

		@Override
		public void scene_boot(FunctionalView view, RenderHelper canvas) {
			boots++;
		}

		@Override
		public void scene_update(FunctionalView view, RenderHelper canvas, long now) {
			runtime = now;
		}

		@Override
		public void scene_destroy() {
		}

		/**
		 * Sets the change fields that the manager reads on its next update.
		 */
		void ask(Iscene next, String page) {
			_changeScene = next;
			_changePage = page;
		}
	}

	private int step(SceneManager m) {
		return GameHost.<Integer>field(m, "_scene_chnage_step");
	}

	/** The texture requests made so far are worked off (no images can load here). */
	private void texturesSettle() {
		MyGLSurfaceView view = new MyGLSurfaceView(context);
		assertTrue(GameHost.waitFor(10000, () -> {
			TextureManager.instance().running(context, gl, view);
			return TextureManager.instance().chkTexSafe();
		}));
	}

	/** Drives one change to its end: swap, textures, one update, fade back in. */
	private void completeChange(SceneManager m, long diff) {
		m.rendering(gl);
		assertEquals(2, step(m));
		m.sceneChange(context, fade);
		texturesSettle();
		m.sceneChange(context, fade);
		assertEquals(4, step(m));
		m.update(fade, diff, 0, 0, 0);
		m.sceneChange(context, fade);
		assertEquals(-1, step(m));
	}

	@Test
	public void theFirstSceneComesWithoutAFadeAndItsOwnChangeWithOne() {
		Scene first = new Scene();
		Scene second = new Scene();
		SceneManager m = new SceneManager(first);
		m.setFrame(640, 960);
		m.sceneChange(context, fade);
		assertEquals("no fade: straight to the swap", 1, step(m));
		completeChange(m, 16);
		assertEquals(1, first.boots);
		// The update inside completeChange passes 16 ms, but the scene sees 0.
		assertEquals("runtime held while changing", 0, first.runtime);

		m.update(fade, 16, 0, 0, 0);
		m.update(fade, 16, 0, 0, 0);
		assertEquals("runtime runs again, by each frame's time once", 32, first.runtime);

		first.ask(second, null);
		// This update takes the request: the manager sets _needSceneFade and the scene's
		// changeScene is cleared.
		m.update(fade, 16, 0, 0, 0);
		assertTrue(GameHost.<Boolean>field(m, "_needSceneFade"));
		assertNull(first.changeScene());
		m.sceneChange(context, fade);
		assertEquals("waits for the fade out", 0, step(m));
		// While the fade out runs, an update leaves the manager's and the scene's runtime at the
		// held value.
		long held = GameHost.<Long>field(m, "_runtime");
		m.update(fade, 16, 0, 0, 0);
		assertEquals(held, first.runtime);
		assertEquals(held, (long) GameHost.<Long>field(m, "_runtime"));
		// fade.update is called until the fade out ends and the step moves to 1.
		assertTrue(GameHost.waitFor(10000, () -> {
			fade.update();
			return step(m) == 1;
		}));
		completeChange(m, 16);
		assertSame(second, GameHost.field(m, "_main_scene"));
		assertEquals(1, second.boots);

		m.setNextScene(new Scene());
		assertFalse("a scene set from outside comes without a fade", GameHost.<Boolean>field(m, "_needSceneFade"));
		m.destroy();
	}

	@Test
	public void aPageRequestIsReturnedOnce() {
		Scene scene = new Scene();
		SceneManager m = new SceneManager(scene);
		m.setFrame(640, 960);
		m.sceneChange(context, fade);
		completeChange(m, 16);
		scene.ask(null, "ranking");
		// The page comes out of the update that sees it, and the next update returns null.
		assertEquals("ranking", m.update(fade, 16, 0, 0, 0));
		assertNull(m.update(fade, 16, 0, 0, 0));
		m.destroy();
	}
}
