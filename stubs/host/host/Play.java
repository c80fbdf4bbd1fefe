// The game's start under Robolectric (no device): builds __Game as its launcher would, then replays
// a touch script and prints after each line what the player would see.
//   mvn -q test -Dtest=Play -Dsurefire.failIfNoSpecifiedTests=false -Dplay=stubs/play.txt
// Script lines: tap X Y (game coordinates, 640x960), wait MS, back, pause, resume; # starts a comment.
package host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selnovo.dragon._PlayerData;
import com.selnovo.dragon.__Game;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Play {
	private Dialog lastDialog = null;

	@Test
	public void play() throws Exception {
		List<String> script = Files.readAllLines(Paths.get(System.getProperty("play", "stubs/play.txt")),
				StandardCharsets.UTF_8);
		ActivityController<__Game> controller = GameHost.start();
		__Game game = controller.get();
		GameHost.waitFor(60000, () -> !GameHost.settledScene(game).matches("|SceneSplash"));
		show("(start)", game);
		for (String raw : script) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] w = line.split("\\s+");
			switch (w[0]) {
			case "tap":
				GameHost.tap(game, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
				break;
			case "wait":
				GameHost.idle(Long.parseLong(w[1]));
				break;
			case "back":
				GameHost.back(controller);
				break;
			case "pause":
				GameHost.pause(controller);
				break;
			case "resume":
				GameHost.resume(controller);
				GameHost.idle(200);
				break;
			default:
				throw new IllegalArgumentException("unknown script line: " + line);
			}
			show(line, game);
			if (game.isDestroyed()) {
				break;
			}
		}
		GameHost.finish(controller);
		assertTrue("a game thread crashed: " + GameHost.crashes, GameHost.crashes.isEmpty());
	}

	private void show(String line, __Game game) {
		StringBuilder s = new StringBuilder("> ").append(line).append('\n');
		if (game.isDestroyed()) {
			System.out.println(s.append("  finished and destroyed"));
			return;
		}
		Object scene = GameHost.scene(game);
		_PlayerData p = _PlayerData.instance();
		s.append("  scene ").append(scene == null ? "-" : scene.getClass().getSimpleName())
			.append("  frame draws ").append(ShadowGameSurface.lastFrameDraws).append('\n');
		s.append("  point ").append(p._point).append("  totalPoint ").append(p._totalPoint)
			.append("  volume ").append(p._master_vol).append("  boots ").append(p._boot_cnt).append('\n');
		s.append("  held ").append(counts(p._haveCnt)).append("  harvested ").append(counts(p._totalCnt)).append('\n');
		s.append("  mission ").append(p._missionCurrent + 1).append(" of reached ").append(p._missionMax + 1)
			.append("  enemy HP ").append(Arrays.toString(p._enemyHp))
			.append("  states ").append(Arrays.toString(p._enemyState)).append('\n');
		s.append("  overlays:");
		for (String name : new String[] {"_helpFrame", "_compFrame", "_bannerAdFrame", "_bigAdFrame", "_iconAdFrame"}) {
			View v = GameHost.field(game, name);
			if (v != null && v.getVisibility() == View.VISIBLE) {
				s.append(' ').append(name.substring(1, name.length() - 5));
			}
		}
		s.append('\n');
		Intent started;
		while ((started = shadowOf(game).getNextStartedActivity()) != null) {
			s.append("  started activity: ").append(started.getAction()).append(' ').append(started.getData()).append('\n');
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d != lastDialog && d.isShowing()) {
			lastDialog = d;
			TextView message = d.findViewById(android.R.id.message);
			s.append("  dialog: ").append(d instanceof AlertDialog && message != null ? message.getText() : d.getClass().getSimpleName()).append('\n');
		}
		System.out.print(s);
	}

	private static String counts(int[] c) {
		StringBuilder s = new StringBuilder("{");
		for (int i = 0; i < c.length; i++) {
			if (c[i] != 0) {
				s.append(s.length() > 1 ? ", " : "").append("No.").append(i + 1).append(" x").append(c[i]);
			}
		}
		return s.append('}').toString();
	}
}
