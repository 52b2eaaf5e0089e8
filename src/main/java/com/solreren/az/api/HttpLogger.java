/*
 * Collects one request's OkHttp log lines into mMessage. It clears the buffer at each new POST,
 * GET, DELETE or PUT line and reformats any lines that look like JSON.
 */
package com.solreren.az.api;

import com.solreren.az.utils.CommonUtil;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    private static final int LENGTH = 4000;
    private StringBuilder mMessage = new StringBuilder();

    @Override
    public void log(String message) {
        // 请求或者响应开始
        if (message.startsWith("--> POST") || message.startsWith("--> GET") || message.startsWith("--> DELETE") || message.startsWith("--> PUT")) {
            mMessage.setLength(0);
        }
        // 以{}或者[]形式的说明是响应结果的json数据，需要进行格式化
        if ((message.startsWith("{") && message.endsWith("}"))
                || (message.startsWith("[") && message.endsWith("]"))) {
            // The JSON line is unicode-decoded before it is formatted.
            message = CommonUtil.formatJson(CommonUtil.decodeUnicode(message));
        }
        // Each line gets its own trailing newline in the buffer.
        mMessage.append(message.concat("\n"));
    }
}
