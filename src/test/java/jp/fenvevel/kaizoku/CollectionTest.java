/*
 * Checks ShopShozai's "new" badge and the percentage in ShopBackground's title against ownership
 * counts set on a new player. Ownership (_totalCnt), dialog opens (_dialogOpenCnt) and visibility
 * decide the badge, which is read through reflection.
 */
package jp.fenvevel.kaizoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnovo.dragon._PlayerData;

import host.GameHost;

import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;
import jp.fenvevel.kaizoku.shop.ShopBackground;
import jp.fenvevel.kaizoku.shop.ShopShozai;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The collection's "new" badges and its owned percentage. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
	private final RenderHelper screen = new RenderHelper();

	@Before
	public void data() {
		GameData.load();
	}

	private static boolean badge(ShopShozai entry) {
		E2dCharcter icon = GameHost.field(entry, "_new");
		// An entry that is not owned has no badge icon at all, so null counts as no badge.
		return icon != null && icon.visible();
	}

	@Test
	public void theNewBadgeShowsOnlyOnOwnedShownNeverOpenedEntries() {
		_PlayerData p = _PlayerData.instance();
		// Entry 3 is owned and never opened, entry 4 is owned and opened once, and entry 5 is not
		// owned.
		p._totalCnt[3] = 1;
		p._totalCnt[4] = 1;
		p._dialogOpenCnt[4] = 1;
		ShopShozai owned = new ShopShozai();
		owned.create(screen, 3);
		ShopShozai opened = new ShopShozai();
		opened.create(screen, 4);
		ShopShozai notOwned = new ShopShozai();
		notOwned.create(screen, 5);

		// The badge stays hidden until the entry is made visible.
		assertFalse("not shown yet", badge(owned));
		owned.visible(true);
		opened.visible(true);
		notOwned.visible(true);
		assertTrue(badge(owned));
		assertFalse(badge(opened));
		assertNull(GameHost.field(notOwned, "_new"));
		owned.visible(false);
		assertFalse(badge(owned));
		owned.visible(true);
		p._dialogOpenCnt[3]++;
		// chkNew checks the open count again, and the badge goes once it is non-zero.
		owned.chkNew();
		assertFalse(badge(owned));
	}

	@Test
	public void theTitleShowsTheOwnedShareOfTwenty() {
		_PlayerData p = _PlayerData.instance();
		for (int k : new int[] {0, 2, 4, 6, 8, 10, 19}) {
			// Seven of the twenty kinds are owned, whatever their counts: 7 / 20 = 35%.
			p._totalCnt[k] = 1 + k;
		}
		ShopBackground shop = new ShopBackground();
		shop.create(screen);
		assertEquals("戦士コンプ絵巻 35%", GameHost.field(GameHost.field(shop, "_titleMes"), "_mes"));
		shop.destroy();
	}
}
