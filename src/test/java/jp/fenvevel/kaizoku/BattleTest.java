/*
 * Drives WarBackground and WarCannon directly, without the game loop, by passing chosen times and
 * touches to update and reading their private fields through GameHost.field. Before each test,
 * GameData.load reloads both CSV scripts into Global and gives a new player. Tests then write
 * _PlayerData fields before create, because create reads them when it builds the mission or
 * cannon. The shared time field keeps cannon updates moving forward across several shots.
 */
package jp.fenvevel.kaizoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnovo.dragon._PlayerData;

import host.GameHost;

import java.util.Arrays;

import jp.belranex.TEXTURE.E2dButton;
import jp.belranex.TEXTURE.RenderHelper;
import jp.fenvevel.kaizoku.war.WarBackground;
import jp.fenvevel.kaizoku.war.WarCannon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Missions: which one is shown, what is saved, what a win unlocks; the cannon's cost and damage. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {
	/**
	 * One RenderHelper serves every object a test creates.
	 */
	private final RenderHelper screen = new RenderHelper();
	private _PlayerData p;

	@Before
	public void data() {
		GameData.load();
		p = _PlayerData.instance();
	}

	private static int mission(WarBackground war) {
		return GameHost.<Integer>field(war, "_nowMission");
	}

	private static int enemyHp(WarBackground war) {
		return GameHost.<Integer>field(GameHost.field(war, "_enemy"), "_hp");
	}

	@Test
	public void theMissionShownIsClampedToTheReachedOnesAndStartsFromItsSavedState() {
		p._missionMax = 1;
		// A current mission past the reached maximum is shown as the maximum: 3 becomes 1.
		p._missionCurrent = 3;
		WarBackground war = new WarBackground();
		war.create(screen);
		assertEquals(1, mission(war));
		assertEquals("first visit: full HP, info shown", 9000, enemyHp(war));
		assertTrue(GameHost.<Integer>field(GameHost.field(war, "_dialog"), "_dialogState") != -1);
		war.destroy();

		// A negative current mission is clamped to 0.
		p._missionCurrent = -2;
		// State 1 starts the mission from the saved HP instead of full HP.
		p._enemyState[0] = 1;
		p._enemyHp[0] = 1234;
		war = new WarBackground();
		war.create(screen);
		assertEquals(0, mission(war));
		assertEquals("unfinished: saved HP", 1234, enemyHp(war));
		war.update(screen, 100, 0, 0, 0);
		// An update with no touch leaves the saved HP as it was.
		assertEquals(1234, p._enemyHp[0]);
		war.destroy();

		// State 3 shows the enemy beaten, with 0 HP.
		p._enemyState[0] = 3;
		war = new WarBackground();
		war.create(screen);
		assertEquals("beaten", 0, enemyHp(war));
		war.destroy();
	}

	/** A beaten enemy's mission after its pause: what update returns on the way. */
	private int[] finish(int mission) {
		p._missionMax = mission;
		p._missionCurrent = mission;
		// State 2 is the beaten enemy still in its pause; three updates 16 ms apart record what
		// update returns.
		p._enemyState[mission] = 2;
		WarBackground war = new WarBackground();
		war.create(screen);
		int[] returns = new int[3];
		returns[0] = war.update(screen, 10000, 0, 0, 0);
		returns[1] = war.update(screen, 10016, 0, 0, 0);
		returns[2] = war.update(screen, 10032, 0, 0, 0);
		war.destroy();
		return returns;
	}

	@Test
	public void aWinUnlocksTheNextMissionAndTheFifthCompletesTheGame() {
		// For mission 2 the third update returns 1, marks the enemy state 3 and advances both the
		// maximum and the current mission to 3.
		assertEquals("[0, 0, 1]", Arrays.toString(finish(2)));
		assertEquals(3, p._enemyState[2]);
		assertEquals(3, p._missionMax);
		assertEquals(3, p._missionCurrent);

		// Mission 4, the fifth, returns 2 instead, and the maximum stays 4.
		assertEquals(2, finish(4)[1]);
		assertEquals(3, p._enemyState[4]);
		assertEquals(4, p._missionMax);
	}

	/**
	 * Shared by every shoot call in a test, so the cannon always sees later times.
	 */
	private long time = 0;

	/** Waits until the cannon is loaded, fires one shot at an enemy at x; returns the damage. */
	private int shoot(WarCannon cannon, int enemyX) {
		E2dButton fire = GameHost.field(cannon, "_hassya");
		fire.w(200).h(100);
		// Waits for _step 0, the loaded cannon, for at most 200 frames of 16 ms.
		for (int frame = 0; frame < 200 && GameHost.<Integer>field(cannon, "_step") != 0; frame++) {
			cannon.update(time += 16, enemyX, 0, 0, 0);
		}
		// A touch frame at (320, 700) followed by a frame without one.
		cannon.update(time += 16, enemyX, 1, 320, 700);
		cannon.update(time += 16, enemyX, 0, 0, 0);
		for (int frame = 0; frame < 200; frame++) {
			cannon.update(time += 16, enemyX, 0, 0, 0);
			if (cannon.attack() > 0) {
				int damage = cannon.attack();
				cannon.resetAttack();
				return damage;
			}
			// Step 999 means nothing was left to fire, reported as 0 damage; -1 means neither
			// result came within 200 frames.
			if (GameHost.<Integer>field(cannon, "_step") == 999) {
				return 0;
			}
		}
		return -1;
	}

	@Test
	public void aShotCostsTheHighestHeldWarriorAndHitsHarderNearerTheCentre() {
		// No.3 (12 points) and No.6 (20 points) held; 15 points left
		p._haveCnt[2] = 2;
		p._haveCnt[5] = 1;
		p._point = 15;
		// Both values are read when create runs, so they are set first.
		WarCannon cannon = new WarCannon();
		cannon.create(screen);
		assertEquals("20 points at the centre: 4000", 4000, shoot(cannon, 320));
		assertEquals(0, p._haveCnt[5]);
		assertEquals("points never below 0", 0, p._point);
		// currentKind is the index of the warrior fired: 5 is No.6.
		assertEquals(5, cannon.currentKind());
		// 12 points, 100 px off: half of 2400
		assertEquals(1200, shoot(cannon, 420));
		// The next shot takes the highest warrior still held, index 2 (No.3).
		assertEquals(2, cannon.currentKind());
		assertEquals(1, p._haveCnt[2]);
		// 150 px off: 12*200*0.25 = 600
		assertEquals(600, shoot(cannon, 170));
		assertEquals(0, p._haveCnt[2]);
		assertEquals(0, p._point);
		// nothing left to fire
		assertEquals(0, shoot(cannon, 320));
		// With nothing left, the kind falls back to 0.
		assertEquals(0, cannon.currentKind());
		cannon.destroy();
	}
}
