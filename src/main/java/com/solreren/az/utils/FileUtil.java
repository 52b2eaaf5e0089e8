package com.solreren.az.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.manager.RNBundleManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers for the React Native bundles: the bundle folders, SHA-1 checks, unzip and copy.
 *
 * The folders all sit side by side under the app's external files dir, in ".bundle/":
 * bundleScript-&lt;version&gt;-&lt;code&gt; (the unzipped *.jsbundle files, see
 * RNBundleManager.getBundleScriptFolderPath), bundleZips (one folder per module with its zip and
 * module file) and bundleDownload (hot-update downloads, one folder per module).
 */
public class FileUtil {

    private static final String BUNDLE_ZIPS_FOLDER = "bundleZips";
    private static final String BUNDLE_DOWNLOAD_FOLDER = "bundleDownload";

    /**
     * Path of folderName under the app's external files dir (the internal files dir when there is
     * no external storage), ending with a separator, e.g. ".../files/.bundle/".
     */
    public static String getExternalFilesDir(String folderName) {
        Context context = SolrerenApplication.getApplication();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, folderName).getAbsolutePath() + File.separator;
    }

    public static File getBundleScriptDir(Context context) {
        return mkdirs(new File(RNBundleManager.getBundleScriptFolderPath()));
    }

    public static File getBundleZipsFileDir(Context context) {
        return mkdirs(new File(getBundleRootDir(), BUNDLE_ZIPS_FOLDER));
    }

    public static File getBundleDownloadFileDir(Context context) {
        return mkdirs(new File(getBundleRootDir(), BUNDLE_DOWNLOAD_FOLDER));
    }

    public static File getModuleDownloadFileDir(Context context, String moduleName) {
        return mkdirs(new File(getBundleDownloadFileDir(context), moduleName));
    }

    /**
     * The parent of the script folder, i.e. the ".bundle" folder.
     */
    private static File getBundleRootDir() {
        return new File(RNBundleManager.getBundleScriptFolderPath()).getParentFile();
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static void createDir(String path) {
        mkdirs(new File(path));
    }

    /**
     * Creates dir and an empty file name in it when they do not exist yet.
     */
    public static File createFile(String dir, String name) {
        File file = new File(mkdirs(new File(dir)), name);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
        file.delete();
    }

    public static void deleteDirectory(String path) {
        deleteFile(path);
    }

    /**
     * Copies a file to the path to, or the contents of a folder into the folder to (merging with
     * what is there).
     */
    public static void copyFile(String from, String to) {
        File source = new File(from);
        File target = new File(to);
        if (source.isDirectory()) {
            mkdirs(target);
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyFile(child.getAbsolutePath(), new File(target, child.getName()).getAbsolutePath());
                }
            }
            return;
        }
        if (target.getParentFile() != null) {
            mkdirs(target.getParentFile());
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copyStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the asset folder (or file) assetPath, with all it holds, to localPath.
     */
    public static void copyAssetsToLocalFile(Context context, String assetPath, String localPath) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetPath);
            if (names != null && names.length > 0) {
                mkdirs(new File(localPath));
                for (String name : names) {
                    copyAssetsToLocalFile(context, assetPath + "/" + name, new File(localPath, name).getAbsolutePath());
                }
            } else {
                File target = new File(localPath);
                if (target.getParentFile() != null) {
                    mkdirs(target.getParentFile());
                }
                try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(target)) {
                    copyStream(in, out);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Extracts every entry of zipFile under destDir, keeping the entries' folders.
     */
    public static void unzip(File zipFile, String destDir) {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                String destPath = new File(destDir).getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Zip entry outside destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    mkdirs(target);
                } else {
                    mkdirs(target.getParentFile());
                    try (OutputStream out = new FileOutputStream(target)) {
                        copyStream(zip, out);
                    }
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Text of an asset file, or null when it cannot be read.
     */
    public static String readAssetsFile(String path) {
        try (InputStream in = SolrerenApplication.getApplication().getAssets().open(path)) {
            return readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Text of a file, or null when it does not exist or cannot be read.
     */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes content to file, appending or replacing. Returns 1 on success and 0 otherwise.
     */
    public static int writeFile(File file, String content, boolean append) {
        if (file.getParentFile() != null) {
            mkdirs(file.getParentFile());
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
            writer.write(content == null ? "" : content);
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Lower-case hex SHA-1 of the file's bytes, or null when it cannot be read.
     */
    public static String getFileSha1(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : digest.digest()) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts path -> SHA-1 of every zip file under dir (searched through its folders) into sha1s.
     */
    public static void getFilesSha1(File dir, Map<String, String> sha1s) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                getFilesSha1(child, sha1s);
            } else if (child.getName().toLowerCase().endsWith(".zip")) {
                sha1s.put(child.getAbsolutePath(), getFileSha1(child));
            }
        }
    }

    /**
     * File path behind a picked content or file Uri.
     */
    public static String getPath(Activity activity, Uri uri) {
        return UriUtils.getPathFromUri(activity, uri);
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
