/*
 * Callback that FadeValue calls when a fade ends or is replaced.
 */
package jp.belranex.LIB.CORE;

public interface FunctionalViewListenar {

	//fade終了を通知する
	abstract void onFadeEnd();

}
