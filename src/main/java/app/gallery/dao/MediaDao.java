/*
 * Declares the gallery database's reads and writes for images, videos and their featured rows,
 * plus one method with a body that builds an album from what those reads return. findAlbumByPath
 * combines getVisibleImages and getVideos, keeps the items whose file sits directly in the given
 * folder, and counts images and videos separately. When called on the main thread it runs itself
 * again on a new thread and blocks until that thread answers.
 */
package app.gallery.dao;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import com.fenvaro.photos.gallery.data.bean.AlbumItem;
import com.fenvaro.photos.gallery.data.bean.MediaItem;

/**
 * Room DAO of the gallery database (cgallery-db); {@link MediaDaoImpl} is its generated implementation.
 */
public interface MediaDao {
    void handleVideos(List<? extends VideoItem> list);
    List<ImageItem> getAddressedImages();
    List<VideoItem> getVideosWithoutAddress();
    int countRecycledVideosSince(long date);
    List<VideoItem> getAddressedVideos();
    void handleFeaturedVideo(FeaturedVideoItem item);
    void updateVideos(List<? extends VideoItem> list);
    void insertImage(ImageItem item);
    List<VideoItem> getPopularVideos();
    int countPrivateImages();
    List<VideoItem> getLocatedVideos();
    List<ImageItem> getPopularImages();
    FeaturedVideoItem getFeaturedVideo(int id);
    void insertFeaturedImages(List<FeaturedImageItem> items);
    void updateVideo(VideoItem item);
    void updateFeaturedImage(FeaturedImageItem item);
    FeaturedImageItem getFeaturedImageById(int id);
    List<FeaturedImageItem> getPublicFeaturedImages();
    List<ImageItem> getExpiredRecycledImages(long expireTimeInMillis);
    List<FeaturedVideoItem> getPublicFeaturedVideos();
    void insertFeaturedImages2(List<FeaturedImageItem> featuredImages);
    List<ImageItem> getGeotaggedImages();
    int countRecycledSince(long recentTime);
    List<VideoItem> getPrivateVideos();
    VideoItem findVideoById(int videoId);
    VideoItem findVideoByLongId(long videoId);
    List<ImageItem> getImagesWithoutAddress();
    void updateFeaturedImage2(FeaturedImageItem item);
    void deleteAll();
    List<ImageItem> getFavoriteImages();
    List<VideoItem> getVideos();
    void insertVideos2(List<? extends VideoItem> item);
    List<ImageItem> getPrivateImages();
    void deleteImages(List<? extends ImageItem> imageItems);
    void deleteFeaturedImages(List<FeaturedImageItem> images);
    ImageItem findImageItem(int id);
    ImageItem findImageItemById(long id);
    void insertFeaturedVideo2(FeaturedVideoItem featuredVideo);
    void deleteImage(ImageItem imageItem);
    void insertFeaturedVideos(List<FeaturedVideoItem> videoItems);
    List<ImageItem> getVisibleImages();
    void updateImage(ImageItem imageItem);
    void insertVideo(VideoItem videoItem);
    void updateVideo2(VideoItem videoItem);
    void insertImages(List<? extends ImageItem> imageItems);
    List<VideoItem> getExpiredRecycledVideos(long maxRecycledDate);
    void deleteFeaturedVideo(FeaturedVideoItem item);
    void clear();
    List<VideoItem> getFavoriteVideos();
    List<ImageItem> getRecycledImages(long time);
    void insertFeaturedImage(FeaturedImageItem item);
    List<VideoItem> getRecycledVideos(long time);
    void deleteFeaturedVideos(List<FeaturedVideoItem> items);
    int getPrivateVideoCount();
    void deleteVideo(VideoItem videoItem);
    void deleteVideos(List<? extends VideoItem> videoItems);
    void updateImages(List<? extends ImageItem> imageItems);
    void updateFeaturedImages(List<? extends FeaturedImageItem> items);
    void updateFeaturedVideos(List<? extends FeaturedVideoItem> items);
    void updateFeaturedVideo(FeaturedVideoItem item);
    void deleteFeaturedImage(FeaturedImageItem item);

    /**
     * The album (folder) at path, made from its first visible image or video and counting them; null when the
     * folder holds none.
     */
    default AlbumItem findAlbumByPath(String path) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Room refuses queries on the main thread, from which the camera asks.
            FutureTask<AlbumItem> task = new FutureTask<>(() -> findAlbumByPath(path));
            // The recursive call runs on a fresh thread with no looper, so myLooper there is not
            // the main looper and that call takes the scanning path below instead of spawning
            // again.
            new Thread(task).start();
            try {
                // get blocks the calling thread until the scan ends; any failure, including
                // interruption or an exception thrown by the scan, returns null, which is the same
                // answer as a folder with no media.
                return task.get();
            } catch (Exception e) {
                return null;
            }
        }
        AlbumItem album = null;
        // Images go first in the combined list, so a folder holding any visible image takes its
        // album from the first matching image in getVisibleImages order; only a folder holding
        // nothing but videos takes it from a video.
        List<MediaItem> media = new ArrayList<>(getVisibleImages());
        media.addAll(getVideos());
        for (MediaItem item : media) {
            // Matching compares the exact parent directory string, so files in subfolders don't
            // count and items with no file path are skipped; for example, path "/a/b" matches
            // "/a/b/x.jpg" but neither "/a/b/c/y.jpg" nor a path given as "/a/b/".
            if (item.filePath == null || !path.equals(new File(item.filePath).getParent())) {
                continue;
            }
            if (album == null) {
                album = new AlbumItem(item);
            }
            // Each image adds one to itemCount and each other item, which here is a video, adds
            // one to subItemCount, including the item the album was built from.
            if (item instanceof ImageItem) {
                album.itemCount.incrementAndGet();
            } else {
                album.subItemCount.incrementAndGet();
            }
        }
        return album;
    }
}
