/*
 * Shows a preference row with a count badge whose value and visibility come from AdsHelper.
 * Binding the row keeps a reference to the badge and fills it at once. refreshCount can be called
 * later to update the same badge without rebinding.
 */
package com.fenvaro.camera.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.fenvaro.cameraapp.R;

import net.fenvaro.android.xmlparser.ads.AdsHelper;

public class PreferenceRecommend extends Preference {
    /**
     * Holds the badge from the most recent bind. It stays null until the first bind, so
     * refreshCount does nothing before then.
     */
    public TextView countView;

    public PreferenceRecommend(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("Recycle")
    public PreferenceRecommend(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutResource(R.layout.preference_recommend);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        countView = (TextView) holder.findViewById(R.id.text_view_count);
        refreshCount();
    }

    public void refreshCount() {
        if (countView != null) {
            // The badge is hidden when AdsHelper hides recommendations or the count is zero or
            // negative. For example, a count of 3 shows "3", and a count of 0 hides it.
            if (AdsHelper.isRecommendHidden() || AdsHelper.getRecommendCount() <= 0) {
                countView.setVisibility(View.GONE);
            } else {
                countView.setVisibility(View.VISIBLE);
                countView.setText(String.valueOf(AdsHelper.getRecommendCount()));
            }
        }
    }
}
