/*
 * Saves an HTTP response body to a file path given at construction. onResponse sends a 200 to
 * parseSuccess, which replaces any existing file, copies the body in 4096-byte chunks while
 * reporting progress, then calls onSuccess with the file. Any other status, or an exception, goes
 * to parseError, and onFinish runs after either path. Subclasses override onSuccess and
 * onProgressUpdate, which do nothing here.
 */
package com.solreren.az.http;

import com.solreren.az.http.base.BaseResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadResponseHandler extends BaseResponseHandler {

    private String fileAbsolutePath;

    public DownloadResponseHandler(String filePath) {
        this.fileAbsolutePath = filePath;
    }

    @Override
    public void onResponse(Call call, Response respond) {
        DownloadResponseHandler responseHandler = this;
        try {
            int statusCode = respond.code();
            // Only 200 counts as success; any other code, including 206, goes to parseError with
            // the body text as the message.
            if (statusCode == 200) {
                parseSuccess(statusCode, respond.body(), respond.headers().toMultimap());
            } else {
                responseHandler.parseError(statusCode, (respond.body() != null ? respond.body().string() : ""), null);
            }
        } catch (Exception e) {
            // Exceptions from reading the body or creating the file are reported with status -1
            // and the exception itself.
            e.printStackTrace();
            responseHandler.parseError(-1, null, e);
        }
        // Reached after both success and error, since every branch above falls through to here.
        responseHandler.onFinish();
    }

    private void parseSuccess(int statusCode, ResponseBody respond, Map<String, List<String>> headers) throws Exception {
        File file = new File(this.fileAbsolutePath);
        // An existing file at the path is removed first, so old content is never kept. A directory
        // at the path is not deleted, and opening it for writing then fails into parseError.
        if (file.isFile() && file.exists()) {
            file.delete();
        }
        file.createNewFile();
        byte[] buffer = new byte[4096];
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        int i = 0;
        try {
            // contentLength is -1 when the length is unknown, and the int cast wraps lengths
            // beyond the int range.
            int totalSize = (int) respond.contentLength();
            log("response=====> fileSize: " + totalSize + "  filePath: " + this.fileAbsolutePath);
            inputStream = respond.byteStream();
            outputStream = new FileOutputStream(file);
            while (true) {
                int count = inputStream.read(buffer);
                if (count == -1) {
                    break;
                }
                i += count;
                outputStream.write(buffer, 0, count);
                // Progress is reported only while the running total is at most totalSize, so an
                // unknown length of -1 gives no progress at all. With totalSize 10000 and full
                // reads, updates arrive at 4096, 8192 and 10000.
                if (i <= totalSize) {
                    onProgressUpdate(i, totalSize);
                }
            }
            outputStream.flush();
            // Runs only after the whole body has been written and flushed, but before the streams
            // are closed in finally.
            onSuccess(statusCode, file, headers);
        } catch (Exception e2) {
            e2.printStackTrace();
            // Copy errors are reported from here, so the exception never reaches onResponse and
            // parseError is called only once for it.
            parseError(-1, null, e2);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e3) {
                // Close failures are only logged; by this point onSuccess or parseError has
                // already run.
                log("response=====> " + e3.toString());
            }
        }
    }

    public void onSuccess(int statusCode, File file, Map<String, List<String>> headers) {

    }

    public void onProgressUpdate(int downloadLen, int allLen) {

    }
}
