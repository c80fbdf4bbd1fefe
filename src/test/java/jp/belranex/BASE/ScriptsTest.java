/*
 * Writes CSV files under external storage at renai/assets and turns on BaseActivity's private
 * static _resource_from_sd flag, so ScriptHero and ScriptWar read them through their SD-card
 * route; the flag is turned off after each test. The tests show the first column's number made
 * zero-based and a short row's missing columns filled with -1 or an empty string. They also show
 * getNumberScriptData finding a row by that zero-based number, and a file of one line giving no
 * rows.
 */
package jp.belranex.BASE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.belranex.Entry.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the CSV scripts become rows; the files come through the code's own SD-card route. */
@RunWith(RobolectricTestRunner.class)
public class ScriptsTest {
	private File dir;

	@Before
	public void fromSdCard() throws Exception {
		dir = new File(Environment.getExternalStorageDirectory(), "renai/assets");
		dir.mkdirs();
		sdFlag(true);
	}

	@After
	public void fromAssets() throws Exception {
		sdFlag(false);
	}

	/**
	 * Sets the private static flag by reflection; the target is null because the field is static.
	 */
	private static void sdFlag(boolean on) throws Exception {
		Field f = BaseActivity.class.getDeclaredField("_resource_from_sd");
		f.setAccessible(true);
		f.setBoolean(null, on);
	}

	private void write(String name, String text) throws IOException {
		Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void heroRowsAreZeroBasedAndMissingColumnsAreMinusOne() throws IOException {
		// Hero columns are number, name, info, points, two conditions and a ratio; a non-number in
		// the number column reads as -1 and, once made zero-based, as -2.
		write("h.csv", "3,トラ吉,info,12,50,2,25\n7,ミケ\nx,bad,,5\n");
		ScriptHero s = new ScriptHero("h.csv");
		assertEquals(3, s.getScriptCnt());
		ScriptDataHero full = s.getScriptData(0);
		assertEquals(2, full.number);
		assertEquals("トラ吉", full.name);
		assertEquals(12, full.getPoint);
		assertEquals(50, full.condition1);
		assertEquals(2, full.condition2);
		assertEquals(25, full.apeendRatio);
		ScriptDataHero shortRow = s.getScriptData(1);
		assertEquals(6, shortRow.number);
		assertEquals("", shortRow.info);
		assertEquals(-1, shortRow.getPoint);
		assertEquals(-1, shortRow.apeendRatio);
		assertEquals(-2, s.getScriptData(2).number);
		assertEquals(5, s.getScriptData(2).getPoint);
		// getNumberScriptData matches the zero-based number, so 6 finds the row written as 7 and 7
		// finds none.
		assertEquals(shortRow, s.getNumberScriptData(6));
		assertNull(s.getNumberScriptData(7));
	}

	@Test
	public void warRowsAreZeroBasedAndMissingColumnsAreMinusOne() throws IOException {
		// War columns are number, name, max HP, info, width and speed.
		write("w.csv", "2,川辺,9000,info,5,2\n5,天下\n");
		ScriptWar s = new ScriptWar("w.csv");
		assertEquals(2, s.getScriptCnt());
		ScriptDataWar full = s.getNumberScriptData(1);
		assertEquals("川辺", full.name);
		assertEquals(9000, full.mhp);
		assertEquals(5, full.width);
		assertEquals(2, full.speed);
		ScriptDataWar shortRow = s.getScriptData(1);
		assertEquals(4, shortRow.number);
		assertEquals(-1, shortRow.mhp);
		assertEquals(-1, shortRow.speed);
	}

	@Test
	public void aOneLineOrMissingFileGivesNoRows() throws IOException {
		// A single-line file yields no rows, the same as a file that does not exist.
		write("one.csv", "1,ひとり,info,1,0,0,1\n");
		assertEquals(0, new ScriptHero("one.csv").getScriptCnt());
		assertEquals(0, new ScriptWar("one.csv").getScriptCnt());
		assertEquals(0, new ScriptHero("none.csv").getScriptCnt());
		assertEquals(0, new ScriptWar("none.csv").getScriptCnt());
	}
}
