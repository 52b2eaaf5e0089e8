package com.solreren.az.third.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.solreren.az.utils.CommonUtil;

import java.io.File;

/**
 * Shares what JS describes through the system share sheet: the title as subject, the content, the
 * link and (when no local image is attached) the image URL as text, and a local image as a stream.
 */
public class ShareManager {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILED = -1;

    public interface ShareCallback {
        /**
         * code is CODE_SUCCESS once the share sheet opened, else CODE_FAILED with a message.
         */
        void onResult(int code, String errorMsg);
    }

    public static void share(Activity activity, ShareInfo info, ShareCallback callback) {
        if (activity == null || info == null) {
            callback(callback, CODE_FAILED, "nothing to share");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(info.getTitle())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
        }

        String localPath = info.getImageLocalPath();
        if (localPath != null && localPath.startsWith("file://")) {
            // A captured view comes back as a file URI.
            localPath = Uri.parse(localPath).getPath();
        }
        File image = TextUtils.isEmpty(localPath) ? null : new File(localPath);
        Uri uri = null;
        if (image != null && image.isFile()) {
            try {
                uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(image)
                        : FileProvider.getUriForFile(activity, CommonUtil.getPackageName(), image);
            } catch (IllegalArgumentException e) {
                // The file is outside the folders the FileProvider shares; the image URL is sent
                // as text instead.
            }
        }
        if (uri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        StringBuilder text = new StringBuilder();
        append(text, info.getContent());
        append(text, info.getLink());
        if (uri == null) {
            append(text, info.getImageUrl());
        }
        if (text.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        }

        try {
            activity.startActivity(Intent.createChooser(intent, info.getTitle()));
            callback(callback, CODE_SUCCESS, null);
        } catch (ActivityNotFoundException e) {
            callback(callback, CODE_FAILED, e.getMessage());
        }
    }

    private static void append(StringBuilder text, String part) {
        if (!TextUtils.isEmpty(part)) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(part);
        }
    }

    private static void callback(ShareCallback callback, int code, String errorMsg) {
        if (callback != null) {
            callback.onResult(code, errorMsg);
        }
    }
}
