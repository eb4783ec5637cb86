/*
 * Shows a popup with a picture's name, file size, path, dimensions, camera model and exposure
 * data. The constructor does all the work: it resolves the file path, reads EXIF, inflates and
 * sizes the window, then fills the text views. Dimensions come from the decoded size of the URI
 * first, then from the EXIF width and length tags, and last from a Glide bitmap decode that
 * reports through BitmapSizeTarget.
 */
package app.editor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvaro.lib.photos.editor.R;
import com.fenvaro.lib.photos.editor.widget.EnergyCurveView;

import java.io.File;

import app.editor.utils.EditorUtils;
import image.ImageSize;

public class DetailPopup extends PopupWindow {


    public Context context;

    public View view;
    public ExifInterface exif;
    public String path;
    public Uri uri;
    public String iso;
    public Bitmap bitmap;

    public LinearLayout isoLayout, evLayout, modelLayout;
    public EnergyCurveView energyCurve;
    public TextView title, dimension, size, pathText, isoText, shutterText, focalText, evText,
            apertureText, flashText, modelText;

    public int imageWidth, imageHeight, popupWidth;

    /**
     * Needs an Activity for its window manager; the bitmap feeds the energy curve, imageUri the
     * size lookup, and path may be empty.
     */
    public DetailPopup(Activity context, Bitmap bitmap, Uri imageUri, String path) {
        super(context);
        this.context = context;
        this.bitmap = bitmap;
        this.uri = imageUri;
        try {
            // An empty or null path is replaced by the one EditorUtils resolves from the URI.
            if (TextUtils.isEmpty(path)) {
                this.path = EditorUtils.getFilePath(this.context, uri);
            } else {
                this.path = path;
            }

            // When only the EXIF read fails, exif and iso stay null, and the fill step below stops
            // at its first EXIF read after title, size and path are set; the outer catch then logs
            // it.
            exif = new ExifInterface(this.path);
            iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
        } catch (Exception e) {
            // exif is null
        }
        // The popup is 90% of the display width, e.g. 972 px on a 1080 px display.
        popupWidth = (int) (context.getWindowManager().getDefaultDisplay().getWidth() * 0.9f);
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mLayoutInflater.inflate(R.layout.popup_detail, null);
        setContentView(view);
        setWidth(popupWidth);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A background drawable, together with focusable and outside-touchable, lets a tap outside
        // the window dismiss the popup.
        setBackgroundDrawable(new ColorDrawable());

        energyCurve = view.findViewById(R.id.editor_details_energy);
        title = view.findViewById(R.id.editor_details_title);
        dimension = view.findViewById(R.id.editor_details_dimension);
        size = view.findViewById(R.id.editor_detail_size);
        pathText = view.findViewById(R.id.editor_detail_path);
        isoText = view.findViewById(R.id.editor_detail_iso);
        modelText = view.findViewById(R.id.editor_details_model);

        shutterText = view.findViewById(R.id.editor_detail_s);
        focalText = view.findViewById(R.id.editor_detail_focal_length);
        evText = view.findViewById(R.id.editor_detail_ev);
        apertureText = view.findViewById(R.id.editor_detail_f);
        flashText = view.findViewById(R.id.editor_detail_flash);
        isoLayout = view.findViewById(R.id.ll_detail_iso);
        evLayout = view.findViewById(R.id.ll_detail_ev);
        modelLayout = view.findViewById(R.id.ll_detail_model);
        // The curve is drawn from the bitmap passed in, not from the file.
        energyCurve.setBitmap(bitmap);
        try {
            File f = new File(this.path);
            title.setText(f.getName() + "");
            size.setText(EditorUtils.formatFileSize(f.getPath()) + "");
            pathText.setText(this.path + "");

            String exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            String exposureBiasValue = exif.getAttribute(ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
            String focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            String FNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            String flash = exif.getAttribute(ExifInterface.TAG_FLASH);
            String imageLength = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            String imageWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            String datetime = exif.getAttribute(ExifInterface.TAG_DATETIME);
            String model = exif.getAttribute(ExifInterface.TAG_MODEL);
            // The ISO tag decides both the ISO row and the exposure row; the other tags are
            // printed even when missing, as "null" from string concatenation.
            if (iso != null) {
                isoLayout.setVisibility(View.VISIBLE);
                evLayout.setVisibility(View.VISIBLE);
                isoText.setText("ISO: " + iso);
                shutterText.setText("S: " + exposureTime + " s");
                focalText.setText("FL: " + focalLength);
                evText.setText("EV: " + exposureBiasValue);
                apertureText.setText("F: " + FNumber);
                flashText.setText("FLASH: " + flash + "");
            } else {
                isoLayout.setVisibility(View.GONE);
                evLayout.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(model)) {
                modelLayout.setVisibility(View.GONE);
            } else {
                modelLayout.setVisibility(View.VISIBLE);
                modelText.setText(model);
            }
            // Both switches take the same width and height for type 2 and for any other type.
            ImageSize size = EditorUtils.getImageSizeFromUri(context, uri);
            if (size != null) {
                switch (size.type) {
                    case 2:
                        this.imageWidth = size.width;
                        break;
                    default:
                        this.imageWidth = size.width;
                        break;
                }
                switch (size.type) {
                    case 2:
                        this.imageHeight = size.height;
                        break;
                    default:
                        this.imageHeight = size.height;
                        break;
                }
            }
            // A size of 0 on either side, such as 4000 x 0, falls through to the EXIF tags.
            if (this.imageWidth != 0 && imageHeight != 0) {
                dimension.setText(this.imageWidth + " x " + imageHeight);
            } else {
                // The EXIF fallback applies only when the width tag is present and not "0", and it
                // prints width before length.
                if (!TextUtils.isEmpty(imageWidth) && !imageWidth.equals("0"))
                    dimension.setText(imageWidth + " x " + imageLength);
                else {
                    // decode the bitmap to read its size
                    com.bumptech.glide.RequestBuilder<Bitmap> j = com.bumptech.glide.Glide.with(context).asBitmap()
                            .load(this.path);
                    // The decode reports back to this popup through BitmapSizeTarget.
                    j.into(new BitmapSizeTarget(this));
                }
            }
        } catch (Exception e) {
            // Any failure while filling stops the rest of the fill and is only logged, so the
            // popup can still be shown with partial data.
            Log.e("DetailPopup", "initData e=" + e.getMessage());
        }
    }
}
