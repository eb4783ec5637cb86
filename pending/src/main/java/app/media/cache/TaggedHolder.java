/*
 * Packs several unrelated helpers into one class whose two untyped slots, primary and secondary,
 * change meaning with kind, which is fixed by whichever constructor ran. Each interface method
 * casts the slots to the types its matching constructor stored, so calling a method on a holder
 * built for another purpose fails with a ClassCastException. The pieces cover text classification
 * for a TextView, a URL with SQL arguments or a result callback, bitmap encoding and cache
 * wrapping, and a hex keyset in shared preferences. They also cover pair-style equality,
 * cubic-spline curve sampling, and moving media files into a private directory while keeping DAO
 * rows in step.
 */
package app.media.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

import com.fenvaro.photos.gallery.data.bean.FeaturedImageItem;
import com.fenvaro.photos.gallery.data.bean.FeaturedVideoItem;
import com.fenvaro.photos.gallery.data.bean.ImageItem;
import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;
import com.google.android.play.core.appupdate.p_2;
import com.google.android.play.core.appupdate.q_2;

import engine.LoadJob;
import engine.ResourceRef;

import java.io.CharConversionException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.tasks.LoadError;
import app.tasks.LoadFailureListener;
import app.tasks.ValueSink;

import app.gallery.dao.MediaDao;
import app.storage.StorageUtils;
import app.gallery.data.AlbumClickListener;
import app.gallery.data.UpdateFlags;
import app.media.worker.AppUtils;

import bitmap.PooledBitmap;
import checks.KotlinIntrinsics;
import collection.CompactMap;
import encoder.LoadKey;
import encoder.LoadOptions;
import encoder.ResourceWriter;
import memory.BitmapCache;
import pairs.Pair2;
import pool.BitmapPool;
import provider.Provider;
import registry.ServiceRegistry;
import remote.PrefsWriter;
import remote.ResultCallback;
import sqlite.SqlProgram;
import sqlite.SqlQuery;
import tags.ConstructorTag;
import util.Logger;
import util.SizeUtils;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Kinds set by the constructors: 0 holds an event bus and an event, 1 a TextView, 2 a URL and SQL
 * arguments, 5 a bitmap pool and an encoder, 7 a media DAO and a content resolver, 8 a
 * control-point array, 9 a URL and a result callback, 10 a context and a preference name, 11 two
 * providers, 12 shared preferences and a key name, and 13 a bitmap cache and a key comparator. The
 * (int, ConstructorTag) constructor takes kind from its argument, and kind 3 switches equals,
 * hashCode and toString to pair behaviour.
 */
public class TaggedHolder implements SqlQuery, ResourceWriter, LoadFailureListener, ValueSink, Provider, BitmapCache {
    public Object primary;
    public Object secondary;

    /**
     * Only equals, hashCode and toString read kind; every other method relies on the slot types
     * instead of checking it.
     */
    public int kind;

    /**
     * Kind 1: the TextView goes in primary, and secondary stays null unless set elsewhere, so
     * getTextClassifier falls back to the system service.
     */
    public TaggedHolder(TextView tv) {
        kind = 1;
        primary = tv;
    }

    /**
     * Returns the classifier in secondary when one is set. Otherwise it asks the view's context
     * for TextClassificationManager on every call, without storing the result, and answers
     * TextClassifier.NO_OP when that service is unavailable.
     */
    public TextClassifier getTextClassifier() {
        TextClassifier textClassifier = (TextClassifier) secondary;

        if (textClassifier == null) {
            final Context context = ((TextView) primary).getContext();

            final TextClassificationManager tcm = context.getSystemService(
                    TextClassificationManager.class);
            if (tcm != null) {
                return tcm.getTextClassifier();
            } else {
                return TextClassifier.NO_OP;
            }
        }

        return textClassifier;
    }

    /**
     * Kind 8: primary ends as dim control points, each starting at (0, 0) because new double
     * arrays are zero-filled; setControlPoint fills them before interpolateCurve reads them.
     */
    public TaggedHolder(int dim) {
        this.kind = 8;
        primary = new double[6][2];
        primary = new double[dim][2];
    }

    /**
     * Kind 11: both slots hold providers that a() reads on every call.
     */
    public TaggedHolder(Provider contextProvider, Provider serviceProvider) {
        kind = 11;
        primary = contextProvider;
        secondary = serviceProvider;
    }

