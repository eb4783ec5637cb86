package app.media.cache;

import android.content.ContentResolver;
import android.os.Build;
import android.util.Log;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.CopyOption;
import java.nio.file.Path;
import kotlin.collections.CollectionsKt;
import java.util.Collections;

import app.gallery.dao.MediaDao;
import app.storage.StorageUtils;
import app.gallery.data.AlbumClickListener;
import app.gallery.data.UpdateFlags;
import kotlin.jvm.internal.Intrinsics;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Moves media into and out of the app's private folder and updates their rows.
 */
public class TaggedHolder {
    public Object primary;
    public Object secondary;

    public int kind;

    /**
     * Kind 7.
     */
    public TaggedHolder(MediaDao mediaDao, ContentResolver cr) {
        kind = 7;
        primary = mediaDao;
        secondary = cr;
    }

    /**
     * 将[sourceImageItems]移动到应用的[privateDir]目录，并更新[mAppMediaDao]中存放的数据
     *
     * @return 更新好的源图片数据集合，能成功移动文件的文件才会放入集合中
     */
    public List<MediaItem> moveAndUpdateItems(List<? extends MediaItem> sourceImageItems, AlbumClickListener listener) {
        Intrinsics.checkNotNullParameter(sourceImageItems, "mUpdatedMediaItems");
        List<MediaItem> items = new ArrayList<>();

        if (listener != null) {
            listener.onStart(sourceImageItems.size());
        }

        for (int i = 0; i < sourceImageItems.size(); i++) {
            MediaItem item = sourceImageItems.get(i);

            MediaItem memoryMediaItem = null;
            MediaItem dbMediaItem = null;
            // A featured item is paired with its plain in-memory item, and a plain item with its
            // featured row. Any other type is moved with no counterpart.
            if (item instanceof FeaturedImageItem) {
                memoryMediaItem = ((MediaDao)primary).findImageItem(item.mediaId);
                dbMediaItem = item;
            } else if (item instanceof FeaturedVideoItem) {
                memoryMediaItem = ((MediaDao)primary).findVideoById(item.mediaId);
                dbMediaItem = item;
            } else if (item instanceof ImageItem) {
                dbMediaItem = ((MediaDao)primary).getFeaturedImageById(item.mediaId);
                memoryMediaItem = item;
            } else if (item instanceof VideoItem) {
                dbMediaItem = ((MediaDao)primary).getFeaturedVideo(item.mediaId);
                memoryMediaItem = item;
            } else {
                memoryMediaItem = item;
            }

            if (memoryMediaItem != null) {
                ContentResolver contentResolver = (ContentResolver) secondary;
                MediaDao mediaDao = (MediaDao) primary;
                Intrinsics.checkNotNullParameter(contentResolver, "mContentResolver");
                Intrinsics.checkNotNullParameter(mediaDao, "mAppMediaDao");
                boolean moveSuccess = false;
                if (memoryMediaItem.filePath != null) {
                    String sourcePath = memoryMediaItem.filePath;
                    Intrinsics.checkNotNull(sourcePath);
                    File sourceFile = new File(sourcePath);
                    if (sourceFile.exists()) {
                        String targetPath = StorageUtils.privateDir + File.separatorChar + memoryMediaItem.displayName;
                        File targetFile = new File(targetPath);
                        boolean copied = false;
                        try {
                            // Number the name until it no longer collides with an existing file
                            if (targetFile.exists()) {
                                // Collision naming: if "a.jpg" is taken, tries "a(1).jpg",
                                // "a(2).jpg" and so on. A name without an extension gets no dot,
                                // as in "notes(1)". The loop guarantees the copies below never
                                // target an existing file.
                                String extension = FilenameUtils.getExtension(memoryMediaItem.displayName);
                                int counter = 1;
                                do {
                                    targetPath = StorageUtils.privateDir + File.separatorChar
                                            + FilenameUtils.getBaseName(memoryMediaItem.displayName)
                                            + "(" + counter + ")"
                                            + (extension == null || extension.isEmpty() ? "" : "." + extension);
                                    targetFile = new File(targetPath);
                                    counter++;
                                } while (targetFile.exists());
                            }
                            // Under scoped storage, and on SDK 30 and above, the source is copied
                            // and left in place. Only below SDK 30 without scoped storage is the
                            // source deleted after copying.
                            if (StorageUtils.isScopedStorage()) {
                                Path source = sourceFile.toPath();
                                Path target = targetFile.toPath();
                                Files.copy(source, target, new CopyOption[0]);
                            } else if (Build.VERSION.SDK_INT < 30) {
                                FileUtils.copyFile(sourceFile, targetFile);
                                FileUtils.deleteQuietly(sourceFile);
                            } else {
                                Path source = sourceFile.toPath();
                                Path target = targetFile.toPath();
                                Files.copy(source, target);
                            }
                            copied = true;
                        } catch (IOException e) {
                            String message = e.getMessage();
                            Intrinsics.checkNotNull(message);
                            Log.e("MediaObject", message);
                        } catch (NullPointerException e) {
                            String message = e.getMessage();
                            Intrinsics.checkNotNull(message);
                            Log.e("MediaObject", message);
                        }
                        // localPath is always set on success. isLocalFile, the DAO row and
                        // MediaStore are updated only outside scoped storage.
                        if (copied) {
                            memoryMediaItem.localPath = targetPath;
                            if (!StorageUtils.isScopedStorage()) {
                                memoryMediaItem.isLocalFile = true;
                                if (memoryMediaItem instanceof ImageItem) {
                                    mediaDao.updateImage((ImageItem) memoryMediaItem);
                                } else if (memoryMediaItem instanceof VideoItem) {
                                    mediaDao.updateVideo((VideoItem) memoryMediaItem);
                                }
                                memoryMediaItem.delete(contentResolver);
                            }
                            moveSuccess = true;
                        }
                    }
                }
                // Failed items are left out of the result, but progress is still reported for
                // their index.
                if (moveSuccess) {
                    items.add(memoryMediaItem);
                    // Mirrors the new location onto the featured row, so both tables point at the
                    // copied file.
                    if (dbMediaItem != null) {
                        dbMediaItem.isLocalFile = memoryMediaItem.isLocalFile;
                        dbMediaItem.localPath = memoryMediaItem.localPath;
                        if (dbMediaItem instanceof FeaturedImageItem) {
                            ((MediaDao)primary).updateFeaturedImage((FeaturedImageItem) dbMediaItem);
                        } else if (dbMediaItem instanceof FeaturedVideoItem) {
                            ((MediaDao)primary).updateFeaturedVideo((FeaturedVideoItem) dbMediaItem);
                        }
                    }
                }
            }
            if (listener != null) {
                listener.onProgress(i);
            }
        }
        if (listener != null) {
            listener.onComplete();
        }
        return items;
    }

