package jp.belranex.LIB.CORE;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLUtils;

/**
 * Static helpers only; nothing here keeps state between calls.
 */
public class MyUtil {
	/**
	 * Uploads the imgW x imgH bitmap into the bound GL_TEXTURE_2D as a texW x texH texture, with the
	 * image at its top-left corner; must run on the GL thread.
	 */
	public static void nativetexload(Bitmap bmp, int imgW, int imgH, int texW, int texH) {
		// The power-of-two texture is allocated empty, then the imgW x imgH bitmap fills its
		// top-left part.
		GLES10.glTexImage2D(GLES10.GL_TEXTURE_2D, 0, GLES10.GL_RGBA, texW, texH, 0,
				GLES10.GL_RGBA, GLES10.GL_UNSIGNED_BYTE, null);
		// Offset 0,0 puts the bitmap at the top-left; texels outside the bitmap stay undefined,
		// since the allocation passed no data.
		GLUtils.texSubImage2D(GLES10.GL_TEXTURE_2D, 0, 0, 0, bmp);
	}
}
