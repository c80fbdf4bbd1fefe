/*
 * Character animated by indexed tweens. setting_start chooses a slot index, and from, to and
 * easing store keyframes and a curve under that index. start switches to a slot, filling a missing
 * from with the current state, a missing to with the from state and a missing easing with a linear
 * curve. update then blends every property between the two by the eased progress. Tweened x and y
 * are offsets added to baseX and baseY, so moving the base keeps the offset.
 */
package jp.belranex.TEXTURE;

import android.util.SparseArray;

public class E2dCharcterTween extends E2dCharcter {
	private SparseArray<E2dKeyFrame> _from = null;
	private SparseArray<E2dKeyFrame> _to = null;
	private SparseArray<Easing> _easing = null;

	private int _set_index = 0;
	private E2dKeyFrame _current_from = null;
	private E2dKeyFrame _current_to = null;
	private Easing _current_easing = null;
	private float _timer = 0.0f;
	private long _start = 0;
	private int _last_tween = -1;
	private int _start_index = -1;
	private int _baseX = 0;
	private int _baseY = 0;
	private float _nx = 0.0f;
	private float _ny = 0.0f;

	public E2dCharcterTween(RenderHelper h, boolean center, boolean firstVisible, int baseX, int baseY) {
		super(h, firstVisible);
		_from = new SparseArray<E2dKeyFrame>();
		_to = new SparseArray<E2dKeyFrame>();
		_easing = new SparseArray<Easing>();
		
		_baseX = baseX;
		_baseY = baseY;
		_nx = 0;
		_ny = 0;
		center(center);
	}
	
	public int baseX() {
		return _baseX;
	}
	
	public void baseX(int baseX_) {
		_baseX = baseX_;
		super.x((int)_nx + _baseX);
	}
	
	public int baseY() {
		return _baseY;
	}
	
	public void baseY(int baseY_) {
		_baseY = baseY_;
		super.y((int)_ny + _baseY);
	}

	public void destroy() {
		super.destroy();
		if (_from != null) {
			_from.clear();
			_from = null;
		}
		if (_to != null) {
			_to.clear();
			_to = null;
		}
		if (_easing != null) {
			_easing.clear();
			_easing = null;
		}
		if (_current_from != null) {
			_current_from.destroy();
			_current_from = null;
		}
		if (_current_to != null) {
			_current_to.destroy();
			_current_to = null;
		}
		_current_easing = null;
	}

	public E2dCharcterTween easing(Easing easing) {
		// Stores under the current slot index; storing again for the same index replaces the
		// earlier value.
		_easing.append(_set_index, easing);
		return this;
	}

	public void end() {
		_start_index = -1;
		_last_tween = -1;
		super.visible(false);
	}

	public E2dCharcterTween from(E2dKeyFrame fromState_) {
		_from.append(_set_index, fromState_);
		return this;
	}

	public E2dCharcterTween setting_start(int index) {
		_set_index = index;
		return this;
	}

	public void start(int animeindex, float sec) {
		// Restarting the slot that is already playing is ignored, so calling start every frame
		// does not reset the timer.
		if (animeindex != _start_index) {
			_timer = sec;
			// A zero start makes update take its timestamp as the start time. The update(0) below
			// leaves it zero, so the first real frame sets it.
			_start = 0;
			_start_index = animeindex;
			_current_from = _from.get(animeindex);
			_current_to = _to.get(animeindex);
			_current_easing = _easing.get(animeindex);
			if (_current_from == null) {
				_current_from = new E2dKeyFrame(getRenderHelper());
				_current_from.copy(this);
				// The filled-in start state uses the tween offset, not the absolute position,
				// because update adds baseX and baseY back.
				_current_from.x((int)_nx);
				_current_from.y((int)_ny);
			}
			if (_current_to == null) {
				_current_to = new E2dKeyFrame(getRenderHelper());
				_current_to.copy(_current_from);
			}
			if (_current_easing == null) {
				_current_easing = new EasingLinear();
			}
			update(0);
			super.visible(true);
		}
	}

	public E2dCharcterTween to(E2dKeyFrame toState_) {
		_to.append(_set_index, toState_);
		return this;
	}

	public void update(long now) {
		if (-1 != _start_index && _current_from != null && _current_to != null
				&& _current_easing != null) {
			if (0 == _start) {
				_start = now;
			}
			// Progress is elapsed seconds divided by the duration, so 50 ms into a 0.1 s tween
			// gives 0.5. A zero duration keeps progress at 0.
			float delta = (now - _start) / 1000.0f;
			delta *= 0 != _timer ? 1.0f / _timer : 0;

			float tween = _current_easing.doing(delta);
			int itween = (int) (1000 * tween);
			// Properties are rewritten only when the eased value moves by at least a thousandth,
			// which limits render requests.
			if (_last_tween != itween) {
				float ntween = 1.0f - tween;
				E2dKeyFrame from = _current_from;
				E2dKeyFrame to = _current_to;

				// Linear blend: from x 0 to x 10 at tween 0.3 gives 3. Integer fields such as
				// colour and alpha are truncated.
				float nx = from.x() * ntween + to.x() * tween;
				float ny = from.y() * ntween + to.y() * tween;
				float nr = from.R() * ntween + to.R() * tween;
				float ng = from.G() * ntween + to.G() * tween;
				float nb = from.B() * ntween + to.B() * tween;
				float na = from.alpha() * ntween + to.alpha() * tween;
				float nsx = from.scalex() * ntween + to.scalex() * tween;
				float nsy = from.scaley() * ntween + to.scaley() * tween;
				float rot = from.rotate() * ntween + to.rotate() * tween;
				
				_nx = nx;
				_ny = ny;
				super.x((int)_nx + _baseX);
				super.y((int)_ny + _baseY);
				super.R((int) nr);
				super.G((int) ng);
				super.B((int) nb);
				super.alpha((int) na);
				super.scalex(nsx);
				super.scaley(nsy);
				super.rotate(rot);
				_last_tween = itween;
			}
		}
	}
}
