package callback;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Events of a shown rewarded video. */
public interface VideoAdCallback {
    void onVideoAdFinished();

    void onRewardEarned(RewardItem rewardItem);
}
