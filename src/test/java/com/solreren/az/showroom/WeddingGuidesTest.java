package com.solreren.az.showroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.Host;
import com.solreren.az.LocalServerRule;
import com.solreren.az.R;
import com.solreren.az.ui.SilhouetteDetailActivity;
import com.solreren.az.ui.SilhouetteGuideActivity;
import com.solreren.az.ui.SpringCollectionActivity;
import com.solreren.az.ui.WeddingDressMiddleActivity;
import com.solreren.az.ui.WeddingFabricFactsActivity;
import com.solreren.az.ui.WeddingGownsActivity;
import com.solreren.az.ui.WeddingSeasonActivity;
import com.solreren.az.ui.WeddingThemeIdeasActivity;
import com.solreren.az.ui.WeddingVeilGuideActivity;
import com.solreren.az.ui.WhatToWearActivity;
import com.solreren.az.widget.StatusLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The wedding guides: each guide screen loads its guides/* page from the local
 * server and shows it; the silhouette guide finds the silhouette for the measurements entered.
 */
@RunWith(RobolectricTestRunner.class)
public class WeddingGuidesTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /** Opens the guide screen, waits for its page and returns the texts it shows. */
    private <T extends Activity> T open(Class<T> type, Intent intent, int statusId, String served) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        StatusLayout status = activity.findViewById(statusId);
        Host.idleUntil(served, () -> local.server.served().contains(served)
                && status.getStatus() != StatusLayout.Status.Loading);
        assertEquals(StatusLayout.Status.None, status.getStatus());
        return activity;
    }

    private static List<String> texts(Activity activity) {
        return Shop.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void weddingDressHubShowsItsSections() {
        Activity a = open(WeddingDressMiddleActivity.class, new Intent(), R.id.status_wedding_dress_middle,
                "GET /1.0/guides/wedding_mid");
        assertTrue(texts(a).toString(), texts(a).contains("Start here"));
    }

    @Test
    public void silhouetteGuideHighlightsTheSilhouetteThatFitsTheMeasurements() {
        SilhouetteGuideActivity a = open(SilhouetteGuideActivity.class, new Intent(), R.id.status_silhouette_guide,
                "GET /1.0/guides/silhouette_guides");
        assertTrue(texts(a).contains("Find Your Silhouette"));
        RecyclerView fields = a.findViewById(R.id.list_find_silhouette_type);
        String[] inches = {"47", "41", "52"}; // bust, waist, hips: only a ball gown fits
        assertEquals(3, fields.getChildCount());
        EditText field = null;
        for (int i = 0; i < inches.length; i++) {
            // A field keeps what was typed once the user moves on from it.
            field = findEditText(fields.getChildAt(i));
            field.requestFocus();
            field.setText(inches[i]);
        }
        field.clearFocus();
        a.findViewById(R.id.btn_find_silhouette_find).performClick();
        RecyclerView shapes = a.findViewById(R.id.list_silhouette_guide);
        Host.idleUntil("a silhouette highlighted", () -> shapes.getChildAt(3).isSelected());
        assertTrue(local.server.served().toString(),
                local.server.served().contains("GET /1.0/guides/find_silhouette"));
        assertFalse(shapes.getChildAt(0).isSelected());
    }

    @Test
    public void silhouetteDetailShowsTheChosenShape() {
        Activity a = open(SilhouetteDetailActivity.class, new Intent().putExtra("data", "mermaid"),
                R.id.status_silhouette_detail, "GET /1.0/guides/silhouette_guides/mermaid");
        assertTrue(texts(a).toString(), texts(a).contains("Mermaid"));
    }

    @Test
    public void springCollectionShowsItsColours() {
        Activity a = open(SpringCollectionActivity.class, new Intent(), R.id.status_spring_collection,
                "GET /1.0/guides/spring_collection");
        assertTrue(texts(a).toString(), texts(a).contains("Dusty Sage"));
    }

    @Test
    public void whatToWearShowsThePartyLooks() {
        Activity a = open(WhatToWearActivity.class, new Intent(), R.id.status_what_to_wear,
                "GET /1.0/guides/what_to_wear");
        assertTrue(texts(a).toString(), texts(a).contains("Mothers"));
    }

    @Test
    public void themeIdeasShowTheThemes() {
        Activity a = open(WeddingThemeIdeasActivity.class, new Intent(), R.id.status_wedding_theme_ideas,
                "GET /1.0/guides/wedding_theme");
        assertTrue(texts(a).toString(), texts(a).contains("Rustic"));
    }

    @Test
    public void veilGuideShowsTheLengths() {
        Activity a = open(WeddingVeilGuideActivity.class, new Intent(), R.id.status_wedding_veil_guide,
                "GET /1.0/guides/wedding_veil_guide");
        assertTrue(texts(a).toString(), texts(a).contains("Cathedral"));
    }

    @Test
    public void gowns101ShowsTheGuidance() {
        Activity a = open(WeddingGownsActivity.class, new Intent(), R.id.status_wedding_gowns,
                "GET /1.0/guides/wedding_dress_101");
        assertTrue(texts(a).toString(), texts(a).contains("Getting started"));
    }

    @Test
    public void seasonGuideShowsTheSeasonAsked() {
        Activity a = open(WeddingSeasonActivity.class, new Intent().putExtra("season", "winter"),
                R.id.status_wedding_season, "GET /1.0/guides/wedding_dress_seasons");
        assertTrue(texts(a).toString(), texts(a).contains("Satin and sleeves"));
    }

    @Test
    public void fabricFactsShowTheFabrics() {
        Activity a = open(WeddingFabricFactsActivity.class, new Intent(), R.id.status_wedding_fabric_facts,
                "GET /1.0/guides/wedding_fabric_facts");
        assertTrue(texts(a).toString(), texts(a).contains("Chiffon"));
    }

    private static EditText findEditText(android.view.View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEditText(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
