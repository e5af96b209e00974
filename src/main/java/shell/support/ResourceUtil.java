package shell.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmaps decoded to the screen's size (look-ups by name are ResourceUtil2's).
 */
public class ResourceUtil {

	/** Decodes the drawable and scales it to width x height. */
	public static Bitmap readBitMap(Context context, Resources resources, int id, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and has no alpha, so transparent areas come out opaque.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, id, options);
		// Width and height are taken as given, so the aspect ratio is not kept; true filters while
		// scaling.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
