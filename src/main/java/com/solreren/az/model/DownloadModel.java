/*
 * Downloads a URL into a local file and reports the result through ModelCallBack. The download
 * request is wrapped in the shared scheduler transformer and subscribed right away. The streamed
 * body is then copied to the target path. A request error and a write IOException both arrive as
 * onFailed with code -1. The returned Subscription lets the caller unsubscribe from the request.
 */
package com.solreren.az.model;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ModelCallBack;
import com.solreren.az.model.service.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.Subscription;

public class DownloadModel {
    /**
     * Retrofit proxy built from the Api singleton when this model is created; every download from
     * this instance goes through it.
     */
    private DownloadService mDownloadService = Api.getInstance().service(DownloadService.class);

    /**
     * Any existing file at path is replaced; on success the callback gets the File at path,
     * otherwise an error message.
     */
    public Subscription downloadFile(String url, final String path, final ModelCallBack callBack) {
        Map<String, String> parameters = new HashMap<>();
        // asks the client to drop the Authorization header for this request
        parameters.put("header-to-be-removed", "Authorization");
        return mDownloadService.download(url, parameters)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Network and HTTP errors use the same -1 code as write failures, so
                        // callers can only tell them apart by the message.
                        callBack.onFailed(-1, throwable.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Declared before the try so the finally block can close whichever streams
                        // were opened.
                        InputStream is = null;
                        byte[] buf = new byte[2048];
                        int len = 0;
                        FileOutputStream fos = null;
                        try {
                            is = responseBody.byteStream();
                            responseBody.contentLength();

                            // Deleting and recreating gives an empty file at path before writing;
                            // missing parent directories make createNewFile throw an IOException,
                            // which goes to onFailed.
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                            file.createNewFile();
                            fos = new FileOutputStream(file);
                            // Copies at most 2048 bytes per read until read returns -1; a
                            // 5000-byte body takes three or more reads, for example 2048, 2048 and
                            // 904 bytes.
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            callBack.onSuccess(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                            callBack.onFailed(-1, e.getMessage());
                        } finally {
                            // Each stream is closed in its own try so a failure closing the file
                            // still lets the input stream close.
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

    }
}
