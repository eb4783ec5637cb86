/*
 * Holds the settings for saving a final picture: target directory, output format, quality, Exif
 * copying and size cap. FinalProcessor reads them in its DRAW step. buildOutputPath turns them
 * into a timestamped file path whose extension matches getMimeType.
 */
package com.fenvaro.photos.imageprocs;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final  class SaveOptions {
    /**
     * Both directories are read from Environment each time an instance is created.
     */
    public String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public String albumDir     = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM) .toString()+"/Camera";
    public String customDir;
    public Uri            exifSourceUri;
    public boolean        exifEnabled  = false;
    public MaxSize        maxSize      = MaxSize.P1920;
    public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public int            quality      = 100;

    static {
        Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ).toString();
    }

    public SaveOptions(String customPath){
        this.customDir = customPath;
    }

    /**
     * Uses customDir when it is set, else albumDir, and tries to create that directory. If that
     * fails it takes albumDir if it exists, then externalRoot, and throws if neither exists. The
     * name is COLLAGE_ followed by the date and time to the second, so two saves in the same
     * second get the same path.
     */
    public String buildOutputPath( long timestamp ) {
        // build output path
        Date             today             = new Date( timestamp);
        SimpleDateFormat.getDateInstance();
        String           date              = new SimpleDateFormat( "'COLLAGE'_yyyyMMdd_HHmmss", Locale.getDefault()).format( today );
        String           outputs;
        if (customDir != null){
            outputs = new StringBuilder( customDir ).toString();
        }else {
            outputs = new StringBuilder( albumDir ).toString();
        }

        File             outputRoot        = new File( outputs );
        if(!outputRoot.exists() && !outputRoot.mkdirs()) {
            outputs = new StringBuilder( albumDir ).toString();
            File outputRoot2 = new File( outputs );
            if(!outputRoot2.exists()) {
                outputs = new StringBuilder( externalRoot ).toString();
                File outputRoot3 = new File( outputs );
                if ( !outputRoot3.exists() ) {
                    throw new IllegalStateException( "Album dir is not exists and mkdirs() failed." );
                }
            }
        }

        StringBuilder dir = new StringBuilder( outputs );
        // 获取原字符串的最后一个字符的值
        char[] lastLetter = new char[1];
        dir.getChars( dir.length() - 1, dir.length(), lastLetter, 0 );
        // A separator is added only when it is missing, so a directory ending in a slash gains no
        // second one.
        if ( (lastLetter[0] == "/".charAt( 0 )) ) {
        } else {
            dir.append(File.separatorChar);
        }
        dir.append( date );
        switch( format ) {
            case PNG:
                dir.append(".png");
                break;
            case WEBP:
                dir.append(".webp");
                break;
            default:
                dir.append(".jpg");
                break;
        }

        return dir.toString();
    }

    public String getMimeType() {
        switch(format)
        {
            case PNG:
                return "image/png";
            case WEBP:
                return "image/webp";
            default:
                return "image/jpeg";
        }
    }

    /**
     * Square size caps. Enum constants are shared, so setPhotoSize changes the cap for every user.
     */
    public enum MaxSize {
        P720(720, 720 ),
        P1024(1024, 1024 ),
        P1080(1080, 1080 ),
        P1660(1660, 1660 ),
        P1920(1920, 1920 ),
        P2048(2048, 2048 ),
        P3200(3200, 3200 ),
        P4096(4096, 4096 );

        private int width;
        private int height;

        MaxSize( int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * The cap bounds the shorter side. For P1920 with SixteenToNine, r is about 1.7778, so h =
         * 1920 and w = (int) 3413.3 = 3413. With OneToOne, r is 1, so both sides are 1920.
         */
        public androidx.core.util.Pair<Integer,Integer> convert( CropRatio ratio ) {
            float r = ratio.ratio();
            int h = r > 1f ? width : (int) ( height * 1 / r );
            int w = r > 1f ? (int) ( width * r ) : height;
            return new androidx.core.util.Pair<Integer,Integer>( w,h );
        }


        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        /**
         * FinalProcessor uses these values as the media row size and falls back to the bitmap's
         * size for a side set to 0.
         */
        public void setPhotoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
