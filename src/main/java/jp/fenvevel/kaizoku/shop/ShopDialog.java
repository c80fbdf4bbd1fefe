/*
 * Runs the detail popup for one kind: its name written vertically, its number, its points, the
 * owned count, an info text, a hero image and a close button. open(kind) fills the texts and
 * restarts the pop-in animation. update, called every frame, eases the popup's scale and alpha and
 * returns 2 when close is tapped, otherwise -1. close() only starts the fade. The sprite is hidden
 * later by update once its alpha has faded, so isOpen() turns false before the popup disappears.
 */
package jp.fenvevel.kaizoku.shop;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.selnovo.dragon._PlayerData;

import jp.fenvevel.kaizoku.parts.Global;
import jp.fenvevel.kaizoku.parts.HeroImg;
import jp.belranex.BASE.ScriptDataHero;
import jp.belranex.BASE.ScriptHero;
import jp.belranex.BASE._DEFINE;
import jp.belranex.LIB.CORE.MessageFont;
import jp.belranex.LIB.CORE.MessagePacket;
import jp.belranex.LIB.CORE.MessageRule;
import jp.belranex.TEXTURE.E2dButton;
import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;

public class ShopDialog {

	private static final String dialog = "dictionary/bg_pop@2x.png";
	private static final String close = "dictionary/btn_back@2x.png";

	private MessagePacket _mes1 = null;
	private MessagePacket _mes2 = null;
	private MessagePacket _mes3 = null;
	private MessagePacket _mes4 = null;
	private MessagePacket _mes5 = null;
	private float _alpha = 0;

	private E2dButton _close = null;
	private E2dCharcter _dialog = null;

	private HeroImg _hero = null;

	/**
	 * sx/sy are the current scale and vsx/vsy their per-frame velocities, driven by a damped
	 * spring toward 1.0 in update.
	 */
	private float sx = 0;
	private float sy = 0;
	/**
	 * The alpha that _alpha eases toward: 1.0 after open, 0 after close.
	 */
	private float toAlpha = 0;
	private float vsx = 0;
	private float vsy = 0;
	/**
	 * Logical open state, separate from sprite visibility. It is false during the fade-out, when
	 * the sprite is still shown.
	 */
	private boolean _open = false;
	private int _kind = -1;

	/**
	 * Texts are cleared and the button disabled right away, while the panel itself fades because
	 * toAlpha is now 0.
	 */
	public void close() {
		this.toAlpha = 0;
		this._mes1.clear();
		this._mes2.clear();
		this._mes3.clear();
		this._mes4.clear();
		this._mes5.clear();
		this._close.enable(false);
		this._open = false;
	}

	public void create(final RenderHelper screen) {
		this._hero = new HeroImg();
		this._hero.create(screen, 3);
		this._dialog = new E2dCharcter(screen, true);
		this._dialog.path(dialog).center(true).zorder(500);
		this._dialog.x(320).y(400);
		this._close = new E2dButton(screen, close, true, 320, 716, 5, 1.0f);
		{
			final MessageRule rule = new MessageRule(15, 1.0f, 0.80f);
			final MessageFont font = new MessageFont(Color.WHITE, 34, Typeface.DEFAULT, Paint.Align.CENTER);
			this._mes1 = new MessagePacket(screen, 90, 210, 5, 0.0f, rule, font);
		}
		{
			final MessageRule rule = new MessageRule(15, 1.0f, 0.95f);
			final MessageFont font = new MessageFont(-4181984, 32, Typeface.DEFAULT, Paint.Align.CENTER);
			this._mes2 = new MessagePacket(screen, 110, 160, 5, 0.0f, rule, font);
		}
		{
			final MessageRule rule = new MessageRule(15, 1.0f, 0.95f);
			final MessageFont font = new MessageFont(Color.BLACK, 36, Typeface.DEFAULT, Paint.Align.RIGHT);
			this._mes3 = new MessagePacket(screen, 110 + 465, 110 + 160, 5, 0.0f, rule, font);
		}
		{
			final MessageRule rule = new MessageRule(15, 1.0f, 0.95f);
			final MessageFont font = new MessageFont(Color.BLACK, 36, Typeface.DEFAULT, Paint.Align.RIGHT);
			this._mes4 = new MessagePacket(screen, 110 + 430, 110 + 260, 5, 0.0f, rule, font);
		}
		{
			final MessageRule rule = new MessageRule(19, 1.0f, 0.95f);
			final MessageFont font = new MessageFont(-4181984, 26, Typeface.DEFAULT, Paint.Align.CENTER);
			this._mes5 = new MessagePacket(screen, 320, 470, 5, 0.0f, rule, font);
		}
		// create leaves the popup in the closed state, with empty texts, a disabled close button
		// and target alpha 0.
		this.close();
	}

