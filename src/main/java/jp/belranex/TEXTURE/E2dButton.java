/*
 * Tappable sprite built on the tween character. The constructor registers five tween slots, and
 * update hit-tests the touch each frame and plays the matching slot. Slot 0 fades in from 10 px
 * lower and slot 4 fades out to 10 px lower. Slot 1 drops 2 px with a red tint on hover, slot 3
 * tints red on tap, and slot 2 returns to rest. A tap is reported only on the frame the touch is
 * released after a frame with the pointer over the button. chkTap reads it until the next enabled
 * update or resetTap clears it.
 */
package jp.belranex.TEXTURE;

public class E2dButton extends E2dCharcterTween {
	private boolean _over = false;
	private boolean _tap = false;
	private float _baseScale = 1.0f;
	private boolean _enable = false;
	
	/**
	 * コンストラクタ
	 * @param screen						描画対象
	 * @param buttonres					画像へのPath
	 * @param center						中心座標判定フラグ（true=中心指定、false=左上指定）
	 * @param x								表示位置X
	 * @param y								表示位置Y
	 * @param zorder						表示深度
	 * @param baseScale					基礎拡大率
	 */
	public E2dButton(
			RenderHelper screen,
			String buttonres,
			boolean center,
			int x,
			int y,
			int zorder,
			float baseScale) {
		super(screen, center, true, x, y);
		
		RenderHelper canvas = getRenderHelper();
		_baseScale = baseScale;
		zorder(zorder);
		// Tween x and y are offsets from the base position given to the superclass, so the sprite
		// starts at offset 0,0 and fully transparent until slot 0 plays.
		path(buttonres).x(0).y(0).alpha(0);
		
		setting_start(0)
			.from(new E2dKeyFrame(canvas)
				.scalex(baseScale)
				.scaley(baseScale)
				.x(0)
				.y(10)
				.alpha(0))
			.to(new E2dKeyFrame(canvas)
				.scalex(baseScale)
				.scaley(baseScale)
				.x(0)
				.y(0))
			.easing(new EasingExpoIn());
		setting_start(1)
			.to(new E2dKeyFrame(canvas)
				.scalex(baseScale)
				.scaley(baseScale)
				.x(0)
				.y(2)
				.R(255)
				.G(200)
				.B(200))
			.easing(new EasingExpoIn());
		setting_start(2)
			.to(new E2dKeyFrame(canvas)
				.scalex(baseScale)
				.scaley(baseScale)
				.x(0)
				.y(0))
			.easing(new EasingExpoIn());
		setting_start(3)
			.to(new E2dKeyFrame(canvas)
				.scalex(baseScale)
				.scaley(baseScale)
				.x(0)
				.y(0)
				.R(255)
				.G(0)
				.B(0))
			.easing(new EasingExpoIn());
		setting_start(4)
			.to(new E2dKeyFrame(canvas)
				.scalex(baseScale)
				.scaley(baseScale)
				.x(0)
				.y(10)
				.alpha(0))
			.easing(new EasingExpoIn());
		_over = false;
		_tap = false;
		_enable = false;
		// _enable is cleared first so that enable(true) starts the one-second fade-in of slot 0.
		enable(true);
	}
	
	public boolean chkTap() {
		return _tap;
	}
	
	public void enable(boolean enable_) {
		visible(true);
		if(enable_) {
			start(0, 1.0f);
			_enable = true;
		} else {
			start(4, 1.0f);
			_enable = false;
		}
	}
	
	public void resetTap() {
		start(2, 0.1f);
		_tap = false;
	}
	
	public void update(long now, int touch, float Tx, float Ty) {
		if(_enable) {
			boolean isOver = false;
			boolean isTap = false;
			
			// The hit area is the texture or set size times the base scale. The edges are strict,
			// so a touch exactly on a border counts as outside.
			if(touch != 0) {
				float x = x();
				float y = y();
				float w = w() * _baseScale;
				float h = h() * _baseScale;
				// タッチしている場合
				if(center()) {
					boolean left = (x - (w / 2) < Tx);
					boolean right = (Tx < x + (w / 2));
					boolean top = (y - (h / 2) < Ty);
					boolean bottom = (Ty < y + (h / 2));
					isOver = left && right && top && bottom;
				} else {
					boolean left = (x < Tx);
					boolean right = (Tx < x + w);
					boolean top = (y < Ty);
					boolean bottom = (Ty < y + h);
					isOver = left && right && top && bottom;
				}
			} else {
				// 離した場合
				if(_over) {
					_over = false;
					isTap = true;
				}
			}
						
			if(_over != isOver ) {
				_over = isOver;
				if(_over) {
					start(1, 0.1f);
				} else {
					start(2, 0.1f);
				}
			}
			if(_tap != isTap) {
				_tap = isTap;
				if(_tap) {
					start(3, 0.1f);
				} else {
					start(2, 0.1f);
				}
			}
		}
		// The tween keeps advancing even while disabled, so the fade-out of slot 4 still plays.
		update(now);
	}
}
