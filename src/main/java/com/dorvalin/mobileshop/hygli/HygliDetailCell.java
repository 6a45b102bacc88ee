/*
 * A price row view built from XML, since only the inflation constructor exists, whose init fills a
 * label, a price and a left-hand icon.
 */
package com.dorvalin.mobileshop.hygli;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvalin.djhyuan.R;

public class HygliDetailCell extends LinearLayout {
    public TextView specPriceName;
    public TextView specPrice;
    public FrameLayout specification_layout_two;
    private Context mContext;

    public HygliDetailCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child views are looked up on the first call and kept in the fields; a null string leaves
     * that text as it was, and draw_int -1 skips the icon.
     */
    public void init(String priceNameStr, String priceStr,int draw_int) {
        if (specPriceName == null)
            specPriceName = (TextView) findViewById(R.id.specPriceName);
      
        if (specPrice == null)
            specPrice = (TextView) findViewById(R.id.specPrice);


        if ( priceNameStr != null  ) {
            specPriceName.setText(priceNameStr );
        }
        
        if(-1!=draw_int){
            final Drawable  logoIcon = getResources().getDrawable(draw_int);
            // setCompoundDrawables draws only within the bounds already set, so the icon is first
            // sized to its minimum width and height.
            logoIcon.setBounds(0, 0,
                    logoIcon.getMinimumWidth(), logoIcon.getMinimumHeight());
                specPriceName.setCompoundDrawables(logoIcon, null, null, null);
        }
        
        
        if (priceStr  != null) {
            specPrice.setText(priceStr );
        }
    }

}