	public void destroy() {
		if (this._dialog != null) {
			this._dialog.destroy();
			this._dialog = null;
		}
		if (this._close != null) {
			this._close.destroy();
			this._close = null;
		}
		if (this._mes1 != null) {
			this._mes1.destroy();
			this._mes1 = null;
		}
		if (this._mes2 != null) {
			this._mes2.destroy();
			this._mes2 = null;
		}
		if (this._mes3 != null) {
			this._mes3.destroy();
			this._mes3 = null;
		}
		if (this._mes4 != null) {
			this._mes4.destroy();
			this._mes4 = null;
		}
		if (this._mes5 != null) {
			this._mes5.destroy();
			this._mes5 = null;
		}
		if ( this._hero != null ) {
			this._hero.destroy();
			this._hero = null;
		}
	}

	public boolean isOpen() {
		return this._open;
	}

	public void open(final int kind) {
		this._open = true;
		// The vertical scale restarts at 0 and the horizontal at 1, so the popup unfolds
		// vertically. _alpha is not reset, so reopening mid-fade continues from the current alpha.
		this.sx = 1.0f;
		this.sy = 0.0f;
		this.vsx = 0;
		this.vsy = 0;
		this.toAlpha = 1.0f;
		this._kind = kind;

		final ScriptHero script = Global._heroScript;
		final ScriptDataHero data = script.getScriptData(kind);
		{
			final String heroName = data.name;
			String vertical = "";
			// Each character is followed by a newline, so "ABC" becomes "A\nB\nC\n", which stacks
			// the name vertically.
			for (int i = 0; i < heroName.length(); i++) {
				vertical += heroName.substring(i, i + 1) + "\n";
			}
			this._mes1.setGameMes(vertical, 0);
		}
		this._mes2.setGameMes("No." + data.number, 0);
		this._mes3.setGameMes(data.getPoint + _DEFINE.POINT_TYPE, 0);
		// kind indexes _totalCnt directly, so it must be a valid index into that array.
		this._mes4.setGameMes(_PlayerData.instance()._totalCnt[kind] + "", 0);
		this._mes5.setGameMes(data.info, 0);
		this._close.enable(false);
		this._dialog.visible(false);

		this._close.enable(true);
		this._dialog.visible(true);

	}

	public int update(final long gametime, final int touch, final float tx, final float ty) {
		if ( this._dialog.visible() ) {
			{
				final float p = 0.10f;
				// Spring step with gain 0.1 and velocity halved each frame. From sy = 0: frame 1
				// gives vsy 0.1 and sy 0.1, frame 2 gives vsy 0.14 and sy 0.24, frame 3 gives sy ≈
				// 0.386, settling near 1. sx starts at 1, so it stays there.
				this.vsx += (1.0f - this.sx) * p;
				this.vsy += (1.0f - this.sy) * p;
				this.sx += this.vsx;
				this.sy += this.vsy;
				this.vsx *= 0.50f;
				this.vsy *= 0.50f;
				this._dialog.scalex(this.sx).scaley(this.sy);

				// Moves 10% of the remaining gap per frame. From 0 toward 1 the alpha runs 0.1,
				// 0.19, 0.271, and so on. It is scaled to 0–255 for the sprite.
				this._alpha += (this.toAlpha - this._alpha) * 0.10f;
				this._dialog.alpha((int) (this._alpha * 255));
			}
			this._close.update(gametime, touch, tx, ty);
			this._mes1.update(gametime);
			this._mes2.update(gametime);
			this._mes3.update(gametime);
			this._mes4.update(gametime);
			this._mes5.update(gametime);

			this._hero.visible(true);
			// The hero receives _alpha, so it fades in and out together with the panel.
			this._hero.update(gametime, _kind, 290, 440, 10, 1.0f, 1.0f, _alpha);

			if (this._close.chkTap()) {
				this._close.resetTap();
				// Returning here skips this frame's fade-out check. The caller then calls close(),
				// and hiding happens on later frames.
				return 2;
			}
			// The sprite is hidden only after close() has cleared _open and the alpha read back
			// from the sprite has dropped to 0.01 or below.
			if (!this._open && this._dialog.alpha() <= 0.010f) {
				this._close.enable(false);
				this._dialog.visible(false);
			}
		}
		else {
			// The hero is hidden separately whenever the panel sprite is not visible.
			this._hero.visible(false);
		}
		return -1;
	}
}
