/*
 * Maps each distinct path to a stable id counted from 1, kept in a static map for the whole
 * process.
 */
package jp.belranex.TEXTURE;

import java.util.HashMap;

public class EtexManageID {
	private static int unique = 0;
	private static HashMap<String, Integer> LIST = new HashMap<String, Integer>();

	public static int path2Manageid(String path) {
		Integer ID = LIST.get(path);
		if (ID == null) {
			ID = ++unique;
			LIST.put(path, ID);
		}
		return ID;
	}
}