    /**
     * 更新[sourceImageItems]中的数据到[mAppMediaDao]中.
     *
     * @return 更新好的源图片数据集合，更新数据库能成功的图片才会放入集合中
     */
    public List<MediaItem> updateItems(List<MediaItem> sourceImageItems, AlbumClickListener listener) {
        Intrinsics.checkNotNullParameter(sourceImageItems, "mUpdatedMediaItems");
        List<MediaItem> items = new ArrayList<>();

        // Set only outside scoped storage, and cleared after the loop.
        UpdateFlags.legacyUpdateRunning = !StorageUtils.isScopedStorage();

        if (listener != null) {
            listener.onStart(sourceImageItems.size());
        }

        for (int i = 0; i < sourceImageItems.size(); i++) {
            MediaItem item = sourceImageItems.get(i);
            MediaItem dbMediaItem = null;

            // The featured row is looked up before relocate runs, so the lookup uses the item's
            // old mediaId.
            if (item instanceof ImageItem) {
                dbMediaItem = ((MediaDao)primary).getFeaturedImageById(item.mediaId);
            } else if (item instanceof VideoItem) {
                dbMediaItem = ((MediaDao)primary).getFeaturedVideo(item.mediaId);
            }

            boolean updateSuccess = item.relocate(((ContentResolver)secondary), ((MediaDao)primary));
            if (updateSuccess) {
                items.add(item);
                if (dbMediaItem != null) {
                    // If relocate changed the id, the featured row is deleted and re-inserted from
                    // the relocated item. Its featuredLabel is carried over.
                    if (dbMediaItem.mediaId != item.mediaId) {
                        if (dbMediaItem instanceof FeaturedImageItem) {
                            FeaturedImageItem featuredImageItem = (FeaturedImageItem) dbMediaItem;
                            String featuredLabel = featuredImageItem.featuredLabel;
                            featuredImageItem = new FeaturedImageItem((ImageItem) item);
                            featuredImageItem.featuredLabel = featuredLabel;
                            ((MediaDao)primary).deleteFeaturedImage((FeaturedImageItem) dbMediaItem);
                            ((MediaDao)primary).insertFeaturedImage((FeaturedImageItem) featuredImageItem);
                        } else if (dbMediaItem instanceof FeaturedVideoItem) {
                            FeaturedVideoItem featuredVideoItem = (FeaturedVideoItem) dbMediaItem;
                            String featuredLabel = featuredVideoItem.featuredLabel;
                            featuredVideoItem = new FeaturedVideoItem((VideoItem) item);
                            featuredVideoItem.featuredLabel = featuredLabel;
                            ((MediaDao)primary).deleteFeaturedVideo((FeaturedVideoItem) dbMediaItem);
                            ((MediaDao)primary).insertFeaturedVideo2((FeaturedVideoItem) featuredVideoItem);
                        }
                    } else {
                        dbMediaItem.isLocalFile = item.isLocalFile;
                        dbMediaItem.localPath = item.localPath;
                        if (dbMediaItem instanceof FeaturedImageItem) {
                            ((MediaDao)primary).updateFeaturedImage((FeaturedImageItem) dbMediaItem);
                        } else if (dbMediaItem instanceof FeaturedVideoItem) {

                            ((MediaDao)primary).updateFeaturedVideo((FeaturedVideoItem) dbMediaItem);
                        }
                    }
                }
            }
            if (listener != null) {
                listener.onProgress(i);
            }
        }
        if (listener != null) {
            listener.onComplete();
        }
        UpdateFlags.legacyUpdateRunning = false;
        return items;
    }
}
