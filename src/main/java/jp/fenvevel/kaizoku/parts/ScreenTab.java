/*
 * Draws a bottom tab bar of one background strip and five tap buttons, and reports which tab was
 * tapped. create builds the sprites and swaps one button to its highlighted image. update feeds
 * the frame's touch to every button and turns the first tap it finds into a tab number. destroy
 * releases the sprites, and update must not be called before create or after destroy, because the
 * button fields are then null.
 */
package jp.fenvevel.kaizoku.parts;

import jp.belranex.BASE._DEFINE;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.TEXTURE.E2dButton;
import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;

public class ScreenTab {
	private static final String tabback = "common/bottom_tab/bg_tab@2x.png";
	private static final String tabicon1on = "common/bottom_tab/btn_tokun_highlighted@2x.png";
	private static final String tabicon2on = "common/bottom_tab/btn_seiatu_highlighted@2x.png";
	private static final String tabicon3on = "common/bottom_tab/btn_zukan_highlighted@2x.png";
	private static final String tabicon4on = "common/bottom_tab/btn_osusume_highlighted@2x.png";
	private static final String tabicon5on = "common/bottom_tab/btn_ranking@2x.png";
	private static final String tabicon1off = "common/bottom_tab/btn_tokun@2x.png";
	private static final String tabicon2off = "common/bottom_tab/btn_seiatu@2x.png";
	private static final String tabicon3off = "common/bottom_tab/btn_zukan@2x.png";
	private static final String tabicon4off = "common/bottom_tab/btn_osusume@2x.png";
	private static final String tabicon5off = "common/bottom_tab/btn_ranking@2x.png";

	private E2dCharcter _tabback = null;
	private E2dButton _tabicon1 = null;
	private E2dButton _tabicon2 = null;
	private E2dButton _tabicon3 = null;
	private E2dButton _tabicon4 = null;
	private E2dButton _tabicon5 = null;

	/**
	 * @param on
	 *            highlighted tab, 1-5
	 */
	public void create(final RenderHelper screen, final int zorder,final int on) {
		final int x1 = 70;

		final int screenW = BaseActivity.gameScreenW();
		final int screenH = BaseActivity.gameScreenH();

		// icons are spread between x1 and screenW - x1
		final float x3 = screenW - 2.0f * x1;

		this._tabback = new E2dCharcter(screen, true);
		this._tabback.path(tabback);
		// The strip's top edge sits SCREENTAB_HEIGHT above the bottom of the game screen, so it
		// spans the bottom band.
		this._tabback.x(0).y(screenH - _DEFINE.SCREENTAB_HEIGHT).zorder(zorder);

		final int icony = screenH - 50;

		// Icon k (0–4) sits at x1 + x3 * k / 4. With a 640-wide screen, x3 is 500 and the icons
		// land at x = 70, 195, 320, 445 and 570.
		this._tabicon1 = new E2dButton(screen, tabicon1off, true, (int) (x1 + (x3 * 0) / 4.0f), icony, zorder - 1, 1.0f);
		this._tabicon2 = new E2dButton(screen, tabicon2off, true, (int) (x1 + (x3 * 1) / 4.0f), icony, zorder - 1, 1.0f);
		this._tabicon3 = new E2dButton(screen, tabicon3off, true, (int) (x1 + (x3 * 2) / 4.0f), icony, zorder - 1, 1.0f);
		this._tabicon4 = new E2dButton(screen, tabicon4off, true, (int) (x1 + (x3 * 3) / 4.0f), icony, zorder - 1, 1.0f);
		// The fifth icon is created at 0.8 scale, while the other four use 1.0.
		this._tabicon5 = new E2dButton(screen, tabicon5off, true, (int) (x1 + (x3 * 4) / 4.0f), icony, zorder - 1, 0.8f);

		// Every button starts with its off image, and only the one matching on is switched to the
		// highlighted image. Any value outside 1–5 leaves all five off.
		if ( 1 == on) {
			this._tabicon1.path(tabicon1on);
		}
		if ( 2 == on) {
			this._tabicon2.path(tabicon2on);
		}
		if ( 3 == on) {
			this._tabicon3.path(tabicon3on);
		}
		if ( 4 == on) {
			this._tabicon4.path(tabicon4on);
		}
		if ( 5 == on) {
			this._tabicon5.path(tabicon5on);
		}

	}

	/**
	 * Each sprite is destroyed and its field nulled behind a null check, so a second call does
	 * nothing.
	 */
	public void destroy() {
		if (this._tabback != null) {
			this._tabback.destroy();
			this._tabback = null;
		}
		if (this._tabicon1 != null) {
			this._tabicon1.destroy();
			this._tabicon1 = null;
		}
		if (this._tabicon2 != null) {
			this._tabicon2.destroy();
			this._tabicon2 = null;
		}
		if (this._tabicon3 != null) {
			this._tabicon3.destroy();
			this._tabicon3 = null;
		}
		if (this._tabicon4 != null) {
			this._tabicon4.destroy();
			this._tabicon4 = null;
		}
		if (this._tabicon5 != null) {
			this._tabicon5.destroy();
			this._tabicon5 = null;
		}
	}

	/**
	 * @return tapped tab 1-5, or -1 if none was tapped
	 */
	public int update(final long gameTime, final int touch, final float tx, final float ty) {
		// All five buttons see the touch before any tap is read, so each one's tap state is
		// current for this frame.
		this._tabicon1.update(gameTime, touch, tx, ty);
		this._tabicon2.update(gameTime, touch, tx, ty);
		this._tabicon3.update(gameTime, touch, tx, ty);
		this._tabicon4.update(gameTime, touch, tx, ty);
		this._tabicon5.update(gameTime, touch, tx, ty);

		int ret = -1;

		// Only the first tapped icon, in order 1 to 5, is reported and reset. If two were tapped,
		// the later one keeps its tap flag and is returned on the next call.
		if (this._tabicon1.chkTap()) {
			this._tabicon1.resetTap();
			ret = 1;
		} else if (this._tabicon2.chkTap()) {
			this._tabicon2.resetTap();
			ret = 2;
		} else if (this._tabicon3.chkTap()) {
			this._tabicon3.resetTap();
			ret = 3;
		} else if (this._tabicon4.chkTap()) {
			this._tabicon4.resetTap();
			ret = 4;
		} else if (this._tabicon5.chkTap()) {
			this._tabicon5.resetTap();
			ret = 5;
		}
		return ret;
	}

}
