/*
 * Keeps the characters to draw, keyed by their unique() id, and draws them through
 * TextureManager.render_basic in z order. A call to zSortRequest makes the next rendering rebuild
 * _order from the visible characters whose alpha is above 1, sorted by descending zorder; between
 * sorts the last order is reused. renderRequest raises a flag that update reports, and each
 * rendering clears it. Every method locks this instance.
 */
package jp.belranex.TEXTURE;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.MyLogWriter;

//描画に関する小道具保持クラス
public class RenderHelper {
	/**
	 * A log threshold only: going over it writes a log line, and the order array is not capped.
	 */
	private final static int ORDER_LIMIT=600;
	/**
	 * Starts with 10 slots and grows by 30; after a sort, slots past the live entries are null.
	 */
	private E2dKeyFrame[] _order=null;

	/**
	 * A second add with the same unique() id replaces the first entry.
	 */
	private SparseArray<E2dCharcter> _manage_buf=null;

	private boolean _zsortRequest=false;
	private boolean _renderRequest=false;

	public RenderHelper() {
		_order=new E2dKeyFrame[10];
		_manage_buf=new SparseArray<E2dCharcter>();
	}

	protected synchronized void add(E2dCharcter ch) {
		_manage_buf.put(ch.unique(), ch);
	}

	public synchronized void destory() {
		_order=null;

		if(null==_manage_buf) return;
		for(int i=_manage_buf.size()-1;i>=0;i--){
			int uni=_manage_buf.keyAt(i);
			E2dCharcter ch=_manage_buf.get(uni);
			if(ch!=null)
				ch.destroy();
		}
		_manage_buf.clear();
		_manage_buf=null;
	}

	protected synchronized void remove(E2dCharcter ch) {
		_manage_buf.remove(ch.unique());
	}

	public synchronized void rendering(GL10 gl,int scrollx,int scrolly) {
		if(_zsortRequest) {
			_zsortRequest=false;

			int count=0;
			if(_manage_buf!=null&&_order!=null) {
				int size=_manage_buf.size();
				for(int i=0;i<size;i++){
					int uni=_manage_buf.keyAt(i);
					E2dCharcter ch=_manage_buf.get(uni);

					// Only visible characters with alpha above 1 are ordered.
					if(ch.visible()&&1<ch.alpha()){
						_order[count]=ch;
						count++;

						// Grows once count reaches length-1, which keeps a spare slot: with 10
						// slots the 9th entry makes the array 40 long.
						if(_order.length-1<=count) {
							E2dKeyFrame[] n=new E2dKeyFrame[_order.length+30];
							for(int j=0;j<_order.length;j++)
								n[j]=_order[j];
							_order=n;
						}
					}
				}

				if(ORDER_LIMIT<count)
					MyLogWriter.log("RenderHelper", "(ORDER_LIMIT<SIZE)");

				//余りは有効な表示物なし
				for(int i=count;i<_order.length;i++)
					_order[i]=null;
				// Trailing slots are nulled first, so entries from an earlier sort are not drawn.
				// comp ranks a null as zorder 0, so nulls can sit among the entries, and the draw
				// loop skips them.
				Arrays.sort(_order,comp);
			}
		}

		if(null!=_order) {
			for(E2dKeyFrame e:_order)
				if(null!=e){
					TextureManager tm=TextureManager.instance();
					tm.render_basic(gl, e, scrollx,scrolly);
				}
		}

		// update() now reports false until the next renderRequest.
		_renderRequest=false;
	}

	public synchronized void renderRequest() {
		_renderRequest=true;
	}

	public synchronized boolean update(){
		return _renderRequest;
	}

	public synchronized void zSortRequest() {
		_zsortRequest=true;
	}

	/**
	 * Sorts in descending zorder: comparing zorder 5 with 2 gives 2-5=-3, so 5 is drawn first.
	 */
	private final Comparator<Object> comp=new Comparator<Object>() {
		@Override
		public int compare(Object lhs,Object rhs) {
			E2dCharcter l=(E2dCharcter)lhs;
			E2dCharcter r=(E2dCharcter)rhs;

			int z0=(null==l)?0:l.zorder();
			int z1=(null==r)?0:r.zorder();
			return z1-z0;
		}
	};
}
