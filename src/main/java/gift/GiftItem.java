package gift;

/** One promoted gift (app or game). */
public class GiftItem {
    public String title;
    public String packageName;
    public String iconUrl;
}
