// Stand-in for Google Pay (com.google.android.gms.wallet, play-services-wallet), not served here. Billing:
// waits for the task and returns its outcome to the activity as an activity result under the given
// request code: RESULT_OK with the PaymentData, or WalletConstants.RESULT_ERROR with the status code.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {

    public static final String EXTRA_STATUS_CODE = "com.google.android.gms.wallet.AutoResolveHelper.statusCode";

    private AutoResolveHelper() {
    }

    public static <T> void resolveTask(Task<T> task, final Activity activity, final int requestCode) {
        task.addOnCompleteListener(activity, completed -> {
            Intent data = new Intent();
            int resultCode;
            if (completed.isSuccessful()) {
                resultCode = Activity.RESULT_OK;
                Object result = completed.getResult();
                if (result instanceof PaymentData) {
                    ((PaymentData) result).putInto(data);
                }
            } else {
                // Every failure lands here with RESULT_ERROR, whereas the library first starts the
                // resolution of a ResolvableApiException, such as showing the payment sheet, and
                // sends the activity result only after that.
                resultCode = WalletConstants.RESULT_ERROR;
                Exception e = completed.getException();
                int status = e instanceof ApiException
                        ? ((ApiException) e).getStatusCode() : CommonStatusCodes.INTERNAL_ERROR;
                data.putExtra(EXTRA_STATUS_CODE, status);
            }
            deliver(activity, requestCode, resultCode, data);
        });
    }

    private static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
        int flags = PendingIntent.FLAG_ONE_SHOT;
        if (Build.VERSION.SDK_INT >= 31) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        try {
            PendingIntent pending = activity.createPendingResult(requestCode, new Intent(), flags);
            pending.send(activity, resultCode, data);
        } catch (PendingIntent.CanceledException | RuntimeException e) {
            Log.w("AutoResolveHelper", "could not deliver the result for request " + requestCode, e);
        }
    }
}
