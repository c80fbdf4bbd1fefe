/*
 * Runs GameHero through its steps by calling update with an explicit real time and a frame time
 * that advances 16 ms per frame. It checks growth at the change time, burning at the burn time,
 * the flight to the basket and save/load through SharedPreferences. It also checks how
 * GameBackground.planting picks warriors from the player's points, earlier harvests and the
 * weights. Private fields are read through GameHost.field. Planting is random, so each pick check
 * repeats 40 runs and collects every kind it sees.
 */
package jp.fenvevel.kaizoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnovo.dragon._PlayerData;

import host.GameHost;

import java.util.HashSet;
import java.util.Set;

import jp.belranex.TEXTURE.RenderHelper;
import jp.fenvevel.kaizoku.game.GameBackground;
import jp.fenvevel.kaizoku.game.GameHero;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The steps of a warrior on the field and how a run picks them. */
@RunWith(RobolectricTestRunner.class)
public class FieldTest {
	/**
	 * One hour in milliseconds, the gap between a warrior's change time and its burn time.
	 */
	private static final long HOUR = 60 * 60 * 1000L;
	private final RenderHelper screen = new RenderHelper();

	@Before
	public void data() {
		GameData.load();
	}

	private static int kind(GameHero h) {
		// -1 while the warrior is still a seed.
		return GameHost.<Integer>field(h, "_nowKind");
	}

	private static int step(GameHero h) {
		// 1 is idle (see settle), 3 is moving to the basket and 0 is the step of a freshly loaded
		// seed.
		return GameHost.<Integer>field(h, "_step");
	}

	/** Frames at the given real time until the warrior rests (step idle). */
	private static void settle(GameHero h, long realTime) {
		for (int frame = 0; frame < 300; frame++) {
			h.update(realTime, frame * 16L, 0, 0, 0);
			// The frame > 0 check skips a step that is already idle before this call's first
			// update; after 300 frames settle returns whether or not it rested.
			if (step(h) == 1 && frame > 0) {
				return;
			}
		}
	}

	@Test
	public void aSeedGrowsAtItsTimeAndAGrownWarriorBurnsAnHourLater() {
		GameHero h = new GameHero(screen);
		assertFalse(h.isLive());
		// The arguments are kind 4, slot 0, the change time 10000 and the burn time one hour
		// later.
		h.create(4, 0, 10000, 10000 + HOUR);
		settle(h, 5000);
		assertEquals("still a seed before its time", -1, kind(h));
		settle(h, 10001);
		// Settled twice at the same time; the kind below is expected only after the second call.
		settle(h, 10001);
		assertEquals(4, kind(h));
		assertFalse(h.burned());
		// One millisecond before the burn time, the warrior is still kind 4.
		settle(h, 10000 + HOUR - 1);
		assertEquals(4, kind(h));
		settle(h, 10000 + HOUR + 1);
		settle(h, 10000 + HOUR + 1);
		assertTrue(h.burned());
		assertTrue(h.isLive());
	}

	@Test
	public void aPickedWarriorFliesToTheBasketAndIsCountedOnce() {
		GameHero h = new GameHero(screen);
		h.create(2, 7, 0, HOUR);
		settle(h, 1);
		settle(h, 1);
		assertEquals(2, kind(h));
		// slot 7: x 190, y 395; the tap circle's centre is 50 above
		h.update(1, 0, 1, 190, 345 + 99);
		int reported = 0;
		for (int frame = 0; frame < 600 && h.isLive(); frame++) {
			h.update(1, frame * 16L, 0, 0, 0);
			if (h.chkEnterBascket() >= 0) {
				assertEquals(2, h.chkEnterBascket());
				// Resetting after each report lets the loop show the entry is reported only once.
				h.resetEnterBascket();
				reported++;
			}
		}
		assertEquals(1, reported);
		assertFalse(h.isLive());
	}

