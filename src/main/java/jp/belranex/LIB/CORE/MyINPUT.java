/*
 * Tracks touch input from a View's MotionEvents for the game loop: TOUCH records each event and
 * update, called once per frame, turns that into held-frame counters. One primary touch keeps its
 * position and counter in _tx, _ty and _touch, while up to MAX pointers each own a slot in
 * parallel arrays keyed by pointer id, with -1 marking a free slot. Positions go through
 * GameDisplay's getHW2GAME_X and getHW2GAME_Y before they are stored.
 */
package jp.belranex.LIB.CORE;

import android.view.MotionEvent;
import android.view.View;

import jp.belranex.Entry.GameDisplay;

public class MyINPUT {
	public static final int MAX = 3;

	private boolean[] _isSTouch = null;
	private int[] _eventID = null;
	private int[] _STouch = null;
	private int[] _sx = null;
	private int[] _sy = null;
	
	private boolean isTouch = false;
	private int _touch = 0;

	private int _tx = 0;
	private int _ty = 0;
	
	
	public MyINPUT() {
		_eventID = new int[MAX];
		_isSTouch = new boolean[MAX];
		_STouch = new int[MAX];
		_sx = new int[MAX];
		_sy = new int[MAX];
		init();
	}
	/**
	 * Drops the slot arrays, so init, TOUCH, update and the indexed getters must not be called
	 * afterwards.
	 */
	public void destory() {
		_eventID = null;
		_isSTouch = null;
		_STouch = null;
		_sx = null;
		_sy = null;
	}
	
	public void init() {
		for (int I1=0; I1 < MAX; ++I1) {
			_eventID[I1] = -1;
			_isSTouch[I1] = false;
			_STouch[I1] =0;
			_sx[I1] = 0;
			_sy[I1] = 0;
		}
		isTouch = false;
		_touch = 0;
		_tx = 0;
		_ty = 0;
	}
	
	public int touch(){return _touch;}
	public int touch(int n){return (n >= 0 && MAX > n) ? _STouch[n] : 0;}

	//引数にMotionEventをセットしておく。TouchEventの完成時点でtx,ty,touchが意味のある物になる
	public boolean TOUCH(View v, MotionEvent event) {
		if (v == null) return false;
		if (event == null) return false;
		
		boolean touch = false;
		int down=0;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
 		case MotionEvent.ACTION_DOWN:
 			touch = true;
 			down = 1;
 			break;
 		
 		case MotionEvent.ACTION_POINTER_DOWN:
 			touch = true;
 			down = 1;
 			break;
 			
 		case MotionEvent.ACTION_UP:
 		case MotionEvent.ACTION_CANCEL:
 			touch = true;
 			down = 2;
 			break;

 		case MotionEvent.ACTION_POINTER_UP:
 			touch = true;
 			down = 2;
 			break;
 			
 		case MotionEvent.ACTION_OUTSIDE:
 			break;

 		case MotionEvent.ACTION_MOVE:
 			touch = true;
 			down = 0;
 			break;
 			
 		default:
 			break;
		}
		
		if (touch == false) {
			return false;
		}

		
		
		// Any up or pointer-up clears the primary touch, even while other fingers stay down; its
		// position always comes from pointer index 0.
		isTouch = (down == 2) ? false : true;
		_tx = (int)GameDisplay.instance().getHW2GAME_X(event.getX());
		_ty = (int)GameDisplay.instance().getHW2GAME_Y(event.getY());


		
		//ID指定版 
		{
			// Only pointer-down and pointer-up carry an index in these bits, so for down, up,
			// cancel and move the index is 0.
			int id = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			int EID = event.getPointerId(id);
			
			if (down == 0) {
				boolean tracked = false;
				for (int I1=0; I1 < MAX; ++I1) {
					if (EID == _eventID[I1]) {
						_isSTouch[I1] = true;
						tracked = true;
					}
				}
				// A move from a pointer without a slot is handled as a new press, so a finger
				// refused a slot gets one once a slot frees up.
				if (!tracked) down = 1;
			}
			if (1 == down) {
				// A new pointer takes the first free slot; when all MAX slots are taken it is not
				// tracked.
				for (int I1=0; I1 < MAX; ++I1) {
					if (-1 == _eventID[I1]) {
						_eventID[I1] = EID;
						_isSTouch[I1] = true;
						break;
					}
				}
			}
			if (2 == down) {
				// A cancelled gesture frees every slot, not only the one of pointer index 0.
				boolean cancel = (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL;
				for (int I1=0; I1 < MAX; ++I1) {
					if (cancel || EID == _eventID[I1]) {
						_eventID[I1] = -1;
						_isSTouch[I1] = false;
					}
				}
			}
			
			
			int M = event.getPointerCount();
			// Refreshes the position of each pointer in the event that owns a slot; the
			// coordinates are truncated to int before conversion.
			for (int I1=0; I1 < M; ++I1) {
				EID = event.getPointerId(I1);
					
				int X = (int)event.getX(I1);
				int Y = (int)event.getY(I1);
				
				for (int J=0; J < MAX; ++J) {
					if (EID == _eventID[J]) {
						_sx[J] = (int)GameDisplay.instance().getHW2GAME_X(X);
						_sy[J] = (int)GameDisplay.instance().getHW2GAME_Y(Y);
					}
				}
			}
		}


		return true;

	}
	
	public int tx(){return _tx;}
	public int tx(int n){return (n >= 0 && MAX > n) ? _sx[n] : 0;}
	public int ty(){return _ty;}
	public int ty(int n){return (n >= 0 && MAX > n) ? _sy[n] : 0;}
	
	
	public void update() { 

		// Counters grow while held and reset on release: a touch seen by three update calls reads
		// 1, 2, 3, then 0 after release.
		if (isTouch) ++_touch;
		else 		 _touch = 0;
		
		for (int I1 = 0; I1 < MAX; ++I1) {
			if (_isSTouch[I1]) ++_STouch[I1];
			else 			   _STouch[I1] = 0;
		}
	}

}