    /**
     * Kind 0: the bus goes in primary and the event object in secondary.
     */
    public TaggedHolder(EventBusHolder bus, Object event) {
        this.kind = 0;
        this.primary = bus;
        this.secondary = event;
    }

    /**
     * Kind comes straight from i. Kind 4 gets two empty HashMaps that getMap chooses between, kind
     * 6 gets an empty AtomicReference and an empty CompactMap, and any other value, including 3,
     * leaves both slots null.
     */
    public TaggedHolder(int i, ConstructorTag tag) {
        this.kind = i;
        if (i != 4) {
            if (i == 6) {
                this.primary = new AtomicReference();
                this.secondary = new CompactMap();
            }
        } else {
            this.primary = new HashMap();
            this.secondary = new HashMap();
        }
    }

    /**
     * Kind 2. args is stored in secondary for bindArgs.
     */
    public TaggedHolder(String url, Object[] args) {
        kind = 2;
        primary = url;
        secondary = args;
    }

    /**
     * Returns primary as the URL; this holds for kinds 2 and 9, whose constructors store a String
     * there.
     */
    @Override
    public String getUrl() {
        return (String)primary;
    }

    @Override
    public void onLoadFailed(LoadError e) {
        String url = (String)primary;
        String error = e.toString();
        // The 21 passed in matches the fixed text appended below, the 20-character prefix plus one
        // newline; StringBuilder grows on its own if the estimate falls short.
        StringBuilder sb = new StringBuilder(SizeUtils.addLength(error, SizeUtils.addLength(url, 21)));
        sb.append("Failed to load URL: ");
        sb.append(url);
        sb.append("\n");
        sb.append(error);
        // After logging, the failure reaches the kind-9 callback in secondary as onResult(null),
        // so callers see a null result rather than an exception.
        Logger.d(sb.toString());

        ((ResultCallback)secondary).onResult(null);
    }

    public TaggedHolder(String url) {
        this(url, (Object[])null);
    }

    /**
     * Kind 5: the pool and the delegate encoder that encode and getEncoder use together.
     */
    public TaggedHolder(BitmapPool pool, ResourceWriter encoder) {
        kind = 5;
        primary = pool;
        secondary = encoder;
    }

    /**
     * Kind 13: wraps another BitmapCache, and the comparator decides which existing keys count as
     * duplicates in put.
     */
    public TaggedHolder(BitmapCache cache, Comparator keyComparator) {
        kind = 13;
        primary = cache;
        secondary = keyComparator;
    }

    /**
     * The scan holds the wrapped cache's monitor and stops at the first key for which compare
     * returns 0, so each call evicts at most one older entry before the new bitmap goes in. The
     * value returned is the wrapped cache's own put result.
     */
    @Override
    public boolean put(String o, Bitmap bitmap) {
        // Remove any cached entry whose key the comparator considers equal to the new one.
        synchronized ((BitmapCache)primary) {
            String deletable = null;
            for (String dimKey : ((BitmapCache)primary).keys()) {
                if (((Comparator<String>)secondary).compare(o, dimKey) == 0) {
                    deletable = dimKey;
                    break;
                }
            }
            if (deletable != null) {
                ((BitmapCache)primary).remove(deletable);
            }
        }

        return ((BitmapCache)primary).put(o, bitmap);
    }

    @Override
    public Bitmap getCachedBitmap(String o) {
        return ((BitmapCache)primary).getCachedBitmap(o);
    }

    /**
     * Encoder choice is left entirely to the delegate writer in secondary.
     */
    @Override
    public com.bumptech.glide.load.c_2 getEncoder(LoadOptions options) {
        return ((ResourceWriter)secondary).getEncoder(options);
    }

    /**
     * Expects data to be a ResourceRef whose get() yields a BitmapDrawable, and any other object
     * throws ClassCastException. The bitmap is wrapped in a PooledBitmap tied to the pool in
     * primary, so the delegate encoder in secondary receives that pooled wrapper instead of the
     * drawable.
     */
    @Override
    public boolean encode(Object data, File file, LoadOptions options) {
        ResourceRef drawable = (ResourceRef)data;
        Bitmap bitmap = ((BitmapDrawable)drawable.get()).getBitmap();
        PooledBitmap daddy = new PooledBitmap(bitmap, (BitmapPool)primary);
        return ((ResourceWriter)secondary).encode(daddy, file, options);
    }

