package jp.fenvevel.kaizoku;

import com.selnovo.dragon._PlayerData;

import jp.belranex.BASE.ScriptHero;
import jp.belranex.BASE.ScriptWar;
import jp.belranex.Entry.BaseActivity;
import jp.fenvevel.kaizoku.parts.Global;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The game's data as the splash leaves it: both CSV files in Global, a new player. */
final class GameData {
	private GameData() {
	}

	static void load() {
		// The activity is set up only to give the player data a context, and it is torn down at
		// once.
		ActivityController<BaseActivity> c = Robolectric.buildActivity(BaseActivity.class).setup();
		// Global is static, so each load replaces whatever an earlier test left there.
		Global._heroScript = new ScriptHero("csv/busho_info.csv");
		Global._warScript = new ScriptWar("csv/mission_info.csv");
		_PlayerData.instance().load(c.get());
		c.pause().stop().destroy();
	}
}
