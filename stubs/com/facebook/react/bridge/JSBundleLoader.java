// Stand-in for React Native's JSBundleLoader (com.facebook.react.bridge, RN 0.63), not served here:
// the real AAR needs Android-only native libraries. Reads a bundle from a file or from the assets
// and evaluates it in the CatalystInstance's JS context.
package com.facebook.react.bridge;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class JSBundleLoader {

    private static final String ASSETS_PREFIX = "assets://";

    /**
     * assetUrl is "assets://" followed by the asset's path. With loadSynchronously false the
     * bundle runs later on the JS thread.
     */
    public static JSBundleLoader createAssetLoader(final Context context, final String assetUrl,
                                                   final boolean loadSynchronously) {
        return new JSBundleLoader() {
            @Override
            public String loadScript(CatalystInstance instance) {
                String assetName = assetUrl.startsWith(ASSETS_PREFIX) ? assetUrl.substring(ASSETS_PREFIX.length()) : assetUrl;
                instance.loadScript(() -> readFully(context.getAssets().open(assetName)), assetUrl, loadSynchronously);
                return assetUrl;
            }
        };
    }

    /**
     * The bundle runs later on the JS thread (at once when called there).
     */
    public static JSBundleLoader createFileLoader(final String fileName) {
        return new JSBundleLoader() {
            @Override
            public String loadScript(CatalystInstance instance) {
                instance.loadScript(() -> readFully(new FileInputStream(new File(fileName))), fileName, false);
                return fileName;
            }
        };
    }

    /**
     * Returns the source url of the bundle.
     */
    public abstract String loadScript(CatalystInstance instance);

    interface Source {
        String read() throws IOException;
    }

    private static String readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