    @Override
    public Bitmap remove(String o) {
        return ((BitmapCache)primary).remove(o);
    }

    @Override
    public void clear() {
        ((BitmapCache)primary).clear();
    }

    /**
     * Kind 10: the context and preference name that storeValue passes on.
     */
    public TaggedHolder(final Context context, final String prefName) {
        kind = 10;
        primary = context;
        secondary = prefName;
    }

    /**
     * Kind 12: resolves the preferences once, from the application context. It uses the default
     * shared preferences when prefFileName is null and otherwise the named file opened in mode 0,
     * Context.MODE_PRIVATE. secondary keeps the key under which readKeyset looks up the hex
     * string.
     */
    public TaggedHolder(Context context, String keysetName, String prefFileName) {
        kind = 12;
        secondary = keysetName;
        Context applicationContext = context.getApplicationContext();
        if (prefFileName == null) {
            primary = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        } else {
            primary = applicationContext.getSharedPreferences(prefFileName, 0);
        }
    }

    /**
     * Passes the kind-10 context and name from the slots, with the given hex string, to the static
     * PrefsWriter.writeValue.
     */
    @Override
    public void storeValue(final String hexEncodedKey) {
        final PrefsWriter prefsWriter = ServiceRegistry.INSTANCE.prefsWriter;
        PrefsWriter.writeValue((Context) primary, (String) secondary, hexEncodedKey);
    }

    /**
     * Reads the hex string stored under the secondary key and decodes it to bytes. A missing value
     * throws FileNotFoundException, which the catches below do not intercept because it is neither
     * a ClassCastException nor an IllegalArgumentException. A stored value that is not a String,
     * or an IllegalArgumentException raised while decoding, ends in CharConversionException
     * instead.
     */
    public byte[] readKeyset() throws CharConversionException, FileNotFoundException {
        try {
            final String string = ((SharedPreferences) primary).getString((String) secondary, (String) null);
            if (string != null) {
                return AppUtils.hexToBytes(string);
            }
            final StringBuilder sb = new StringBuilder();
            sb.append("can't read keyset; the pref value ");
            sb.append((String) secondary);
            sb.append(" does not exist");
            throw new FileNotFoundException(sb.toString());
        } catch (final ClassCastException cause) {}
        catch (final IllegalArgumentException ex) {}
        final StringBuilder sb2 = new StringBuilder();
        sb2.append("can't read keyset; the pref value ");
        sb2.append((String) secondary);
        sb2.append(" is not a valid hex string");
        throw new CharConversionException(sb2.toString());
    }

    /**
     * Kind 9: primary holds the String returned by getUrl, and secondary the callback that
     * onLoadFailed reports to.
     */
    public TaggedHolder(String prefFileName, ResultCallback prefKey) {
        kind = 9;
        primary = prefFileName;
        secondary = prefKey;
    }

