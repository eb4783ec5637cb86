package gift;

import java.util.ArrayList;

public interface GiftLoadListener {
    boolean onGiftsLoaded(ArrayList<GiftItem> gifts);
}
