/*
 * Draws a preference category header with its own layout. Each time the row is bound, the title
 * view is given the pref_text_color colour and the category's title.
 */
package com.fenvaro.camera.data;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.fenvaro.cameraapp.R;

public class ContactsPreferenceCategory extends PreferenceCategory {


    public ContactsPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout must contain a TextView with id preference_title, or the title is never
        // drawn.
        setLayoutResource(R.layout.item_mycategory);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        CharSequence title = getTitle();
        // With no title, the row is left as the base class bound it.
        if (title == null) {
            return;
        }

        TextView contactTitle = holder.itemView.findViewById(R.id.preference_title);
        if (contactTitle != null) {
            contactTitle.setTextColor(getContext().getResources().getColor(R.color.pref_text_color));
            contactTitle.setText(title);
        }
    }


}
