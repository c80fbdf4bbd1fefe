/*
 * Plain record holding one parsed row of the war table, filled by ScriptWar.
 */
package jp.belranex.BASE;

public class ScriptDataWar {

	public int number = -1;
	public String name = "";
	public int mhp = 0;
	public String info = "";
	public int width = 0;
	public int speed = 0;
}
