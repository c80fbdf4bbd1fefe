/*
 * Plain record holding one parsed row of the hero table, filled by ScriptHero.
 */
package jp.belranex.BASE;

public class ScriptDataHero {

	public int getPoint = 0;
	public String info = "";
	public String name = "";
	public int condition1 = 0;
	public int condition2 = 0;
	public int apeendRatio = 0;
	public int number = -1;
}
