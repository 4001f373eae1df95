/*
 * Opens the system share chooser for one local file, sent as a generic binary stream. The method
 * returns true once the chooser has been started. It returns false when the file does not exist,
 * after showing a toast, or when any step throws.
 */
package com.gm.recovery.allphone.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class ShareFile {


    public static boolean openFileByApp(Context context, File filePath) {

        try {
            Log.e("file path ", filePath.getAbsolutePath());
            if (filePath.exists()) {
                Intent share = new Intent();
                //设置分享行为
                share.setAction(Intent.ACTION_SEND);
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri uri = FileProvider.getUriForFile(context, "com.gm.recovery.allphone.fileprovider", filePath);
                    context.grantUriPermission("com.gm.recovery.allphone", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    share.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    // Releases before API 24 accept a plain file URI.
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filePath));
                }
                share.setType("application/octet-stream");
                // setFlags replaces all flags, so it must stay before addFlags. The chooser does not
                // copy NEW_TASK from the shared intent, so it gets its own, which lets a
                // non-Activity context start it.
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The read and write grants let the receiving app open the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.startActivity(Intent.createChooser(share, "\u5206\u4eab\u6587\u4ef6").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            } else {
                Toast.makeText(context, "\u5206\u4eab\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any failure, such as a path outside the provider's configured roots, ends here, and
            // the method returns false.
            e.printStackTrace();
        }
        return false;
    }
}