    /**
     * Binds each element of the kind-2 argument array, with element k (0-based) going to parameter
     * k + 1; a null array binds nothing. Type checks run in a fixed order: integral types and
     * booleans become longs (1 or 0) and floats become doubles. So {null, "a", 3, true} binds null
     * at 1, "a" at 2, 3L at 3 and 1L at 4.
     */
    @Override
    public void bindArgs(final SqlProgram statement) {
        final Object[] array = (Object[]) secondary;
        if (array == null) {
            return;
        }
        final int length = array.length;
        int i = 0;
        int index = 0;
        while (i < length) {
            final Object o = array[i];
            // Statement parameters count from 1, hence the offset; index is also the value the
            // error message reports.
            index = i + 1;
            if (o == null) {
                statement.bindNull(index);
            } else {
                if (o instanceof byte[]) {
                    statement.bindBlob(index, (byte[]) o);
                } else {
                    if (o instanceof Float) {
                        statement.bindDouble(index, (double) ((Float) o).floatValue());
                    } else {
                        if (o instanceof Double) {
                            statement.bindDouble(index, (double) o);
                        } else {
                            if (o instanceof Long) {
                                statement.bindLong(index, (long) o);
                            } else {
                                if (o instanceof Integer) {
                                    statement.bindLong(index, (long) ((Integer) o).intValue());
                                } else {
                                    if (o instanceof Short) {
                                        statement.bindLong(index, (long) ((Short) o).intValue());
                                    } else {
                                        if (o instanceof Byte) {
                                            statement.bindLong(index, (long) ((byte) o));
                                        } else {
                                            if (o instanceof String) {
                                                statement.bindString(index, (String) o);
                                            } else {
                                                // A type outside the list, such as a Character,
                                                // throws IllegalArgumentException naming the value
                                                // and its index; earlier elements have already been
                                                // bound by then.
                                                if (!(o instanceof Boolean)) {
                                                    final StringBuilder sb = new StringBuilder();
                                                    sb.append("Cannot bind ");
                                                    sb.append(o);
                                                    sb.append(" at index ");
                                                    sb.append(index);
                                                    sb.append(" Supported types: null, byte[], float, double, long, int, short, byte, string");
                                                    throw new IllegalArgumentException(sb.toString());
                                                }
                                                final long n = ((boolean) o) ? 1L : 0L;
                                                statement.bindLong(index, n);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            ++i;
        }
    }

    /**
     * Builds a new p_2 on every call from the Context returned by the primary object and the value
     * from the secondary provider, cast to q_2; nothing is kept between calls.
     */
    @Override
    public Object a() {
        final Context context = ((com.google.android.play.core.appupdate.j_2) primary).a();
        final Object service = ((Provider) secondary).a();
        return new p_2(context, (q_2) service);
    }


    /**
     * Kind 3 treats the holder as a pair, with secondary as the first element and primary as the
     * second. It equals a Pair2 whose first matches secondary and whose second matches primary,
     * each by identity or equals, where null matches only null. Every other kind keeps Object's
     * identity equality.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = false;
        switch (kind) {
            case 3:
                if (other instanceof Pair2) {
                    Pair2 pair = (Pair2)other;
                    if (pair.first == secondary || pair.first != null&& pair.first.equals(secondary)) {
                        if (pair.second == primary || pair.second != null&& pair.second.equals(primary)) {
                            result = true;
                        }
                        return result;
                    }
                }
                return false;
            default:
                return super.equals(other);
        }
    }

    /**
     * Kind 3 XORs the hash codes of secondary and primary, counting null as 0, so equal pairs hash
     * alike; two null slots give 0. Other kinds use the identity hash.
     */
    @Override
    public int hashCode() {
        switch (kind) {
            case 3:
                int hash = secondary == null ? 0 : secondary.hashCode();
                return hash ^ ((primary != null) ? primary.hashCode() : 0);
            default:
                return super.hashCode();
        }
    }

    /**
     * Kind 3 appends secondary, a space, primary and a closing brace through String.valueOf, so
     * null slots print as null; other kinds use Object's format.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 3: StringBuilder builder = android.support.v4.media.b_2.a("Pair{");
                builder.append(String.valueOf(secondary));
                builder.append(" ");
                builder.append(String.valueOf(primary));
                builder.append("}");
                return builder.toString();
            default:
                return super.toString();
        }
    }


    /**
     * Writes point i into the kind-8 array and resets secondary to null; i must be below the dim
     * given to the constructor, or the array access throws.
     */
    public void setControlPoint(int i, double x, double y) {
        ((double[][])primary)[i][0] = x;
        ((double[][])primary)[i][1] = y;
        secondary = null;
    }


    /**
     * Samples dim points along a natural cubic spline through the control points in primary. The
     * points need strictly increasing x because slopes divide by neighbouring x gaps. At least two
     * points are needed because each sample reads the point after its interval start, and dim must
     * be at least 1 because both end points are written before the loop. Output x values are
     * spaced evenly from the first control x to the last.
     */
    public float[][] interpolateCurve(int dim) {
        float[][] curvePoints = new float[dim][2];

        // Works on a copy, so the control array is only read here.
        double[][] controlPoints = new double[((double[][])primary).length][2];
        for (int index = 0; index < ((double[][])primary).length; index++) {
            controlPoints[index][0] = ((double[][])primary)[index][0];
            controlPoints[index][1] = ((double[][])primary)[index][1];
        }

        int n = controlPoints.length;
        double[][] a = new double[n][3]; // Coefficients matrix
        double[] b = new double[n];      // Results vector
        double[] h = new double[n];      // Second derivatives

        // Builds the tridiagonal system for the second derivatives. End rows keep diagonal 1 and
        // right-hand side 0, which pins both end second derivatives to 0, the natural-spline
        // condition. Inner rows hold the gap-weighted terms and the slope change across point i.
        for (int i = 0; i < n; i++) {
            a[i][1] = 1.0;               // Diagonal
            if (i > 0 && i < n - 1) {
                a[i][0] = (controlPoints[i][0] - controlPoints[i - 1][0]) * 0.16666666666666666;      // Lower diagonal
                a[i][1] = (controlPoints[i + 1][0] - controlPoints[i - 1][0]) * 0.3333333333333333; // Center
                a[i][2] = (controlPoints[i + 1][0] - controlPoints[i][0]) * 0.16666666666666666;      // Upper diagonal
                b[i] = (controlPoints[i + 1][1] - controlPoints[i][1]) / (controlPoints[i + 1][0] - controlPoints[i][0]) - (controlPoints[i][1] - controlPoints[i - 1][1]) / (controlPoints[i][0] - controlPoints[i - 1][0]);
            }
        }

        // Forward elimination of the Thomas algorithm: each row subtracts a multiple of the
        // previous row so that the lower diagonal drops out, and the diagonal and the right-hand
        // side are updated in place.
        for (int i = 1; i < n; i++) {
            double constant = a[i][0] / a[i - 1][1];
            a[i][1] -= constant * a[i - 1][2];
            b[i] -= constant * b[i - 1];
        }

        // Back substitution fills h from the last row upward. For points (0,0), (1,1), (2,0), the
        // inner row reduces to 2/3·h1 = -2, so h = {0, -3, 0}.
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

        // The final sample takes xmax directly rather than through the division, so rounding
        // cannot push it past the last control point; the end points assigned above are rewritten
        // by this loop.
        for (int j = 0; j < curvePoints.length; j++) {
            // Calculate the current x-coordinate for interpolation
            double x = (j == curvePoints.length - 1) ? xmax : xmin + j * (xmax - xmin) / (curvePoints.length - 1);
            int i = 0;

            // Find the interval that x falls into in controlPoints
            for (int k = 0; k < controlPoints.length - 1; k++) {
                // Keeps the last interval that contains x, so a sample lying exactly on an inner
                // control point uses the interval to its right, where t is 0 and the result is
                // that point's y.
                if (x >= controlPoints[k][0] && x <= controlPoints[k + 1][0]) {
                    i = k;
                }
            }

            // This is false only when no interval contained x; i then stays 0, and the else branch
            // outputs control point 1 unchanged.
            if (x <= controlPoints[i + 1][0]) {
                double xi = controlPoints[i][0];
                double xi1 = controlPoints[i + 1][0];
                double yi = controlPoints[i][1];
                double yi1 = controlPoints[i + 1][1];
                double h2 = xi1 - xi;
                // With (0,0), (1,1), (2,0), h = {0, -3, 0} and dim 5, the sample at x = 0.5 has t
                // = u = 0.5. It gives ((0.125 - 0.5)·0 + (0.125 - 0.5)·(-3))·1/6 + 0.5 = 0.6875.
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


    @Override
    public Collection<String> keys() {
        return ((BitmapCache)primary).keys();
    }

    /**
     * For kind 4, true returns the secondary map and false the primary one; the same map object is
     * handed out each time, so changes made through it are seen by later callers.
     */
    public Map<LoadKey, LoadJob<?>> getMap(boolean onlyMutableWorkAllowd) {
        Map<LoadKey, LoadJob<?>> currentJobs = onlyMutableWorkAllowd ? (Map<LoadKey, LoadJob<?>>)secondary
                : (Map<LoadKey, LoadJob<?>>)primary;

        return currentJobs;
    }

    /**
     * Kind 7: the DAO and resolver that moveAndUpdateItems and updateItems rely on.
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
        // Listener calls come in this order: onStart(total), then onProgress(i) once per item with
        // its 0-based index whether or not the item moved, then onComplete. A null listener skips
        // all of them.
        KotlinIntrinsics.checkNotNullParameter(sourceImageItems, "mUpdatedMediaItems");
        List<MediaItem> items = new ArrayList<>();

        if (listener != null) {
            listener.onStart(sourceImageItems.size());
        }

        for (int i = 0; i < sourceImageItems.size(); i++) {
            MediaItem item = sourceImageItems.get(i);

            MediaItem memoryMediaItem = null;
            MediaItem dbMediaItem = null;
            // Pairs each item with its counterpart. A featured item looks up the regular image or
            // video by mediaId for the file work and stays as the row to mirror. A regular image
            // or video looks up its featured row, and any other MediaItem is moved alone. A
            // featured item whose lookup returns null only gets its progress call.
            if (item instanceof FeaturedImageItem) {
                memoryMediaItem = ((MediaDao)primary).getImageItem(item.mediaId);
                dbMediaItem = item;
            } else if (item instanceof FeaturedVideoItem) {
                memoryMediaItem = ((MediaDao)primary).getVideoItem(item.mediaId);
                dbMediaItem = item;
            } else if (item instanceof ImageItem) {
                dbMediaItem = ((MediaDao)primary).getFeaturedImageItem(item.mediaId);
                memoryMediaItem = item;
            } else if (item instanceof VideoItem) {
                dbMediaItem = ((MediaDao)primary).getFeaturedVideoItem(item.mediaId);
                memoryMediaItem = item;
            } else {
                memoryMediaItem = item;
            }

            if (memoryMediaItem != null) {
                ContentResolver contentResolver = (ContentResolver) secondary;
                MediaDao mediaDao = (MediaDao) primary;
                KotlinIntrinsics.checkNotNullParameter(contentResolver, "mContentResolver");
                KotlinIntrinsics.checkNotNullParameter(mediaDao, "mAppMediaDao");
                boolean moveSuccess = false;
                // Items without a path, or whose file is gone, are skipped and left out of the
                // result.
                if (memoryMediaItem.path != null) {
                    String sourcePath = memoryMediaItem.path;
                    KotlinIntrinsics.checkNotNull(sourcePath);
                    File sourceFile = new File(sourcePath);
                    if (sourceFile.exists()) {
                        String targetPath = StorageUtils.privateDir + File.separatorChar + memoryMediaItem.displayName;
                        File targetFile = new File(targetPath);
                        boolean copied = false;
                        try {
                            // Number the name until it no longer collides with an existing file
                            if (targetFile.exists()) {
                                // Numbering starts at 1, with the base name and extension split by
                                // FilenameUtils. If photo.jpg exists, the next try is
                                // photo(1).jpg, then photo(2).jpg; a name without an extension
                                // becomes photo(1).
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
                            // Scoped storage is checked before the SDK level. Under scoped
                            // storage, and on API 30 and later, Files.copy without options copies
                            // the file, leaves the source in place and throws if the target
                            // exists. Below API 30, FileUtils copies the file and the source is
                            // then deleted, which makes it a move.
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
                            // A failed copy is logged, the item is left out of the result and the
                            // loop moves on to the next item.
                            String message = e.getMessage();
                            KotlinIntrinsics.checkNotNull(message);
                            Log.e("MediaObject", message);
                        } catch (NullPointerException e) {
                            String message = e.getMessage();
                            KotlinIntrinsics.checkNotNull(message);
                            Log.e("MediaObject", message);
                        }
                        // A copied file always gets its new localPath. Only without scoped storage
                        // is the item also marked local, saved through the DAO by its image or
                        // video type, and passed to updateMediaStore with the resolver.
                        if (copied) {
                            memoryMediaItem.localPath = targetPath;
                            if (!StorageUtils.isScopedStorage()) {
                                memoryMediaItem.isLocalFile = true;
                                if (memoryMediaItem instanceof ImageItem) {
                                    mediaDao.updateImageItem((ImageItem) memoryMediaItem);
                                } else if (memoryMediaItem instanceof VideoItem) {
                                    mediaDao.updateVideoItem((VideoItem) memoryMediaItem);
                                }
                                memoryMediaItem.updateMediaStore(contentResolver);
                            }
                            moveSuccess = true;
                        }
                    }
                }
                // The featured row copies isLocalFile and localPath from the moved item, so under
                // scoped storage it takes whatever isLocalFile value the item already had.
                if (moveSuccess) {
                    items.add(memoryMediaItem);
                    if (dbMediaItem != null) {
                        dbMediaItem.isLocalFile = memoryMediaItem.isLocalFile;
                        dbMediaItem.localPath = memoryMediaItem.localPath;
                        if (dbMediaItem instanceof FeaturedImageItem) {
                            ((MediaDao)primary).updateFeaturedImageItem((FeaturedImageItem) dbMediaItem);
                        } else if (dbMediaItem instanceof FeaturedVideoItem) {
                            ((MediaDao)primary).updateFeaturedVideoItem((FeaturedVideoItem) dbMediaItem);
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
        KotlinIntrinsics.checkNotNullParameter(sourceImageItems, "mUpdatedMediaItems");
        List<MediaItem> items = new ArrayList<>();

        // True for the whole loop only when scoped storage is off, and reset to false once the
        // loop and the listener callbacks finish.
        UpdateFlags.legacyUpdateRunning = !StorageUtils.isScopedStorage();

        if (listener != null) {
            listener.onStart(sourceImageItems.size());
        }

        for (int i = 0; i < sourceImageItems.size(); i++) {
            MediaItem item = sourceImageItems.get(i);
            MediaItem dbMediaItem = null;

            // The featured row is fetched with the mediaId the item has before relocate runs, so
            // the comparison below can tell whether relocate left the item with a different
            // mediaId. Items that are neither ImageItem nor VideoItem have no featured row to
            // sync.
            if (item instanceof ImageItem) {
                dbMediaItem = ((MediaDao)primary).getFeaturedImageItem(item.mediaId);
            } else if (item instanceof VideoItem) {
                dbMediaItem = ((MediaDao)primary).getFeaturedVideoItem(item.mediaId);
            }

            // relocate receives the resolver and the DAO and reports success; only successful
            // items are returned and have their featured rows touched.
            boolean updateSuccess = item.relocate(((ContentResolver)secondary), ((MediaDao)primary));
            if (updateSuccess) {
                items.add(item);
                if (dbMediaItem != null) {
                    // A changed id means the old featured row no longer matches. A fresh featured
                    // item is built from the relocated item, keeps the old featuredLabel and
                    // replaces the old row by a delete and then an insert; for example, a row for
                    // id 5 gives way to one for id 9 with the same label.
                    if (dbMediaItem.mediaId != item.mediaId) {
                        if (dbMediaItem instanceof FeaturedImageItem) {
                            FeaturedImageItem featuredImageItem = (FeaturedImageItem) dbMediaItem;
                            String featuredLabel = featuredImageItem.featuredLabel;
                            featuredImageItem = new FeaturedImageItem((ImageItem) item);
                            featuredImageItem.featuredLabel = featuredLabel;
                            ((MediaDao)primary).deleteFeaturedImageItem((FeaturedImageItem) dbMediaItem);
                            ((MediaDao)primary).insertFeaturedImageItem((FeaturedImageItem) featuredImageItem);
                        } else if (dbMediaItem instanceof FeaturedVideoItem) {
                            FeaturedVideoItem featuredVideoItem = (FeaturedVideoItem) dbMediaItem;
                            String featuredLabel = featuredVideoItem.featuredLabel;
                            featuredVideoItem = new FeaturedVideoItem((VideoItem) item);
                            featuredVideoItem.featuredLabel = featuredLabel;
                            ((MediaDao)primary).deleteFeaturedVideoItem((FeaturedVideoItem) dbMediaItem);
                            ((MediaDao)primary).insertFeaturedVideoItem((FeaturedVideoItem) featuredVideoItem);
                        }
                    } else {
                        // When the id is unchanged, only the local-file flag and the path are
                        // copied onto the existing row before it is updated.
                        dbMediaItem.isLocalFile = item.isLocalFile;
                        dbMediaItem.localPath = item.localPath;
                        if (dbMediaItem instanceof FeaturedImageItem) {
                            ((MediaDao)primary).updateFeaturedImageItem((FeaturedImageItem) dbMediaItem);
                        } else if (dbMediaItem instanceof FeaturedVideoItem) {

                            ((MediaDao)primary).updateFeaturedVideoItem((FeaturedVideoItem) dbMediaItem);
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
