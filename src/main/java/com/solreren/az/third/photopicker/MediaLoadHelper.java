/*
 * Loads media rows through MediaLoad and groups them into albums for a picker. loadAlbums starts a
 * LoaderManager loader keyed by type, and MediaLoadCallback builds the MediaLoad for it. When the
 * cursor arrives, the callback turns it into a list of MediaDirInfo: one combined "ALL" album plus
 * one album per bucket id. That list goes to ResultCallback from onLoadFinished, which
 * LoaderManager calls on the main thread.
 */
package com.solreren.az.third.photopicker;

import static com.solreren.az.third.photopicker.MediaLoad.MEDIA_DIR_ID;
import static com.solreren.az.third.photopicker.MediaLoad.MEDIA_DIR_NAME;
import static com.solreren.az.third.photopicker.MediaLoad.MEDIA_ID;
import static com.solreren.az.third.photopicker.MediaLoad.MEDIA_MIME_TYPE;
import static com.solreren.az.third.photopicker.MediaLoad.MEDIA_PATH;
import static com.solreren.az.third.photopicker.MediaLoad.MEDIA_SIZE;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.solreren.az.bean.rn.MediaDirInfo;
import com.solreren.az.bean.rn.MediaInfo;
import com.solreren.az.bean.rn.MediaLoadParams;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaLoadHelper {

    public static void loadAlbums(AppCompatActivity activity, int type, MediaLoadParams mediaLoadParams,
                                  ResultCallback callback) {

        // A null activity returns with no callback. Null params are replaced by a default
        // MediaLoadParams so MediaLoad can read isNeedGif.
        if (activity == null) return;
        if (mediaLoadParams == null) {
            mediaLoadParams = new MediaLoadParams();
        }

        // type doubles as the loader id, so a later call with the same type on the same activity
        // reuses the existing loader instead of building a new query with the new params.
        activity.getSupportLoaderManager().initLoader(type, null, new MediaLoadCallback(activity,
                                                                                        type,
                                                                                        mediaLoadParams,
                                                                                        callback));
    }

    static class MediaLoadCallback implements LoaderManager.LoaderCallbacks<Cursor> {

        /**
         * Held weakly so the loader callback does not keep the activity alive. onCreateLoader
         * passes whatever get() returns, which is null once the activity is collected.
         */
        private WeakReference<Context> context;
        private int                    type;
        private MediaLoadParams        params;
        private ResultCallback         callback;

        public MediaLoadCallback(Context context, int type, MediaLoadParams params, ResultCallback callback) {
            this.context = new WeakReference<>(context);
            this.type = type;
            this.params = params;
            this.callback = callback;
        }

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            return new MediaLoad(context.get(), type, params);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
            // A null or closed cursor ends here silently, without calling the callback.
            if (cursor == null || cursor.isClosed()) {
                return;
            }

            List<MediaDirInfo> mediaDirInfoList = new ArrayList<>();


            int    mediaId;
            String mimeType;
            String mediaDirId;
            String mediaDirName;
            String mediaPath;
            long   size;

            // Maps bucket id to its album so rows from one bucket share a single MediaDirInfo;
            // list order follows each bucket's first appearance.
            Map<String, MediaDirInfo> mediaDirInfoMap = new HashMap<>();


            MediaDirInfo allMediaDir = null;

            try {
                // Rewinds before the loop because the loader can deliver the same cursor again,
                // e.g. after a configuration change, with its position left at the end.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    mediaId = cursor.getInt(cursor.getColumnIndexOrThrow(MEDIA_ID));
                    mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_MIME_TYPE));
                    mediaDirId = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_DIR_ID));
                    mediaDirName = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_DIR_NAME));
                    mediaPath = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_PATH));
                    size = cursor.getLong(cursor.getColumnIndexOrThrow(MEDIA_SIZE));

                    // A row needs a nonzero size and a path, and its file must exist, be readable
                    // and be non-empty on disk; other rows are skipped.
                    if (size != 0 && !TextUtils.isEmpty(mediaPath)) {
                        File mediaFile = new File(mediaPath);
                        if (!mediaFile.exists() || !mediaFile.canRead() || mediaFile.length() <= 0)
                            continue;

                        MediaInfo media     = new MediaInfo();
                        MediaDirInfo mediaDir = mediaDirInfoMap.get(mediaDirId);
                        media.setMediaId(mediaId);
                        media.setMimeType(mimeType);
                        media.setPath(mediaPath);
                        media.setSize(size);

                        //加入所有照片目录
                        if (allMediaDir == null) {
                            // Created on the first accepted row and added first, so ALL is always
                            // index 0 of a non-empty result. Its cover is that first path, the
                            // newest by date taken.
                            allMediaDir = new MediaDirInfo();
                            allMediaDir.setId("all");
                            allMediaDir.setName("ALL");
                            allMediaDir.setCoverPath(mediaPath);
                            allMediaDir.setMediaInfoList(new ArrayList<>());
                            mediaDirInfoList.add(allMediaDir);
                        }
                        allMediaDir.getMediaInfoList().add(media);

                        // Each accepted item goes into both ALL and its bucket. For example, rows
                        // A in bucket 1, B in bucket 2 and C in bucket 1 give [ALL{A,B,C}, 1{A,C},
                        // 2{B}].
                        if (mediaDir == null) {
                            mediaDir = new MediaDirInfo();
                            mediaDir.setId(mediaDirId);
                            mediaDir.setName(mediaDirName);
                            mediaDir.setCoverPath(mediaPath);
                            mediaDir.setMediaInfoList(new ArrayList<>());
                            mediaDirInfoList.add(mediaDir);
                            mediaDirInfoMap.put(mediaDirId, mediaDir);
                        }
                        mediaDir.getMediaInfoList().add(media);
                    }
                }

            } catch (IllegalArgumentException e) {
                // A missing column ends the loop, and the albums built so far are still delivered.
                e.printStackTrace();
            }

            if (callback != null) {
                // An empty list is delivered when no row passes the filters.
                callback.onResult(mediaDirInfoList);
            }

        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {

        }
    }


    public interface ResultCallback {
        void onResult(List<MediaDirInfo> result);
    }
}
