/*
 * Callback interface with one method receiving a page-change path string.
 */
package jp.belranex.LIB.View;

public interface ChangePageListenar {
	public void changeView(String changePath);
}
