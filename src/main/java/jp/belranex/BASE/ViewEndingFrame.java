/*
 * Frame holding an overlay web view that shows a given URL; on resume the view is sized to the
 * whole game area at its screen offset. Press events are consumed both on the web view and on the
 * frame, so touches do not reach the views beneath. Visibility changes pass through to the web
 * view, and destroy releases it.
 */
package jp.belranex.BASE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;

@SuppressLint("ViewConstructor")
public class ViewEndingFrame extends FrameLayout {

	private ViewOverlayWebView _ending = null;

	///////////////////////////////////////////////////////////////////////////////////////////////
	public ViewEndingFrame(Context context,String url){
		super(context);
		
		_ending = new ViewOverlayWebView(context);
		_ending.changeURL(url);
		_ending.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming the down event at the listener means the web view's own touch handling
				// never receives the start of a press.
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					return true;
				}
				return false;
			}
		});
		addView(_ending);
		
	}
	/////////////////////////////////////////////////////////////////
	public void destroy(){
		if ( null != _ending ){
			_ending.destroy();
			_ending = null;
		}
	}
	//////////////////////////////////////////////////////////////////////////
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN makes this frame the target for the rest of the gesture,
        // blocking the views beneath it.
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }

	
	public void pause(){
		if ( null != _ending ){
			// The page view is kept, so resume builds its web view again.
			_ending.pause();
		}
	}
	//////////////////////////////////////////////////////////////////////////
	public void resume(Context context){
		
		if ( null != _ending ){
			
			int ox = (int)GameDisplay.instance().ox();
			int oy = (int)GameDisplay.instance().oy();
			int sw = (int)BaseActivity.gameScreenW();
			int sh = (int)BaseActivity.gameScreenH();
			_ending.resume(context, ox, oy, sw, sh ,320);
		
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	@Override
	public void setVisibility(int visibility){
		super.setVisibility(visibility);
		if ( null != _ending ){
			_ending.setVisibility(visibility);
		}
	}

}
