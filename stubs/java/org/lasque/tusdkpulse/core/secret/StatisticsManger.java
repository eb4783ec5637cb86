/* Stand-in for the camera SDK (TuSDK "pulse", renamed), which cannot be had here: written from its callers. */
package org.lasque.tusdkpulse.core.secret;

import org.lasque.tusdkpulse.modules.components.ComponentActType;
import org.lasque.tusdkpulse.modules.view.widget.sticker.StickerData;

/** Counts component actions and sticker uses for the SDK's usage statistics. The statistics server is the SDK maker's; nothing is
 * sent from here, the counts stay in memory. */
public class StatisticsManger {
    private static final java.util.Map<String, Integer> counts = new java.util.HashMap<>();

    public static synchronized void appendComponent(ComponentActType type) {
        if (type != null) counts.merge(type.name(), 1, Integer::sum);
    }

    public static synchronized void appendSticker(StickerData sticker) {
        if (sticker != null) counts.merge("sticker_" + sticker.stickerId, 1, Integer::sum);
    }
}
