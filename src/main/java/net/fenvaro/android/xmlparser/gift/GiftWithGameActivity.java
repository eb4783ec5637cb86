package net.fenvaro.android.xmlparser.gift;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.fenvaro.android.xmlparser.ads.AdsHelper;
import net.fenvaro.promotionsdk.R;

import java.util.ArrayList;

import app.launcher.AppLauncher;
import promotionui.GiftAdapter;

/** Recommended apps: the promoted apps of the gift list; a tap opens the app's store page. */
public class GiftWithGameActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_activity_gift_with_game);
        setTitle(R.string.promotion_recommend_title);
        RecyclerView list = findViewById(R.id.rv_gift);
        list.setLayoutManager(new LinearLayoutManager(this));
        GiftAdapter adapter = new GiftAdapter(this, new ArrayList<>(), R.layout.item_exit_gift);
        adapter.itemClickListener = bean -> AppLauncher.launch(this, bean.packageName, getPackageName());
        list.setAdapter(adapter);
        if (AdsHelper.giftApps != null) {
            showApps(adapter);
        } else {
            // Opened before the gift list arrived: the list is loaded for this screen, as the camera does.
            AdsHelper.attach(this, gifts -> showApps(adapter));
        }
    }

    /** Shows the gift list's promoted apps; the recommendations count as seen once they are shown. */
    private boolean showApps(GiftAdapter adapter) {
        adapter.gifts.addAll(AdsHelper.giftApps);
        adapter.notifyDataSetChanged();
        AdsHelper.setRecommendSeen(this);
        return true;
    }
}
