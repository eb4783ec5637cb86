/*
 * Lists the crop aspect ratios offered for editing. Each one pairs a width:height proportion with
 * a title string and two icons, one for the normal state and one for the selected state. Free and
 * Origin carry 0:0, so ratio() gives float NaN for them, because 0f / 0 is NaN.
 */
package com.fenvaro.photos.imageprocs;

import com.fenvaro.lib.photos.imageprocs.R;

public enum CropRatio {
    /**
     * The 0, 0 pair marks an entry that has no fixed proportion.
     */
    Free(0, 0, R.string.imgprocs_cropSquare, R.drawable.ic_radio_free, R.drawable.ic_radio_free_on),
    Origin(0, 0, R.string.imgprocs_cropOrigin, R.drawable.ic_radio_photo, R.drawable.ic_radio_photo_on),
    OneToTwo(1, 2, R.string.imgprocs_crop12, R.drawable.ic_corp_1_2, R.drawable.ic_corp_1_2_on),
    TwoToOne(2, 1, R.string.imgprocs_crop21, R.drawable.ic_corp_2_1, R.drawable.ic_corp_2_1_on),
    OneToOne(1, 1, R.string.imgprocs_cropSquare, R.drawable.ic_radio_1_1, R.drawable.ic_radio_1_1_on),
    TwoToThree(2, 3, R.string.imgprocs_crop23, R.drawable.ic_radio_2_3, R.drawable.ic_radio_2_3_on),
    ThreeToTwo(3, 2, R.string.imgprocs_crop32, R.drawable.ic_radio_3_2, R.drawable.ic_radio_3_2_on),
    ThreeToFour(3, 4, R.string.imgprocs_crop34, R.drawable.ic_radio_3_4, R.drawable.ic_radio_3_4_on),
    FourToThree(4, 3, R.string.imgprocs_crop43, R.drawable.ic_radio_4_3, R.drawable.ic_radio_4_3_on),
    FourToFive(4, 5, R.string.imgprocs_crop45, R.drawable.ic_radio_4_5, R.drawable.ic_radio_4_5_on),
    FiveToFour(5, 4, R.string.imgprocs_crop54, R.drawable.ic_radio_5_4, R.drawable.ic_radio_5_4_on),
    NineToSixteen(9, 16, R.string.imgprocs_crop916, R.drawable.ic_radio_9_16, R.drawable.ic_radio_9_16_on),
    SixteenToNine(16, 9, R.string.imgprocs_crop169, R.drawable.ic_radio_16_9, R.drawable.ic_radio_16_9_on);

    public final int width;
    public final int height;
    public final int resTitleId;
    public final int resIconId;
    //是  选中 的icon
    public int resSelectIconId;

    CropRatio(int width, int height, int resTitleId, int resIconId, int resId) {
        this.width = width;
        this.height = height;
        this.resTitleId = resTitleId;
        this.resIconId = resIconId;
        this.resSelectIconId = resId;
    }

    /**
     * Multiplying by 1f forces float division. ThreeToFour gives 3f / 4 = 0.75, where int 3 / 4
     * would be 0. Values above 1 are landscape; SixteenToNine is about 1.778.
     */
    public float ratio() {
        return width * 1f / height;
    }

}
