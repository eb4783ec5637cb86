package gift;

/** One promoted gift (app or game). */
public class GiftItem {
    public String title;
    public String packageName;
    public String iconUrl;

    public GiftItem() {
    }

    public GiftItem(String packageName, String title) {
        this.packageName = packageName;
        this.title = title;
    }
}
