/*
 * Stand-in for the sign-in screens of the third-party sign-in services (Google, Facebook, VK,
 * Naver), which can't be reached here. It signs in one local account whose id and token are
 * made from the device, the same every time, and talks to no server. Its button signs in; Back
 * cancels. The result goes back through the Activity result, as with the services' own screens.
 */
package stubsignin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SignInActivity extends Activity {
    public static final String NAME = "Local Player";

    /**
     * For a service whose SDK reads the result itself instead of through the host's
     * onActivityResult.
     */
    public interface ResultListener {
        void onResult(int resultCode, Intent data);
    }

    private static ResultListener pending;
    private int resultCode = RESULT_CANCELED;
    private Intent data;

    public static void start(Activity from, String service, int requestCode, ResultListener listener) {
        pending = listener;
        from.startActivityForResult(new Intent(from, SignInActivity.class).putExtra("service", service), requestCode);
    }

    /** The local account's numeric id at a service. */
    public static String id(Context context, String service) {
        byte[] h = hash(context, "id:" + service);
        return String.valueOf(((h[0] & 0xff) << 24 | (h[1] & 0xff) << 16 | (h[2] & 0xff) << 8 | (h[3] & 0xff)) & 0x7fffffff);
    }

    /** The local account's token at a service. */
    public static String token(Context context, String service) {
        StringBuilder sb = new StringBuilder();
        for (byte b : hash(context, "token:" + service)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] hash(Context context, String what) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "/" + Build.FINGERPRINT + "/" + context.getPackageName();
        try {
            return MessageDigest.getInstance("SHA-256").digest((what + "/" + device).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String service = getIntent().getStringExtra("service");
        Button button = new Button(this);
        button.setText("Sign in: " + NAME);
        button.setOnClickListener(v -> {
            resultCode = RESULT_OK;
            String id = id(this, service);
            data = new Intent().putExtra("id", id).putExtra("token", token(this, service))
                    .putExtra("name", NAME).putExtra("email", service + "." + id + "@localhost");
            setResult(resultCode, data);
            finish();
        });
        setContentView(button);
    }

    /** Leaves without signing in. */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        ResultListener listener = pending;
        pending = null;
        super.finish();
        if (listener != null) {
            listener.onResult(resultCode, data);
        }
    }
}
