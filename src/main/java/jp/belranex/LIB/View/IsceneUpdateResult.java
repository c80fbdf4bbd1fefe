/*
 * Holds one update's outcome. init resets every field to false or null, although both render flags
 * default to true.
 */
package jp.belranex.LIB.View;

public class IsceneUpdateResult {
	public boolean _update_ok = false;
	public boolean _requestRender = true;
	public boolean _requestRenderMes = true;
	public String _changePage = null;
	public Iscene _changeScene = null;
	
	public void init() {
		_update_ok = false;
		_requestRender = false;
		_requestRenderMes = false;
		_changePage = null;
		_changeScene = null;
	}
}
