/*
 * Reports whether a URL string names a product page. Its host must contain "solreren" and its path
 * must begin with "/products/" or "/product/". Empty input, or a URL with no host, returns false.
 */
package com.solreren.az.utils;

import android.net.Uri;
import android.text.TextUtils;

class PathUtil {
    public static boolean isGoodsDetail(String goodsPath) {
        boolean result = false;
        if (TextUtils.isEmpty(goodsPath)) {
            return result;
        }
        Uri uri = Uri.parse(goodsPath);
        String path = uri.getPath();
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host) && host.contains("solreren")) {
            if (path.startsWith("/products/") || path.startsWith("/product/")) {
                result = true;
            }
        }
        return result;
    }
}
