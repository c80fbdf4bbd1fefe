/*
 * Tests GameDisplay's fit of the game frame into the device frame, MyINPUT's per-frame touch
 * counts and E2dButton's tap rule. MyINPUT maps raw view coordinates back to game coordinates
 * through the shared GameDisplay singleton. The touch test therefore sets a 1280x960 device
 * showing a 640x960 game first, so a touch at raw x 420 reads as game x 100.
 */
package jp.belranex.Entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import jp.belranex.LIB.CORE.MyINPUT;
import jp.belranex.TEXTURE.E2dButton;
import jp.belranex.TEXTURE.RenderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Letterboxing, the per-frame touch counts and the buttons' taps. */
@RunWith(RobolectricTestRunner.class)
public class ScreenAndInputTest {
	/**
	 * The singleton is also what MyINPUT maps through, so setDisplayData here decides how touches
	 * are read.
	 */
	private final GameDisplay display = GameDisplay.instance();

	@Test
	public void theGameScreenIsScaledToFitAndCentredInTheSpareSpace() {
		// spare width: 1280x960 holds 640x960 at scale 1, 320 pixels each side
		display.setDisplayData(1280, 960, 640, 960);
		assertEquals(1.0f, display.rg(), 0.0001f);
		assertEquals(320.0f, display.ox(), 0.0001f);
		assertEquals(0.0f, display.oy(), 0.0001f);
		// spare height: 720x1280 holds 320x480 at scale 2.25, 100 pixels above and below
		display.setDisplayData(720, 1280, 320, 480);
		assertEquals(2.25f, display.rg(), 0.0001f);
		assertEquals(0.0f, display.ox(), 0.0001f);
		assertEquals(100.0f, display.oy(), 0.0001f);
		// Game to device scales and then adds the offset: 100 x 2.25 + 100 = 325 for y, and 20 x
		// 2.25 + 0 = 45 for x. The inverse undoes both.
		assertEquals(325.0f, display.getGAME2HW_Y(100), 0.0001f);
		assertEquals(100.0f, display.getHW2GAME_Y(325), 0.0001f);
		assertEquals(45.0f, display.getGAME2HW_X(20), 0.0001f);
		assertEquals(20.0f, display.getHW2GAME_X(45), 0.0001f);
	}

	/**
	 * A single-pointer event at device coordinates.
	 */
	private static MotionEvent event(int action, float x, float y) {
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	@Test
	public void touchesAreCountedInFramesUntilReleased() {
		display.setDisplayData(1280, 960, 640, 960);
		View view = new View(RuntimeEnvironment.getApplication());
		MyINPUT input = new MyINPUT();
		input.update();
		assertEquals(0, input.touch());

		// TOUCH reports the event as handled, but the count starts only at the next update and
		// then rises by one per frame while held.
		assertTrue(input.TOUCH(view, event(MotionEvent.ACTION_DOWN, 420, 300)));
		input.update();
		assertEquals(1, input.touch());
		assertEquals(1, input.touch(0));
		// 420 less the 320 offset at scale 1 gives 100; y has no offset.
		assertEquals(100, input.tx());
		assertEquals(300, input.ty());
		input.update();
		assertEquals(2, input.touch());

		// A move keeps the count rising and updates slot 0's position.
		input.TOUCH(view, event(MotionEvent.ACTION_MOVE, 520, 350));
		input.update();
		assertEquals(3, input.touch());
		assertEquals(200, input.tx(0));
		assertEquals(350, input.ty(0));

		// Release drops the count to 0 at the next update; an event kind it does not handle
		// returns false.
		input.TOUCH(view, event(MotionEvent.ACTION_UP, 520, 350));
		input.update();
		assertEquals(0, input.touch());
		assertEquals(0, input.touch(0));
		assertFalse(input.TOUCH(view, event(MotionEvent.ACTION_OUTSIDE, 0, 0)));

		// two fingers down, then the gesture is cancelled: both slots are free
		input.TOUCH(view, event(MotionEvent.ACTION_DOWN, 420, 300));
		// The second pointer's index 1 goes into the pointer-index bits of the action.
		input.TOUCH(view, twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)));
		input.update();
		assertEquals(1, input.touch(1));
		input.TOUCH(view, twoFingers(MotionEvent.ACTION_CANCEL));
		input.update();
		assertEquals(0, input.touch(0));
		assertEquals(0, input.touch(1));
	}

	/**
	 * Two pointers with ids 0 and 1, at x 420 and 520, both at y 300.
	 */
	private static MotionEvent twoFingers(int action) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = 420 + 100 * i;
			at[i].y = 300;
		}
		return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aButtonTapsOnReleaseOnlyWhenTheFingerWasLastInsideItsBox() {
		RenderHelper screen = new RenderHelper();
		E2dButton button = new E2dButton(screen, "n1.png", false, 100, 200, 50, 1.0f);
		// With w and h 128 and the button at (100, 200), x 99 lies outside, 150 and 250 inside,
		// and 300 past the right edge at 228.
		button.w(128).h(128);
		long now = 1000;
		// pressed inside, released: a tap
		button.update(now += 16, 1, 150, 250);
		assertFalse(button.chkTap());
		button.update(now += 16, 0, 0, 0);
		assertTrue(button.chkTap());
		// resetTap clears the tap so the next case starts from none.
		button.resetTap();
		// pressed inside, slid out, released: none
		button.update(now += 16, 1, 150, 250);
		button.update(now += 16, 2, 300, 250);
		button.update(now += 16, 0, 0, 0);
		assertFalse(button.chkTap());
		// pressed outside: none
		button.update(now += 16, 1, 99, 250);
		button.update(now += 16, 0, 0, 0);
		assertFalse(button.chkTap());
		// disabled: none
		button.enable(false);
		button.update(now += 16, 1, 150, 250);
		button.update(now += 16, 0, 0, 0);
		assertFalse(button.chkTap());
		screen.destory();
	}
}
