/*
 * Builds a bottom-left overlay of five icon ad buttons in two horizontal rows that are stacked in
 * one FrameLayout and sized by the display ratio from GameDisplay. Each row sits in a vertical
 * LinearLayout above a spacer that starts at zero size, so changeUnderPadding1 and
 * changeUnderPadding2 lift the first or second row on its own. Every created view is also kept in
 * a list, which destroy walks to tear down the buttons that the constructor started. Neither
 * padding method may be called after destroy, because the spacers are then null.
 */
package jp.belranex.BASE;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.Vector;

import jp.belranex.Entry.GameDisplay;

public class ViewIconAdFrame extends FrameLayout {

	/**
	 * Every spacer and button added to both rows, in insertion order; destroy uses it to reach the
	 * buttons after the rows have been detached.
	 */
	private Vector<View> _child = null;


	// パデイング
	private LinearLayout _frame1 = null;
	private LinearLayout _frame2 = null;
	private ViewPadding _under1 = null;
	private ViewPadding _under2 = null;


	public ViewIconAdFrame(Context context) {
		super(context);
		_child = new Vector<View>();
		float expansion_ratio = GameDisplay.instance().rg();

		/* -------------------------------------------------------------------------------------
		1/2 フレーム
		------------------------------------------------------------------------------------- */
		LinearLayout _p1f = new LinearLayout(context);
		_p1f.setOrientation(LinearLayout.VERTICAL);
		_p1f.setGravity(Gravity.LEFT | Gravity.BOTTOM);

		// With a ratio of 1.5 this gives 15 px gaps between buttons and a 30 px lead-in before the
		// first one.
		float padding = 10.0f * expansion_ratio;

		_frame1 = new LinearLayout(context);
		_frame1.setOrientation(LinearLayout.HORIZONTAL);
		_frame1.setGravity(Gravity.LEFT | Gravity.BOTTOM);

		ViewPadding pd_head = new ViewPadding(context, (int) (2.0f * padding));

		// Buttons get ids 1 to 3 here and 4 and 5 in the second row; each is started at once, and
		// destroy later calls destroy on each.
		ViewIconAdButton b0 = new ViewIconAdButton(context, 1, expansion_ratio);
		ViewPadding pd_0 = new ViewPadding(context, (int) padding);
		ViewIconAdButton b1 = new ViewIconAdButton(context, 2, expansion_ratio);
		ViewPadding pd_1 = new ViewPadding(context, (int) padding);
		ViewIconAdButton b2 = new ViewIconAdButton(context, 3, expansion_ratio);

		// The buttons are started before they are attached to any row.
		b0.start();
		b1.start();
		b2.start();

		_child.add( pd_head );
		_child.add( b0 );
		_child.add( pd_0 );
		_child.add( b1 );
		_child.add( pd_1 );
		_child.add( b2 );

		_frame1.addView( pd_head );
		_frame1.addView( b0 );
		_frame1.addView( pd_0 );
		_frame1.addView( b1 );
		_frame1.addView( pd_1 );
		_frame1.addView( b2 );

		_p1f.addView( _frame1 );

			// 広告オフセット
		_under1 = new ViewPadding(context, (int) (expansion_ratio * 0.0f));
		_p1f.addView( _under1 );

		addView( _p1f );


		/* -------------------------------------------------------------------------------------
		2/2 フレーム
		------------------------------------------------------------------------------------- */
        LinearLayout _p2f = new LinearLayout(context);
        _p2f.setOrientation(LinearLayout.VERTICAL);
        _p2f.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        float padding2 = 10.0f * expansion_ratio;

        _frame2 = new LinearLayout(context);
        _frame2.setOrientation(LinearLayout.HORIZONTAL);
        _frame2.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        ViewPadding pd_head2 = new ViewPadding(context, (int) (2.0f * padding2));

        ViewIconAdButton b3 = new ViewIconAdButton(context, 4, expansion_ratio);
        // This gap is 42 times the padding (420 × ratio px), which spreads buttons 4 and 5 far
        // apart, for example 630 px at ratio 1.5.
        ViewPadding pd_bt = new ViewPadding(context, (int) (42.0f * padding2));
        ViewIconAdButton b_bt = new ViewIconAdButton(context, 5, expansion_ratio);
        b3.start();
        b_bt.start();

        _child.add( pd_head2 );
        _child.add( b3 );
        _child.add( pd_bt );
        _child.add( b_bt );

        _frame2.addView( pd_head2 );
        _frame2.addView( b3 );
        _frame2.addView( pd_bt );
        _frame2.addView( b_bt );

        _p2f.addView( _frame2 );

        // 広告オフセット
        _under2 = new ViewPadding(context, (int) (expansion_ratio * 0.0f));
        _p2f.addView( _under2 );

        // Both columns fill the same FrameLayout and overlap, with this second one drawn on top.
        addView( _p2f );

	}
	public void changeUnderPadding1(int under_padding)
	{
		// ViewPadding.change replaces the spacer's layout params, which makes its column lay out
		// again.
		_under1.change(under_padding);
		invalidate();
	}
    public void changeUnderPadding2(int under_padding)
    {
        _under2.change(under_padding);
        invalidate();
    }


	// 破棄
	public void destroy()
	{

		removeAllViews();
		_under1 = null;
		_under2 = null;

		if( _frame1!=null )
		{
			_frame1.removeAllViews();
			_frame1 = null;
		}
		if( _frame2!=null )
		{
			_frame2.removeAllViews();
			_frame2 = null;
		}

		if( _child != null )
		{
			int S = _child.size();
			for( int i = 0; i < S ;i++ )
			{
				View v = _child.get(i);

				// Only ViewIconAdButton entries need teardown; the spacers are simply dropped with
				// the list.
				if( v instanceof ViewIconAdButton )
				{
					ViewIconAdButton v_i = (ViewIconAdButton)v;
					v_i.destroy();
				}

			}
			_child.clear();
			_child = null;
		}

	}

}
