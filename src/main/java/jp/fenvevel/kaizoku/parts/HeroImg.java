/*
 * Shows one character sprite whose image is chosen on each update from a kind number and the scene
 * fixed at create. Scenes 0 and 2 use the small images, scene 1 the black silhouettes, and scenes
 * 3 and 4 the large ones; kind -1 uses the two extra small images instead. create must run before
 * visible or update, since both use the sprite it builds, and destroy drops that sprite.
 */
package jp.fenvevel.kaizoku.parts;

import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.RenderHelper;

public class HeroImg {

	/**
	 * Indexed by kind; zukan and black hold 20 entries, so kinds 0-19 are valid in every scene.
	 */
	private final String[] zukan = new String[]{
			"busho_images/busho_large/01_zukan@2x.png",
			"busho_images/busho_large/02_zukan@2x.png",
			"busho_images/busho_large/03_zukan@2x.png",
			"busho_images/busho_large/04_zukan@2x.png",
			"busho_images/busho_large/05_zukan@2x.png",
			"busho_images/busho_large/06_zukan@2x.png",
			"busho_images/busho_large/07_zukan@2x.png",
			"busho_images/busho_large/08_zukan@2x.png",
			"busho_images/busho_large/09_zukan@2x.png",
			"busho_images/busho_large/10_zukan@2x.png",
			"busho_images/busho_large/11_zukan@2x.png",
			"busho_images/busho_large/12_zukan@2x.png",
			"busho_images/busho_large/13_zukan@2x.png",
			"busho_images/busho_large/14_zukan@2x.png",
			"busho_images/busho_large/15_zukan@2x.png",
			"busho_images/busho_large/16_zukan@2x.png",
			"busho_images/busho_large/17_zukan@2x.png",
			"busho_images/busho_large/18_zukan@2x.png",
			"busho_images/busho_large/19_zukan@2x.png",
			"busho_images/busho_large/20_zukan@2x.png",
	};
	private final String[] black = new String[]{
			"busho_images/busho_silet/01_mini_black@2x.png",
			"busho_images/busho_silet/02_mini_black@2x.png",
			"busho_images/busho_silet/03_mini_black@2x.png",
			"busho_images/busho_silet/04_mini_black@2x.png",
			"busho_images/busho_silet/05_mini_black@2x.png",
			"busho_images/busho_silet/06_mini_black@2x.png",
			"busho_images/busho_silet/07_mini_black@2x.png",
			"busho_images/busho_silet/08_mini_black@2x.png",
			"busho_images/busho_silet/09_mini_black@2x.png",
			"busho_images/busho_silet/10_mini_black@2x.png",
			"busho_images/busho_silet/11_mini_black@2x.png",
			"busho_images/busho_silet/12_mini_black@2x.png",
			"busho_images/busho_silet/13_mini_black@2x.png",
			"busho_images/busho_silet/14_mini_black@2x.png",
			"busho_images/busho_silet/15_mini_black@2x.png",
			"busho_images/busho_silet/16_mini_black@2x.png",
			"busho_images/busho_silet/17_mini_black@2x.png",
			"busho_images/busho_silet/18_mini_black@2x.png",
			"busho_images/busho_silet/19_mini_black@2x.png",
			"busho_images/busho_silet/20_mini_black@2x.png",
	};
	/**
	 * The two extra entries at 20 and 21 serve kind -1 only.
	 */
	private final String[] mini = new String[]{
			"busho_images/busho_small/01_mini@2x.png",
			"busho_images/busho_small/02_mini@2x.png",
			"busho_images/busho_small/03_mini@2x.png",
			"busho_images/busho_small/04_mini@2x.png",
			"busho_images/busho_small/05_mini@2x.png",
			"busho_images/busho_small/06_mini@2x.png",
			"busho_images/busho_small/07_mini@2x.png",
			"busho_images/busho_small/08_mini@2x.png",
			"busho_images/busho_small/09_mini@2x.png",
			"busho_images/busho_small/10_mini@2x.png",
			"busho_images/busho_small/11_mini@2x.png",
			"busho_images/busho_small/12_mini@2x.png",
			"busho_images/busho_small/13_mini@2x.png",
			"busho_images/busho_small/14_mini@2x.png",
			"busho_images/busho_small/15_mini@2x.png",
			"busho_images/busho_small/16_mini@2x.png",
			"busho_images/busho_small/17_mini@2x.png",
			"busho_images/busho_small/18_mini@2x.png",
			"busho_images/busho_small/19_mini@2x.png",
			"busho_images/busho_small/20_mini@2x.png",
			"busho_images/busho_small/a_mini2@2x.png",
			"busho_images/busho_small/a_mini@2x.png",
	};
	
	private E2dCharcter	_char = null;
	private	int	_scene = 0;

    /**
     * The scene is fixed here and selects the image table for every later update.
     */
    public void create(RenderHelper screen, int scene) {
    	_scene = scene;
    	_char = new E2dCharcter(screen, true);
    	_char.center(true).visible(false);
    }

    /**
     * Nulls the sprite, so update or visible called after this throws NullPointerException.
     */
    public void destroy() {
    	if (_char != null) {
    		_char.destroy();
    		_char = null;
    	}
    }
    private void changeState(long now, int kind) {
		if (-1 == kind) {
			// Kind -1 swaps between two images every 500 ms of now, e.g. now 1200 gives 200 and
			// the image at 21, while now 1700 gives the one at 20.
			if (now % 1000 < 500) {
				_char.path(mini[21]); //a_mini
			}
			else {
				_char.path(mini[20]); //a_mini2
			}
		}
		else if(0<=kind){
			if (0 == _scene) {
				_char.path(mini[kind]);
			}
			if (1 == _scene) {
				_char.path(black[kind]);
			}
			if (2 == _scene) {
				_char.path(mini[kind]);
			}
			if (3 == _scene) {
				_char.path(zukan[kind]);
			}
			if (4 == _scene) {
				_char.path(zukan[kind]);
			}
		}
    }
    public void    update(long now, int kind, int x, int y, int z, float scalex, float scaley, float alpha){
    	// Kinds below -1 and hidden sprites are left untouched, so the path and position freeze
    	// while hidden.
    	if (-1 <= kind) {
    		if (_char.visible()) {
    			changeState(now, kind);
    			_char.x(x);
    			// Lifting the image by half its scaled height ties its lower edge, under the
    			// centred anchor from create, to y while scaley changes.
    			_char.y(y-(int)(_char.h()*scaley*0.5f));
    			// Alpha 0..1 maps to 0..255, e.g. 0.5 becomes 127.
    			_char.zorder(z).alpha((int)(255*alpha));
    			_char.scalex(scalex).scaley(scaley);
    		}
    	}
    }
    public void	visible(boolean v) {
    	_char.visible(v);
    }

}
