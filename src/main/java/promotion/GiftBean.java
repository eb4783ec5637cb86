/*
 * Plain data holder for one promoted app. packageName serves as both the launch target and the
 * icon cache file name, and iconUrl may be absolute or relative to the gift list's server.
 */
package promotion;

/** One promoted app of the gift list (/PhotoAppList.xml). */
public class GiftBean {
    public String packageName;
    public String title;
    public String description;
    public String descriptionKey;
    public String iconUrl;

    public GiftBean(String packageName, String title, String description, String descriptionKey, String iconUrl) {
        this.packageName = packageName;
        this.title = title;
        this.description = description;
        this.descriptionKey = descriptionKey;
        this.iconUrl = iconUrl;
    }
}
