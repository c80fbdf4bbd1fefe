/*
 * One CSV line, holding its comma-separated fields in file order.
 */
package jp.belranex.BASE;

import java.util.ArrayList;

public class ScriptStep {
	public ArrayList<String> _scriptStep = new ArrayList<String>();
}
