/*
 * Shows one cell of the collection grid for a single kind, placed in one of four slots by kind %
 * 4. An owned kind (_totalCnt at least 1) shows its name written vertically, its number, hero
 * image variant 2 and a "new" badge until its dialog has been opened once. An unowned kind shows
 * question-mark placeholders and variant 1. The owner sets visibility through visible(), which
 * also re-checks the badge. update then either places everything at the slot or parks it at 99999,
 * and chkTap tests a circle around the slot.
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
import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;

public class ShopShozai {
	private E2dCharcter _shozai = null;
	private E2dCharcter _new = null;
	private HeroImg _hero = null;
	private MessagePacket _name = null;
	private MessagePacket _number = null;
	/**
	 * -2 marks a cell that has not been through create yet.
	 */
	private int _kind = -2;
	private int _pos = -2;
	private boolean _visible = false;
	private boolean _have = false;

	public void chkNew() {
		if ( _new != null ) {
			// The badge is shown only for a visible, owned cell whose kind is within 0..KINDMAX-1
			// and whose dialog has never been opened. Every other case hides it. Unowned cells
			// never create a badge at all.
			if ( _visible && _have && 0 <= _kind && _kind < _DEFINE.KINDMAX && 0 == _PlayerData.instance()._dialogOpenCnt[ _kind ] ) {
				_new.visible(true);
			}
			else {
				_new.visible(false);
			}
		}
	}

	public boolean chkTap(final int touch, final float tx, final float ty) {
		// touch must equal 1, and hidden or unowned cells never report a tap.
		if ( 1 == touch && _visible && _have ) {
			int x = 9999999;
			int y = 9999999;
			if ( 0 == _pos ) { x = 160; y=250; }
			if ( 1 == _pos ) { x = 480; y=250; }
			if ( 2 == _pos ) { x = 160; y=550; }
			if ( 3 == _pos ) { x = 480; y=550; }
			final float ttx = tx - x;
			final float tty = ty - y;
			// A hit is any point closer than 120 px to the slot center. Example: slot 3 has its
			// center at (480, 550); a touch at (500, 600) gives r = sqrt(400 + 2500) ≈ 53.9, which
			// is a hit.
			final float r = (float) Math.sqrt( ttx*ttx + tty*tty );
			if ( r < 120 ) {
				return true;
			}
		}
		return false;
	}

	public void create(final RenderHelper screen, final int kind) {
		_kind = kind;
		// The slot cycles 0–3, so kinds 0, 4, 8 and so on share the top-left position on their
		// respective pages.
		_pos = kind % 4;
		_have = 1 <= _PlayerData.instance()._totalCnt[kind];
		this._shozai = new E2dCharcter(screen, true);
		this._shozai.zorder(9000);
		{
			this._shozai.path("dictionary/bg_shouzai@2x.png");
			this._shozai.center(true);
		}

		{
			final MessageRule rule = new MessageRule(10, 1.0f, 0.80f);
			final MessageFont font = new MessageFont(Color.WHITE, 22, Typeface.DEFAULT_BOLD,Paint.Align.LEFT);
			this._name = new MessagePacket(screen,0,0, 5, 0.0f, rule, font);
		}

		{
			final MessageRule rule = new MessageRule(10, 1.0f, 1.0f);
			final MessageFont font = new MessageFont(-3133392, 20, Typeface.DEFAULT_BOLD,Paint.Align.LEFT);
			this._number = new MessagePacket(screen,0,0, 5, 0.0f, rule, font);
		}

		// Ownership is read once, at create. A kind gained later shows up only after the cell is
		// rebuilt.
		if ( _have ) {
			final ScriptHero script = Global._heroScript;
			final ScriptDataHero data = script.getScriptData(kind);
			{
				final String heroName = data.name;
				String vertical = "";
				for ( int i=0 ; i<heroName.length() ; i++ ) {
					vertical += heroName.substring(i,i+1) + "\n";
				}
				this._name.setGameMes(vertical, 0);
			}
			this._number.setGameMes("No." + data.number, 0);

			this._hero = new HeroImg();
			this._hero.create(screen, 2);

			this._new = new E2dCharcter(screen, true);
			this._new.zorder(6000);
			this._new.path("dictionary/icon_new@2x.png");
			this._new.center(true);
			this._new.visible(false);
			// The badge starts hidden. This call keeps it hidden, because _visible is still false
			// at create, and the first visible(true) decides whether to show it.
			chkNew();
		}
		else {
			this._name.setGameMes("？\n？\n？\n", 0);
			this._number.setGameMes("No.???", 0);
			this._hero = new HeroImg();
			this._hero.create(screen, 1);
		}

	}

	public void destroy() {
		if (this._new != null) {
			this._new.destroy();
			this._new = null;
		}
		if (this._shozai != null) {
			this._shozai.destroy();
			this._shozai = null;
		}
		if (this._name != null) {
			this._name.destroy();
			this._name = null;
		}
		if (this._number != null) {
			this._number.destroy();
			this._number = null;
		}
		if (this._hero != null) {
			this._hero.destroy();
			this._hero = null;
		}
	}

	public void update(final long now) {
		int x = 0;
		int y = 0;

		// The drawing centers (y 245/515) differ from the tap centers in chkTap (y 250/550).
		if ( 0 == _pos ) { x = 160; y=245; }
		if ( 1 == _pos ) { x = 480; y=245; }
		if ( 2 == _pos ) { x = 160; y=515; }
		if ( 3 == _pos ) { x = 480; y=515; }

		if ( _visible ) {
			this._shozai.x(x).y(y);
			this._hero.visible(true);
			this._hero.update(now, _kind, x+20, y+100, 7000, 1.0f, 1.0f ,1.0f);
			this._name.position(x-102, y-110, 7200);
			this._name.update(now);
			this._number.position(x-60, y-110, 7200);
			this._number.update(now);

			if ( this._new != null ) {
				this._new.x(x+100).y(y-100);
			}
		}
		else {
			// Hidden cells are moved off-screen rather than made invisible. The badge is not moved
			// here, because chkNew already hid it when visible(false) was called.
			this._shozai.x(99999).y(99999);
			this._hero.visible(false);
			this._name.position(99999, 99999, 99999);
			this._name.update(now);
			this._number.position(99999, 99999, 99999);
			this._number.update(now);
		}
	}

	/**
	 * Each visibility change re-runs chkNew, so the badge follows the page the cell is on.
	 */
	public void visible(final boolean visible) {
		_visible = visible;
		chkNew();
	}

}