	@Test
	public void aMidFlightSaveIsCountedWhenLoadedAndAGrowingOneRestartsAsASeed() {
		// The saves of both heroes go to this one preferences file, under indices 0 and 1.
		SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("field", Context.MODE_PRIVATE);
		GameHero flying = new GameHero(screen);
		flying.create(5, 0, 0, HOUR);
		settle(flying, 1);
		settle(flying, 1);
		flying.update(1, 0, 1, 100, 240);
		for (int frame = 0; frame < 60; frame++) {
			flying.update(1, frame * 16L, 0, 0, 0);
		}
		// After 60 frames the warrior is still flying, so the save below is taken mid-flight.
		assertEquals("moving to the basket", 3, step(flying));
		flying.save(pref, 0);
		GameHero grown = new GameHero(screen);
		grown.create(3, 1, 0, HOUR);
		settle(grown, 1);
		settle(grown, 1);
		grown.save(pref, 1);

		GameHero loaded = new GameHero(screen);
		loaded.load(pref, 0);
		// A warrior saved in flight reports its kind as entered as soon as it is loaded.
		assertEquals(5, loaded.chkEnterBascket());
		GameHero reseeded = new GameHero(screen);
		reseeded.load(pref, 1);
		// The hero saved at index 1 loads back as a seed, kind -1, at step 0.
		assertEquals(-1, kind(reseeded));
		assertEquals(0, step(reseeded));
	}

	private Set<Integer> planted(GameBackground field) {
		// The run starts at 1000, which is why the change times below have 1000 subtracted.
		field.planting(screen, 1000, 0, 1);
		Set<Integer> kinds = new HashSet<Integer>();
		for (Object h : GameHost.<Object[]>field(field, "_hero")) {
			kinds.add(GameHost.<Integer>field(h, "_targetKind"));
		}
		return kinds;
	}

	@Test
	public void aRunPicksByTotalPointsForerunnersAndWeights() {
		GameBackground field = new GameBackground();
		field.create(screen);
		_PlayerData p = _PlayerData.instance();
		Set<Integer> seen = new HashSet<Integer>();
		int[] counts = new int[20];
		for (int run = 0; run < 40; run++) {
			field.planting(screen, 1000, 0, 1);
			for (Object h : GameHost.<Object[]>field(field, "_hero")) {
				int k = GameHost.<Integer>field(h, "_targetKind");
				seen.add(k);
				counts[k]++;
			}
		}
		// at 0 points: No.2..No.6, weighted 30, 25, 20, 15, 10
		assertEquals(Set.of(1, 2, 3, 4, 5), seen);
		// Index k stands for No.(k + 1), so this compares No.2 at weight 30 with No.6 at weight 10
		// over 40 runs.
		assertTrue(counts[1] > counts[5]);

		// 60 points open No.7..No.10, but No.8 only once No.2 was harvested
		p._totalPoint = 60;
		seen.clear();
		for (int run = 0; run < 40; run++) {
			seen.addAll(planted(field));
		}
		assertTrue(seen.containsAll(Set.of(6, 8, 9)));
		// Index 7 is No.8, locked while No.2 (index 1) has never been harvested; index 10 is
		// No.11, which 60 points do not open.
		assertFalse(seen.contains(7));
		assertFalse(seen.contains(10));
		// One harvest of No.2 is enough to open No.8.
		p._totalCnt[1] = 1;
		seen.clear();
		for (int run = 0; run < 40; run++) {
			seen.addAll(planted(field));
		}
		assertTrue(seen.contains(7));

		// each warrior changes at its own share of the run and burns an hour after
		Set<Long> changes = new HashSet<Long>();
		for (Object h : GameHost.<Object[]>field(field, "_hero")) {
			long change = GameHost.<Long>field(h, "_changeRealTime");
			// Every warrior burns exactly one hour after its change.
			assertEquals(change + HOUR, (long) GameHost.<Long>field(h, "_burnedRealTime"));
			changes.add(change - 1000);
		}
		Set<Long> shares = new HashSet<Long>();
		for (int i = 0; i < 18; i++) {
			// For i = 0 to 17, the offsets are (1 − i / 18) × 60000; for example, i = 9 gives
			// 30000.
			shares.add((long) ((1.0f - 1.0f * i / 18) * 60000L));
		}
		assertEquals(shares, changes);
		field.destroy();
	}
}
