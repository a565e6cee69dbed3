// Stand-in for androidx.activity's RequestPermission contract under the name the code uses: asks for one runtime permission.
package contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Unlike androidx's RequestPermission, there is no synchronous result, so a permission already
 * granted is still asked for through the request intent.
 */
public class RequestPermissionContract extends ActivityResultContract<String, Boolean> {

    @Override
    public Intent createIntent(Context context, String permission) {
        return new Intent(AppCompatActivity.ACTION_REQUEST_PERMISSIONS)
                .putExtra(AppCompatActivity.EXTRA_PERMISSIONS, new String[]{permission});
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null)
            return false;
        int[] grants = intent.getIntArrayExtra(AppCompatActivity.EXTRA_PERMISSION_GRANT_RESULTS);
        return grants != null && grants.length > 0 && grants[0] == PackageManager.PERMISSION_GRANTED;
    }
}
