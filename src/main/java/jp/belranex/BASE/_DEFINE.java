/*
 * Holds the game's fixed strings, URLs and numeric limits, and loads or frees named texture groups
 * through the TextureManager singleton. Each loadTex call creates one group chosen by page, while
 * destoryTex deletes all three groups at once.
 */
package jp.belranex.BASE;

import jp.belranex.TEXTURE.TextureManager;

public class _DEFINE {
	public static final float BOOST = 1.0f;

	public static final String GAMENAME 			= "育ててにゃんこボール";

	public static final String AD_URL_RECOMMEND1 	= "market://details?id=com.example.kaizoku";

	public static final String SHOP_MES1 		= "戦士コンプ絵巻 ";
	public static final String GAMEURL			= "https://play.google.com/store/apps/details?id=com.example.dragon";
	// フェィスブックでシェア
	public static final String FACEBOOKURL 		= "http://www.facebook.com/sharer.php?u=%1$s&amp;t=%2$s";
	/**
	 * %% produces a literal percent sign, so %20 becomes an encoded space between the two
	 * arguments.
	 */
	public static final String TWITTERURL 		= "http://twitter.com/intent/tweet?text=%1$s%%20%2$s";

	public static final int ENEMYMAX = 5;
	public static final int KINDMAX = 20;
	public static final int KIRAKIRA_MAX = 20;
	public static final String POINT_TYPE = "NP";

	public static final int DEFAULT_POINT_COUNT = 0;

	public static final int VEGE_DISPLAY_GENERATE_MAX = 18;

	/**
	 * 60,000 ms; the rotten limit below is 60 of these, or 3,600,000 ms.
	 */
	public static final long MIN = 1000*60;	// 1分のミリ数
	public static final long VEGE_ROTTEN_TIME_LIMIT = 60*MIN;	// 腐るまでの時間 1時間

	public static final int VEGE_TOUCH_RANGE = 45;

	public static final String GAME_MES1 = "新しい育成の前に現在のにゃんこ戦士を全て収穫して下さい";
	public static final String GAME_MES2 = "にゃんこ戦士の育成を";
	public static final String GAME_MES3 = "で行いますか？";

	public static final String GAMEADURL 		= "http://games.example/apps/dragon_android/ad_game.html";
	public static final String BIGADURL 		= "http://games.example/apps/dragon_android/ad_big.html";
	public static final String ZUKANADURL 		= "http://games.example/apps/dragon_android/ad_zukan.html";
	public static final String ICONADURL 		= "http://games.example/apps/dragon_android/";

	public static final String HELP_PAGE_URL 		= "http://games.example/apps/dragon_android/help.html";

	public static final String COMPLETE_VEGE_CAMPAIGH_URL 		= "http://games.example/apps/dragon_android/fin.html";

	// 下部タブの高さ
	public final static int  SCREENTAB_HEIGHT = 100;

	// テクスチャ破棄
	static public void destoryTex()
	{
		TextureManager tm = TextureManager.instance();
		// Frees every group whether or not it was loaded, so the TextureManager receives delete
		// calls for names it may not hold.
		for( final String name : _TexName.TextureData_WAR )
		{
			tm.deleteTexture(name);
		}
		for( final String name : _TexName.TextureData_DIC )
		{
			tm.deleteTexture(name);
		}
		for( final String name : _TexName.TextureData_COMMON )
		{
			tm.deleteTexture(name);
		}
	}

	// テクスチャ読み込み
	static public void loadTex( int page )
	{
		// Page 0 loads the common set, and pages 1 and 2 load the two screen-specific sets; any
		// other page value loads nothing.
		if(page==0)
		{
			TextureManager tm = TextureManager.instance();
			for( final String name : _TexName.TextureData_COMMON )
			{
				tm.createTexture(name);
			}
		}
		if(1==page)
		{
			TextureManager tm = TextureManager.instance();
			for( final String name : _TexName.TextureData_WAR )
			{
				tm.createTexture(name);
			}
		}
		if(2==page)
		{
			TextureManager tm = TextureManager.instance();
			for( final String name : _TexName.TextureData_DIC )
			{
				tm.createTexture(name);
			}
		}
	}

}
