package jp.belranex.LIB.View;

/**
 * シーン作成イベントリスナ
 */
public interface Listenar_SceneCreate {
	/**
	 * 生成通知を受け取り
	 */
	public void ready();
}
