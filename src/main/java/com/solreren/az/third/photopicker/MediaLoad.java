/*
 * Builds a CursorLoader over the external MediaStore files table, sorted newest first by date
 * taken. The constructor fixes the URI, projection and sort order, then picks a selection by type:
 * 0 for images and videos, 1 for images (GIFs dropped unless the params allow them), 2 for videos,
 * 3 for audio. Every branch requires a positive size, and the video and audio branches add a
 * duration range. MediaLoadHelper reads the projected columns by these names.
 */
package com.solreren.az.third.photopicker;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.solreren.az.bean.rn.MediaLoadParams;

public class MediaLoad extends CursorLoader {

    public static final String    MEDIA_ID              = MediaStore.Files.FileColumns._ID;
    public static final String    MEDIA_MIME_TYPE       = MediaStore.Files.FileColumns.MIME_TYPE;
    public static final String    MEDIA_DIR_ID          = MediaStore.Files.FileColumns.BUCKET_ID;
    public static final String    MEDIA_DIR_NAME        = MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME;
    public static final String    MEDIA_PATH            = MediaStore.Files.FileColumns.DATA;
    public static final String    MEDIA_SIZE            = MediaStore.Files.FileColumns.SIZE;
    public static final String    MEDIA_DURATION        = MediaStore.Files.FileColumns.DURATION;
    public static final String    MEDIA_WIDTH        = MediaStore.Files.FileColumns.WIDTH;
    public static final String    MEDIA_HEIGHT        = MediaStore.Files.FileColumns.HEIGHT;

    /**
     * MediaLoadHelper reads six of these by name with getColumnIndexOrThrow, so removing one of
     * those makes it throw IllegalArgumentException.
     */
    public static final String[]         FILE_PROJECTION = new String[]{
            MEDIA_ID,
            MEDIA_MIME_TYPE,
            MEDIA_DIR_ID,
            MEDIA_DIR_NAME,
            MEDIA_PATH,
            MEDIA_SIZE,
            MEDIA_DURATION,
            MEDIA_WIDTH,
            MEDIA_HEIGHT
    };

    /**
     * Evaluates to the fragment !='image/gif', which is appended directly after the mime type
     * column name.
     */
    private static final String NOT_GIF           = String.format("!='%s'", "image/gif");
    private static final String ORDER_BY          = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";
    private static final Uri    QUERY_URI         = MediaStore.Files.getContentUri("external");

    public MediaLoad(Context context, int type, MediaLoadParams mediaLoadParams) {
        super(context);
        setUri(QUERY_URI);
        setProjection(FILE_PROJECTION);
        setSortOrder(ORDER_BY);

        // With 0 and 0 the range becomes 0 to Long.MAX_VALUE, giving "0<= duration and duration
        // <=9223372036854775807", which keeps any non-negative duration.
        final String duration = getDurationCondition(0, 0);

        // Any other type sets no selection, so the query returns every row of the files table,
        // with only the URI, projection and order applied.
        switch (type) {
            case 0: // 图片和视频
                // SQL binds AND tighter than OR, so the duration range applies only to the video
                // argument and images match on type alone. The two ? are filled in order from the
                // array below.
                String selection = "(" +
                                   MEDIA_TYPE + "=? OR " +
                                   MEDIA_TYPE + "=? AND " + duration +
                                   ") AND " + MEDIA_SIZE + ">0";
                setSelection(selection);
                setSelectionArgs(new String[]{String.valueOf(MEDIA_TYPE_IMAGE), String.valueOf(MEDIA_TYPE_VIDEO)});
                break;
            case 1: // 图片
                // When isNeedGif is false, rows with mime type image/gif are excluded.
                // mediaLoadParams must not be null here.
                selection = MEDIA_TYPE + "=? AND " +
                                   MEDIA_SIZE + ">0" +
                                   (mediaLoadParams.isNeedGif() ? "" : (" AND " + MEDIA_MIME_TYPE + NOT_GIF)) //根据mimeType来判断是否去掉gif
                        ;
                setSelection(selection);
                setSelectionArgs(getMediaType(MEDIA_TYPE_IMAGE));
                break;
            case 2: // 视频
                selection = MEDIA_TYPE + "=? AND " +
                                   MEDIA_SIZE + ">0 AND " +
                                   duration;
                setSelection(selection);
                setSelectionArgs(getMediaType(MEDIA_TYPE_VIDEO));
                break;
            case 3: // 音频
                // Audio uses the same duration range as video; only the media type argument
                // separates the two.
                selection = MEDIA_TYPE + "=? AND " +
                                   MEDIA_SIZE + ">0 AND " +
                                   duration;
                setSelection(selection);
                setSelectionArgs(getMediaType(MEDIA_TYPE_AUDIO));
                break;

        }

    }

    private static String[] getMediaType(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }


    /**
     * 生成时长的筛选语句
     */
    private String getDurationCondition(long maxDuration, long minDuration) {
        // Non-positive limits mean no bound: a minimum of 0 and a maximum of Long.MAX_VALUE.
        minDuration = minDuration <= 0 ? 0 : minDuration;
        maxDuration = maxDuration <= 0 ? Long.MAX_VALUE : maxDuration;
        return minDuration + "<= " + MEDIA_DURATION + " and " + MEDIA_DURATION + " <=" + maxDuration;
    }

    @Override
    public Cursor loadInBackground() {
        return super.loadInBackground();
    }

    private static boolean beforeAndroidQ() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
