package shell.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tortatix.pwrdsdk_base.resource.ResourceUtil2;

/**
 * Resources looked up by name, as ResourceUtil2 does, and bitmaps decoded to the screen's size.
 */
public class ResourceUtil {

	/** Decodes the drawable and scales it to width x height. */
	public static Bitmap readBitMap(Context context, Resources resources, int id, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, id, options);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static int getDrawableId(Context context, String name) {
		return ResourceUtil2.getDrawable(context, name);
	}

	public static int getId(Context context, String name) {
		return ResourceUtil2.getId(context, name);
	}
}
