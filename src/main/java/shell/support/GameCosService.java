/*
 * A single instance holds one screenshot overlay and the bucket access data. initService stores
 * the session token and the bucket name. showImage replaces any current overlay with a dimmed
 * full-screen view of the image, its title and an empty countdown label, and keeps the path only
 * when the image may be uploaded. upload then PUTs that file on a background thread,
 * setAutoCloseCountDown writes the countdown text, and closeScreenShotImage removes the overlay.
 * The overlay methods change views, so they belong on the UI thread.
 */
package shell.support;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import shell.gamelib.GameContext;

/**
 * Screenshots: shows the engine's screenshot over the game with its title and the engine's
 * countdown text, and uploads it to the cloud bucket the engine gives temporary keys for.
 */
public class GameCosService {
	private static final String TAG = "GameCosService";
	private static final GameCosService INSTANCE = new GameCosService();

	private final OkHttpClient client = new OkHttpClient();
	private String sessionToken;
	private String bucket;
	private String imagePath;
	private FrameLayout overlay;
	private TextView countDown;

	public static GameCosService getInstance() {
		return INSTANCE;
	}

	/** Temporary access to the bucket; its session token goes with each upload. */
	public void initService(String secretId, String secretKey, String sessionToken, String bucket) {
		this.sessionToken = sessionToken;
		this.bucket = bucket;
	}

	public void showImage(String path, boolean needUpLoad, int titleType, String titleText) {
		closeScreenShotImage();
		// A null path makes a later upload return without sending anything.
		imagePath = needUpLoad ? path : null;
		overlay = new FrameLayout(GameContext.CONTEXT);
		// ARGB 0xCC000000 is black at alpha 204/255, about 80 % opaque, so the game shows faintly
		// behind the overlay.
		overlay.setBackgroundColor(0xCC000000);
		ImageView image = new ImageView(GameContext.CONTEXT);
		image.setImageBitmap(BitmapFactory.decodeFile(path));
		overlay.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView title = new TextView(GameContext.CONTEXT);
		title.setText(titleText);
		title.setTextColor(Color.WHITE);
		// titleType 1 puts the title at the top centre; any other value puts it at the bottom
		// centre.
		overlay.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				titleType == 1 ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		countDown = new TextView(GameContext.CONTEXT);
		countDown.setTextColor(Color.WHITE);
		overlay.addView(countDown, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.END));
		GameContext.CONTEXT.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Puts the shown screenshot to urlStr as the object objName of the bucket. */
	public void upload(final String objName, final String urlStr) {
		if (imagePath == null) {
			return;
		}
		final File file = new File(imagePath);
		// The call runs on its own thread because OkHttp's execute blocks, and Android forbids
		// network access on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The object URL is urlStr, a slash, then objName: a base of .../shots and a.png
				// give .../shots/a.png. A missing token is sent as an empty header.
				Request request = new Request.Builder().url(urlStr + "/" + objName)
						.header("x-cos-security-token", sessionToken == null ? "" : sessionToken)
						.put(RequestBody.create(MediaType.parse("image/png"), file)).build();
				try (Response response = client.newCall(request).execute()) {
					Log.i(TAG, "upload " + objName + " to " + bucket + ": " + response.code());
				} catch (IOException e) {
					Log.e(TAG, "upload " + objName + ": " + e);
				}
			}
		}).start();
	}

	public void setAutoCloseCountDown(String showText) {
		if (countDown != null) {
			countDown.setText(showText);
		}
	}

	public void closeScreenShotImage() {
		if (overlay != null) {
			((ViewGroup) overlay.getParent()).removeView(overlay);
			overlay = null;
			countDown = null;
		}
	}
}
