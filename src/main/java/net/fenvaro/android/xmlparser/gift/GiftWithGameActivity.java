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
        GiftAdapter adapter = new GiftAdapter(this, AdsHelper.giftApps == null ? new ArrayList<>() : AdsHelper.giftApps,
                R.layout.item_exit_gift);
        adapter.itemClickListener = bean -> AppLauncher.launch(this, bean.packageName, getPackageName());
        list.setAdapter(adapter);
        AdsHelper.setRecommendSeen(this);
    }
}
