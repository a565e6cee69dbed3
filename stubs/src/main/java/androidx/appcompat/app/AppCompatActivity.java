// Stand-in for androidx AppCompatActivity: a framework Activity with ComponentActivity's registerForActivityResult.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the framework Activity directly, whereas the androidx class extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {

    /** An intent with this action is asked through requestPermissions instead of being started. */
    public static final String ACTION_REQUEST_PERMISSIONS = "androidx.activity.result.contract.action.REQUEST_PERMISSIONS";
    public static final String EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS";
    public static final String EXTRA_PERMISSION_GRANT_RESULTS = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";
    private static final int FIRST_REQUEST_CODE = 0xA000;

    private final List<Registration<?, ?>> registrations = new ArrayList<>();

    /** The launcher starts the contract's intent for result; the callback gets the parsed result. */
    public <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // Registration is accepted at any point in the lifecycle, whereas androidx throws once the
        // activity is started; request codes here simply count up from FIRST_REQUEST_CODE.
        Registration<I, O> registration = new Registration<>(FIRST_REQUEST_CODE + registrations.size(), contract, callback);
        registrations.add(registration);
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                Intent intent = contract.createIntent(AppCompatActivity.this, input);
                if (ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()))
                    requestPermissions(intent.getStringArrayExtra(EXTRA_PERMISSIONS), registration.requestCode);
                else
                    startActivityForResult(intent, registration.requestCode);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        deliver(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        deliver(requestCode, RESULT_OK, new Intent(ACTION_REQUEST_PERMISSIONS)
                .putExtra(EXTRA_PERMISSIONS, permissions).putExtra(EXTRA_PERMISSION_GRANT_RESULTS, grantResults));
    }

    private void deliver(int requestCode, int resultCode, Intent data) {
        for (Registration<?, ?> registration : registrations)
            if (registration.requestCode == requestCode)
                registration.deliver(resultCode, data);
    }

    private static final class Registration<I, O> {

        final int requestCode;
        final ActivityResultContract<I, O> contract;
        final ActivityResultCallback<O> callback;

        Registration(int requestCode, ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            this.requestCode = requestCode;
            this.contract = contract;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }
}
