package jp.belranex.TEXTURE;

import android.graphics.Paint;

/**
 * 文字表示のテクスチャグル
 */
public class MesPack {
	/**
	 * テクスチャID
	 */
	public String ID = null;

	/**
	 * メッセージ
	 */
	public String MES = null; 

	/**
	 * ペイント
	 */
	public Paint paint = null;
}
