/*
 * Runs a paged collection screen: KINDMAX ShopShozai cells shown four to a page over five pages,
 * left and right page buttons with an "n/5" label, a title giving the collected percentage, and a
 * ShopDialog opened by tapping a cell. create builds everything and resets paging. update then
 * runs once per frame. While the dialog is closed it handles cell taps and page turns. While the
 * dialog is open it hides the page controls. It always lets the dialog animate and closes it when
 * the dialog reports a tap. _lastPage and _nowPage together decide when cell visibility is
 * re-applied.
 */
package jp.fenvevel.kaizoku.shop;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.selnovo.dragon.R;
import com.selnovo.dragon.Sound;
import com.selnovo.dragon._PlayerData;

import jp.belranex.BASE._DEFINE;
import jp.belranex.LIB.CORE.MessageFont;
import jp.belranex.LIB.CORE.MessagePacket;
import jp.belranex.LIB.CORE.MessageRule;
import jp.belranex.TEXTURE.E2dButton;
import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;

public class ShopBackground {
	private static float BUTTON_SCALE = 1.0f;
	private E2dCharcter _back = null;
	private ShopShozai[] _shozai = null;
	private E2dCharcter _title = null;
	private MessagePacket _titleMes = null;
	private E2dButton _lbutton = null;
	private E2dButton _rbutton = null;
	private E2dCharcter _pageFrame = null;
	private MessagePacket _pageMes = null;

	/**
	 * -1 never equals a real page, so the first update after create, or after the dialog was open,
	 * re-applies the page label and cell visibility.
	 */
	private int _lastPage = -1;
	private int _nowPage = 0;

	private ShopDialog _dialog = null;

	public void create(final RenderHelper screen) {

		this._lastPage = -1;
		this._nowPage = 0;

		this._back = new E2dCharcter(screen, true);
		this._title = new E2dCharcter(screen, true);
		this._pageFrame = new E2dCharcter(screen, true);

		this._back.zorder(9999);
		this._title.zorder(9000);
		this._pageFrame.zorder(6000);

		this._back.path("dictionary/bg_zukan@2x.png");
		this._title.path("dictionary/bg_zukan_hader@2x.png");
		this._pageFrame.path("dictionary/bg_page@2x.png");


		this._back.center(false);
		this._title.center(true);
		this._pageFrame.center(true);

		this._back.x(0).y(0);
		this._title.x(320).y(50);
		this._pageFrame.x(320).y(707);

		this._pageFrame.scalex(BUTTON_SCALE).scaley(BUTTON_SCALE);

		{
			final MessageRule rule = new MessageRule(15, 1.0f, 1.0f);
			final MessageFont font = new MessageFont(-13619152, 38, Typeface.DEFAULT_BOLD, Paint.Align.CENTER);
			this._titleMes = new MessagePacket(screen, 320, 52, 5, 0.0f, rule, font);
			{
				int now = 0;
				for ( final int element : _PlayerData.instance()._totalCnt ) {
					if ( 1<=element) {
						now++;
					}
				}
				// now counts kinds with at least one owned, and multiplying before the integer
				// division keeps precision. Example: 7 collected with a KINDMAX of 20 gives 700 /
				// 20 = 35%. The result is truncated, never rounded up.
				final String mes = _DEFINE.SHOP_MES1+( (now * 100) / _DEFINE.KINDMAX )+"%";
				this._titleMes.setGameMes(mes, 0);
			}
		}

		{
			final MessageRule rule = new MessageRule(10, 1.0f, 1.0f);
			final MessageFont font = new MessageFont(Color.WHITE, 40, Typeface.DEFAULT_BOLD, Paint.Align.CENTER);
			this._pageMes = new MessagePacket(screen, 320, 703, 5000, 0.0f, rule, font);
		}

		// Both page buttons sit on the same row (y 707) as the page frame, 100 px in from the left
		// and right edges.
		this._lbutton = new E2dButton(screen, "dictionary/btn_page_left@2x.png", true, 100, 707, 50, BUTTON_SCALE);
		this._rbutton = new E2dButton(screen, "dictionary/btn_page_right@2x.png", true, 540, 707, 50, BUTTON_SCALE);

		// KINDMAX entries: the same count as in the title percentage, the 5 pages of 4, and the range
		// checked in ShopShozai.chkNew.
		this._shozai = new ShopShozai[_DEFINE.KINDMAX];
		for (int i = 0; i < this._shozai.length; i++) {
			this._shozai[i] = new ShopShozai();
			this._shozai[i].create(screen, i);
		}

		this._dialog = new ShopDialog();
		this._dialog.create(screen);

	}

