/*
 * Drives the style gallery screens under Robolectric against the local server of LocalServerRule.
 * Each test builds an activity, then uses Host.idleUntil to run the main looper until the server's
 * answers reach the screen. The filter screen is never really started: chooseFilters takes the
 * intent the wall asks it with, edits the filter list in it and hands that back as the activity
 * result. Activities the screens start are caught with Host.nextStarted and built by hand from the
 * caught intent. The upload test then opens a new wall and expects a fourth photo, so it relies on
 * the server keeping the upload for the rest of that test.
 */
package com.solreren.az.showroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.Host;
import com.solreren.az.LocalServerRule;
import com.solreren.az.R;
import com.solreren.az.bean.FiltersBean;
import com.solreren.az.ui.FilterActivity;
import com.solreren.az.ui.StyleGalleryActivity;
import com.solreren.az.ui.StyleGalleryDetailActivity;
import com.solreren.az.ui.StyleGalleryUploadImageActivity;
import com.solreren.az.ui.StyleGalleryUploadSuccessActivity;
import com.solreren.az.widget.StatusLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/**
 * The style gallery: the photo wall with its filters, one photo in detail, and the
 * upload of a photo that then shows on the wall.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleGalleryTest {

    /**
     * A new rule instance, and so a new server on a free port, for every test; JUnit needs the
     * field public to apply it.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /**
     * The list fills asynchronously, so this waits until the adapter holds at least the given
     * count; a larger count also passes, and Host fails the wait after 20 s.
     */
    private StyleGalleryActivity openWall(int photos) {
        StyleGalleryActivity wall = Robolectric.buildActivity(StyleGalleryActivity.class).setup().get();
        RecyclerView list = wall.findViewById(R.id.rv_style_gallery_list);
        Host.idleUntil(photos + " photos", () -> list.getAdapter().getItemCount() >= photos);
        return wall;
    }

    /**
     * Counts the adapter's items, not the rows laid out on screen.
     */
    private static int photos(Activity wall) {
        RecyclerView list = wall.findViewById(R.id.rv_style_gallery_list);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void wallShowsThePhotosAndAFilterNarrowsThem() {
        StyleGalleryActivity wall = openWall(3);
        assertEquals(3, photos(wall));

        // The filter screen answers with "Bridesmaid Dress" chosen.
        chooseFilters(wall, filters -> choose(filters.get(0), "dress_style", 1));
        // The wall reloads after the result arrives, so the count is awaited rather than read at
        // once; it must be exactly 2 of the 3.
        Host.idleUntil("the bridesmaid photos", () -> photos(wall) == 2);
        // The served requests are the failure message, so a failure shows what the server actually
        // got.
        assertTrue(local.server.served().toString(), local.server.served().contains("GET /1.0/style_gallery/list"));
    }

    /** Opens the filter screen from the filter bar and answers it with the filters chosen. */
    private static void chooseFilters(StyleGalleryActivity wall, Consumer<List<FiltersBean>> choice) {
        // The first RecyclerView inside the filter view is the bar, and its first child is the
        // entry that starts FilterActivity for a result.
        ViewGroup bar = firstRecycler(wall.findViewById(R.id.fv_style_gallery_filter));
        bar.getChildAt(0).performClick();
        // Robolectric records the request without launching it; if the click started nothing this
        // is null and the next line fails.
        ShadowActivity.IntentForResult asked = shadowOf(wall).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The list is wrapped in a new ArrayList so the choice can edit it, and an ArrayList is
        // sent back as the extra.
        List<FiltersBean> filters = new ArrayList<>((List<FiltersBean>) asked.intent.getSerializableExtra("filter"));
        choice.accept(filters);
        // The result is matched to the recorded request intent, so the wall's onActivityResult
        // sees its own request.
        shadowOf(wall).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra("filter", new ArrayList<>(filters)));
    }

    /**
     * The key is asserted first, so a change in filter order fails here rather than picking the
     * wrong option; both the filter and its option are marked selected.
     */
    private static void choose(FiltersBean filter, String key, int option) {
        assertEquals(key, filter.getKey());
        filter.setSelected(true);
        filter.getOptions().get(option).setSelected(true);
    }

    @Test
    public void filtersMatchingNoPhotoShowTheNoResultPage() {
        StyleGalleryActivity wall = openWall(3);
        chooseFilters(wall, filters -> {
            choose(filters.get(0), "dress_style", 0); // wedding dress
            choose(filters.get(1), "colors", 1);      // navy blue
        });
        StatusLayout status = wall.findViewById(R.id.status_style_gallery_inner);
        // Option 0 of the first filter and option 1 of the second together match no photo, which
        // the wall shows as NoFilterResult.
        Host.idleUntil("the no-result page", () -> status.getStatus() == StatusLayout.Status.NoFilterResult);
    }

    @Test
    public void tappingAPhotoOpensItsDetail() {
        StyleGalleryActivity wall = openWall(3);
        RecyclerView list = wall.findViewById(R.id.rv_style_gallery_list);
        // Child 0 is the first laid-out photo, expected to carry id "s1".
        list.getChildAt(0).performClick();
        Intent open = Host.nextStarted(wall);
        assertEquals(StyleGalleryDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("s1", open.getStringExtra("id"));

        StyleGalleryDetailActivity detail = Robolectric.buildActivity(StyleGalleryDetailActivity.class, open).setup().get();
        StatusLayout status = detail.findViewById(R.id.status_style_gallery_detail);
        Host.idleUntil("the detail", () -> Shop.texts(detail.getWindow().getDecorView()).contains("Perfect day!"));
        assertTrue(Shop.texts(detail.getWindow().getDecorView()).contains("Anna"));
        // None means no error or empty page covers the loaded detail.
        assertEquals(local.server.served().toString(), StatusLayout.Status.None, status.getStatus());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the form decodes the photo
    public void uploadedPhotoAppearsOnTheWall() throws Exception {
        File photo = File.createTempFile("wedding", ".jpg");
        // A blank 40 by 60 JPEG, passed to the form as a file URI string in the "data" extra.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Intent intent = new Intent().putExtra("data", Uri.fromFile(photo).toString());
        StyleGalleryUploadImageActivity upload =
                Robolectric.buildActivity(StyleGalleryUploadImageActivity.class, intent).setup().get();
        ((EditText) upload.findViewById(R.id.et_style_gallery_upload_caption)).setText("Our garden day");
        ((EditText) upload.findViewById(R.id.et_style_gallery_upload_name)).setText("Lena");
        EditText email = upload.findViewById(R.id.et_style_gallery_upload_email);

        // A malformed email is refused on the form, before anything is sent.
        email.setText("lena@");
        // With "lena@" the submit only shows the email error, before any request.
        upload.findViewById(R.id.btn_style_gallery_upload_submit).performClick();
        assertEquals(View.VISIBLE, upload.findViewById(R.id.tv_style_gallery_upload_email_error).getVisibility());

        email.setText("lena@example.com");
        // The note check is tapped before the valid submit.
        upload.findViewById(R.id.ll_style_gallery_upload_note_check).performClick();
        upload.findViewById(R.id.btn_style_gallery_upload_submit).performClick();
        Intent done = Host.nextStarted(upload);
        assertEquals(StyleGalleryUploadSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(local.server.served().contains("POST /1.0/style_gallery"));

        // Four photos, one more than the wall holds before, means the upload is there; its first
        // row opens that photo's detail.
        StyleGalleryActivity wall = openWall(4);
        RecyclerView list = wall.findViewById(R.id.rv_style_gallery_list);
        list.getChildAt(0).performClick();
        StyleGalleryDetailActivity detail = Robolectric.buildActivity(StyleGalleryDetailActivity.class,
                Host.nextStarted(wall)).setup().get();
        Host.idleUntil("the new photo's detail",
                () -> Shop.texts(detail.getWindow().getDecorView()).contains("Our garden day"));
        assertTrue(Shop.texts(detail.getWindow().getDecorView()).contains("Lena"));
    }

    /**
     * Depth-first in child order; returns the first RecyclerView met, or null when there is none.
     */
    private static RecyclerView firstRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = firstRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
