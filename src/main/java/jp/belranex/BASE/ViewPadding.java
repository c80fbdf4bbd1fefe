/*
 * Square spacer view: the constructor and change both set its width and height to the same pixel
 * size, which offsets its neighbours inside LinearLayouts.
 */
package jp.belranex.BASE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

@SuppressLint("ViewConstructor")
public class ViewPadding extends View {

	public ViewPadding(Context context, int size) {
		super(context);

		setLayoutParams( new ViewGroup.LayoutParams(size,size) );

	}
	public void change( int size )
	{
		LinearLayout.LayoutParams _p = new LinearLayout.LayoutParams(size,size);
		setLayoutParams( _p);
	}

}