	public void destroy() {
		if ( this._dialog != null ) {
			this._dialog.destroy();
			this._dialog = null;
		}
		if (this._back != null) {
			this._back.destroy();
			this._back = null;
		}
		if (this._lbutton != null) {
			this._lbutton.destroy();
			this._lbutton = null;
		}
		if (this._rbutton != null) {
			this._rbutton.destroy();
			this._rbutton = null;
		}
		if (this._pageFrame != null) {
			this._pageFrame.destroy();
			this._pageFrame = null;
		}
		if (this._title != null) {
			this._title.destroy();
			this._title = null;
		}
		if (this._titleMes != null) {
			this._titleMes.destroy();
			this._titleMes = null;
		}
		if (this._pageMes != null) {
			this._pageMes.destroy();
			this._pageMes = null;
		}
		if (this._shozai != null) {
			for (final ShopShozai element : this._shozai) {
				element.destroy();
			}
			this._shozai = null;
		}
	}

	public void update(final RenderHelper screen, final long gameTime, final int touch, final float tx, final float ty) {

		// The page buttons are updated every frame, but their taps are only acted on while the
		// dialog is closed.
		this._lbutton.update(gameTime, touch, tx, ty);
		this._rbutton.update(gameTime, touch, tx, ty);

		if ( !this._dialog.isOpen() ) {
			this._lbutton.visible(true);
			this._rbutton.visible(true);
			this._pageFrame.visible(true);

			// Each cell checks the raw touch against its own hit circle, and only visible, owned
			// cells can match. The break ensures at most one dialog opens per frame.
			for (int i = 0; i < this._shozai.length; i++) {
				final boolean tap = this._shozai[i].chkTap(touch, tx, ty);
				if ( tap ) {
					Sound.instance().play(R.raw.button, false);
					this._dialog.open(i);
					// The open count is raised before chkNew, so the cell's "new" badge, which
					// shows only while that count is 0, disappears immediately.
					_PlayerData.instance()._dialogOpenCnt[i]++;
					this._shozai[i].chkNew();
					break;
				}
			}

			if (this._lbutton.chkTap()) {
				this._lbutton.resetTap();
				Sound.instance().play(R.raw.button, false);
				// Paging wraps around, so left from page 0 goes to page 4, and right from page 4
				// (below) goes to page 0.
				this._nowPage--;
				if (this._nowPage < 0) {
					this._nowPage = 5 - 1;
				}
			}
			if (this._rbutton.chkTap()) {
				this._rbutton.resetTap();
				Sound.instance().play(R.raw.button, false);
				this._nowPage++;
				if (5 - 1 < this._nowPage) {
					this._nowPage = 0;
				}
			}

			if (this._lastPage != this._nowPage) {
				this._lastPage = this._nowPage;
				this._pageMes.setGameMes((this._nowPage + 1) + "/" + 5, 0);
				for (int i = 0; i < this._shozai.length; i++) {
					// Cell i belongs to page i / 4. For example, cell 9 is on page 2 and shows
					// only when the label reads 3/5.
					final int page = i / 4;
					this._shozai[i].visible(page == this._nowPage);
				}
			}
		}
		else {
			{
				this._lbutton.visible(false);
				this._rbutton.visible(false);
				this._pageFrame.visible(false);
				this._pageMes.setGameMes("", 0);
				// Resetting _lastPage makes the label and cell visibility come back on the first
				// frame after the dialog closes.
				this._lastPage = -1;
			}
		}

		// The dialog returns -1 unless its close button was tapped, so any other value closes it.
		// It keeps fading out over the following frames.
		final int elem = this._dialog.update(gameTime, touch, tx, ty);
		if (-1 != elem) {
			Sound.instance().play(R.raw.button, false);
			this._dialog.close();
		}

		// Cells are updated every frame, even while the dialog is open, so hidden cells stay
		// parked off-screen and visible ones stay placed.
		for (final ShopShozai element : this._shozai) {
			element.update(gameTime);
		}
		this._titleMes.update(gameTime);
		this._pageMes.update(gameTime);

	}
}
