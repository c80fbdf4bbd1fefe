/*
 * Holds text color, size, typeface and alignment; MessagePacket copies the first three into its
 * Paint and uses the alignment for line placement.
 */
package jp.belranex.LIB.CORE;

import android.graphics.Paint;
import android.graphics.Typeface;

public class MessageFont {

	public int color;
	public int textSize;
	public Typeface typeface;
	public Paint.Align textAlign;

	public MessageFont( int color, int textSize, Typeface typeface, Paint.Align textAlign ){
		this.color = color;
		this.textSize = textSize;
		this.typeface = typeface;
		this.textAlign = textAlign;
	}

}
