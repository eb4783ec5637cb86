package com.fenvaro.tucamera;

import static com.fenvaro.tucamera.CameraTestSupport.idle;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fenvaro.tucamera.views.record.RecordView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import http.ContentServerRule;
import net.fenvaro.android.xmlparser.ads.AdsHelper;

/** The camera's gift button counts the promoted apps of the gift list on the content server. */
@RunWith(RobolectricTestRunner.class)
public class CameraGiftTest {
    @Rule
    public ContentServerRule server = new ContentServerRule();

    @Test
    public void giftBadgeCountsThePromotedAppsNotInstalled() {
        AdsHelper.serverUrl = "https://promotion.example"; // the content server stands in for it (another test may have moved it)
        RecordView view = CameraTestSupport.start(null).get().recordView;
        long end = System.currentTimeMillis() + 5000;
        while (view.giftCountText.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) idle(50);
        assertEquals(View.VISIBLE, view.giftCountText.getVisibility());
        assertEquals("2", view.giftCountText.getText().toString());
    }
}
