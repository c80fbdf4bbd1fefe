/*
 * Holds two shared script references as public statics, each null until assigned.
 */
package jp.fenvevel.kaizoku.parts;

import jp.belranex.BASE.ScriptHero;
import jp.belranex.BASE.ScriptWar;

/**
 *	スクリプトの橋渡し用
 */
public class Global {
	
	public	static	ScriptHero	_heroScript = null;
	public	static	ScriptWar	_warScript = null;
	
}
