// Stand-in for the Alipay helper's pay Runnable in the app maker's own pay module, which can't be
// had here; the app reaches it only by this obfuscated name. It pays through the PayTask stand-in.
package d.o.a.a.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Hands the order form to PayTask (blocking, so run it on a worker thread) and reports the
 * outcome to the helper's callback on the main thread: "9000" is success, anything else fail.
 */
public class b implements Runnable {

    private final a helper;
    private final Activity activity;
    private final String form;

    public b(a helper, Activity activity, String form) {
        this.helper = helper;
        this.activity = activity;
        this.form = form;
    }

    @Override
    public void run() {
        final Map<String, String> result = new PayTask(activity).payV2(form, true);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                a.b callback = helper.b;
                if (callback == null) {
                    return;
                }
                if ("9000".equals(result.get("resultStatus"))) {
                    callback.success(result.get("result"));
                } else {
                    callback.fail(result.get("memo"));
                }
            }
        });
    }
}
