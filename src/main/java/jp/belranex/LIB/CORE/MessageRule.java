package jp.belranex.LIB.CORE;

/**
 * Wrapping and spacing settings; the padding values multiply a glyph's width or height to give the
 * advance.
 */
public class MessageRule{
	//次の行に折り返す文字数
	public int oneLineCharNum = 15;

	//文字同士の間隔(Width*2 で 次の文字を置くをかけた数分 移動自身も含む)
	//1.0f
	public float charPadding = 1.0f;

	//行同士の間隔(Height*2 で 次の文字を置くをかけた数分 移動自身も含む)
	//1.0f
	public float linePadding = 1.0f;

	public MessageRule( int oneLineCharNum, float charPadding, float linePadding ){
		this.oneLineCharNum = oneLineCharNum;
		this.charPadding = charPadding;
		this.linePadding = linePadding;
	}

}
