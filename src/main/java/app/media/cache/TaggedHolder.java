/*
 * Holds either a kind-8 control-point array for spline sampling or a kind-7 media DAO plus content
 * resolver for batch file moves, in untyped slots whose meaning depends on the constructor used.
 * moveAndUpdateItems copies each item's file into StorageUtils.privateDir under a name that does
 * not collide, then updates the regular and featured DAO rows. updateItems hands relocation to
 * each item, then rewrites or replaces its featured row. setControlPoint fills the array that
 * interpolateCurve reads to sample a natural cubic spline, and each method casts the slots without
 * checking kind.
 */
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
     * Kind 8: primary ends as dim zero-filled points, (0, 0) each, until setControlPoint writes
     * them.
     */
    public TaggedHolder(int dim) {
        this.kind = 8;
        primary = new double[6][2];
        primary = new double[dim][2];
    }

    /**
     * Kind 7: both media methods below need this constructor.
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
        // The listener gets onStart with the list size, onProgress with each 0-based index even
        // for items that failed, and finally onComplete.
        Intrinsics.checkNotNullParameter(sourceImageItems, "mUpdatedMediaItems");
        List<MediaItem> items = new ArrayList<>();

        if (listener != null) {
            listener.onStart(sourceImageItems.size());
        }

        for (int i = 0; i < sourceImageItems.size(); i++) {
            MediaItem item = sourceImageItems.get(i);

            MediaItem memoryMediaItem = null;
            MediaItem dbMediaItem = null;
            // Featured items look up their regular image or video to supply the file and are kept
            // as the row to mirror; regular items look up their featured row, and any other
            // MediaItem is handled alone.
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
                // No filePath, or a missing source file, means the item is skipped and not
                // returned.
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
                                // For example, if clip.mp4 is taken, clip(1).mp4 is tried, then
                                // clip(2).mp4, until a free name is found.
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
                            // Scoped storage is checked first. Build.VERSION_CODES.R is API 30, so
                            // below it FileUtils copies the file and then removes the source.
                            // Otherwise Files.copy leaves the source in place and throws if the
                            // target exists.
                            if (StorageUtils.isScopedStorage()) {
                                Path source = sourceFile.toPath();
                                Path target = targetFile.toPath();
                                Files.copy(source, target, new CopyOption[0]);
                            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                FileUtils.copyFile(sourceFile, targetFile);
                                FileUtils.deleteQuietly(sourceFile);
                            } else {
                                Path source = sourceFile.toPath();
                                Path target = targetFile.toPath();
                                Files.copy(source, target);
                            }
                            copied = true;
                        } catch (IOException e) {
                            // Copy errors are only logged; the item is left out of the result.
                            String message = e.getMessage();
                            Intrinsics.checkNotNull(message);
                            Log.e("MediaObject", message);
                        } catch (NullPointerException e) {
                            String message = e.getMessage();
                            Intrinsics.checkNotNull(message);
                            Log.e("MediaObject", message);
                        }
                        // localPath is set for every copied file. Only without scoped storage is
                        // the item marked local, updated through the DAO by its type, and then has
                        // delete called with the resolver.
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
                // The featured row takes the moved item's local flag and path so that both rows
                // point at the same copy.
                if (moveSuccess) {
                    items.add(memoryMediaItem);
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

        // Set only when scoped storage is off, and cleared after onComplete.
        UpdateFlags.legacyUpdateRunning = !StorageUtils.isScopedStorage();

        if (listener != null) {
            listener.onStart(sourceImageItems.size());
        }

        for (int i = 0; i < sourceImageItems.size(); i++) {
            MediaItem item = sourceImageItems.get(i);
            MediaItem dbMediaItem = null;

            // Fetched with the pre-relocate mediaId, so an id change made by relocate shows up in
            // the comparison below.
            if (item instanceof ImageItem) {
                dbMediaItem = ((MediaDao)primary).getFeaturedImageById(item.mediaId);
            } else if (item instanceof VideoItem) {
                dbMediaItem = ((MediaDao)primary).getFeaturedVideo(item.mediaId);
            }

            boolean updateSuccess = item.relocate(((ContentResolver)secondary), ((MediaDao)primary));
            if (updateSuccess) {
                items.add(item);
                if (dbMediaItem != null) {
                    // On an id change, the old featured row is deleted and a new one built from
                    // the item is inserted, keeping the old featuredLabel.
                    if (dbMediaItem.mediaId != item.mediaId) {
                        if (dbMediaItem instanceof FeaturedImageItem) {
                            FeaturedImageItem featuredImageItem = (FeaturedImageItem) dbMediaItem;
                            String featuredLabel = featuredImageItem.featuredLabel;
                            featuredImageItem = new FeaturedImageItem((ImageItem) item);
                            featuredImageItem.featuredLabel = featuredLabel;
                            ((MediaDao)primary).deleteFeaturedImage((FeaturedImageItem) dbMediaItem);
                            ((MediaDao)primary).insertFeaturedImage(featuredImageItem);
                        } else if (dbMediaItem instanceof FeaturedVideoItem) {
                            FeaturedVideoItem featuredVideoItem = (FeaturedVideoItem) dbMediaItem;
                            String featuredLabel = featuredVideoItem.featuredLabel;
                            featuredVideoItem = new FeaturedVideoItem((VideoItem) item);
                            featuredVideoItem.featuredLabel = featuredLabel;
                            ((MediaDao)primary).deleteFeaturedVideo((FeaturedVideoItem) dbMediaItem);
                            ((MediaDao)primary).insertFeaturedVideo2(featuredVideoItem);
                        }
                    } else {
                        // Same id: only the local flag and path are refreshed on the existing row.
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

    /**
     * Writes point i, which must be below the constructor's dim, and resets secondary to null.
     */
    public void setControlPoint(int i, double x, double y) {
        ((double[][])primary)[i][0] = x;
        ((double[][])primary)[i][1] = y;
        secondary = null;
    }


    /**
     * Samples dim evenly spaced points of a natural cubic spline through the control points. The
     * points need strictly increasing x and at least two entries, and dim must be at least 1.
     */
    public float[][] interpolateCurve(int dim) {
        float[][] curvePoints = new float[dim][2];

        double[][] controlPoints = new double[((double[][])primary).length][2];
        for (int index = 0; index < ((double[][])primary).length; index++) {
            controlPoints[index][0] = ((double[][])primary)[index][0];
            controlPoints[index][1] = ((double[][])primary)[index][1];
        }

        int n = controlPoints.length;
        double[][] a = new double[n][3]; // Coefficients matrix
        double[] b = new double[n];      // Results vector
        double[] h = new double[n];      // Second derivatives

        // End rows keep diagonal 1 and right-hand side 0, forcing zero curvature at both ends;
        // inner rows relate neighbouring second derivatives to the change in slope.
        for (int i = 0; i < n; i++) {
            a[i][1] = 1.0;               // Diagonal
            if (i > 0 && i < n - 1) {
                a[i][0] = (controlPoints[i][0] - controlPoints[i - 1][0]) * 0.16666666666666666;      // Lower diagonal
                a[i][1] = (controlPoints[i + 1][0] - controlPoints[i - 1][0]) * 0.3333333333333333; // Center
                a[i][2] = (controlPoints[i + 1][0] - controlPoints[i][0]) * 0.16666666666666666;      // Upper diagonal
                b[i] = (controlPoints[i + 1][1] - controlPoints[i][1]) / (controlPoints[i + 1][0] - controlPoints[i][0]) - (controlPoints[i][1] - controlPoints[i - 1][1]) / (controlPoints[i][0] - controlPoints[i - 1][0]);
            }
        }

        // Thomas-algorithm elimination removes the lower diagonal row by row.
        for (int i = 1; i < n; i++) {
            double constant = a[i][0] / a[i - 1][1];
            a[i][1] -= constant * a[i - 1][2];
            b[i] -= constant * b[i - 1];
        }

        // Back substitution solves for the second derivatives; points (0,0), (1,1), (2,0) give h =
        // {0, -3, 0}.
        h[n - 1] = b[n - 1] / a[n - 1][1];
        for (int i = n - 2; i >= 0; i--) {
            h[i] = (b[i] - a[i][2] * h[i + 1]) / a[i][1];
        }

        double xmin = controlPoints[0][0];
        double xmax = controlPoints[controlPoints.length - 1][0];

        // Fill the first and last points
        curvePoints[0][0] = (float)controlPoints[0][0];
        curvePoints[0][1] = (float)controlPoints[0][1];
        curvePoints[curvePoints.length - 1][0] = (float)controlPoints[controlPoints.length - 1][0];
        curvePoints[curvePoints.length - 1][1] = (float)controlPoints[controlPoints.length - 1][1];

        // The last sample is pinned to xmax so that rounding cannot leave it outside the final
        // interval.
        for (int j = 0; j < curvePoints.length; j++) {
            // Calculate the current x-coordinate for interpolation
            double x = (j == curvePoints.length - 1) ? xmax : xmin + j * (xmax - xmin) / (curvePoints.length - 1);
            int i = 0;

            // Find the interval that x falls into in controlPoints
            for (int k = 0; k < controlPoints.length - 1; k++) {
                // The last matching interval wins, so a sample on an inner knot uses the interval
                // to its right and returns that knot's y.
                if (x >= controlPoints[k][0] && x <= controlPoints[k + 1][0]) {
                    i = k;
                }
            }

            // This is false only when no interval matched, which leaves i at 0; the sample then
            // copies control point 1.
            if (x <= controlPoints[i + 1][0]) {
                double xi = controlPoints[i][0];
                double xi1 = controlPoints[i + 1][0];
                double yi = controlPoints[i][1];
                double yi1 = controlPoints[i + 1][1];
                double h2 = xi1 - xi;
                // With h2 = 1, h = {0, -3, 0} and x = 0.5 in the first interval, t = u = 0.5 and
                // the result is 1.125/6 + 0.5 = 0.6875.
                double t = (x - xi) / h2;
                double u = 1.0 - t;
                // Calculate the interpolated y-value using cubic spline interpolation
                double yy = ((u * u * u - u) * h[i] + (t * t * t - t) * h[i + 1]) * (h2 * h2 / 6.0) + (yi * u + yi1 * t);
                curvePoints[j][0] = (float) x;
                curvePoints[j][1] = (float) yy;
            } else {
                // If x lies beyond the found interval, use its upper control point
                curvePoints[j][0] = (float) controlPoints[i + 1][0];
                curvePoints[j][1] = (float) controlPoints[i + 1][1];
            }
        }

        return curvePoints;
    }
}
