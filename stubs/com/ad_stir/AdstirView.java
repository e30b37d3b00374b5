// Stand-in for the AdStir banner view: a plain coloured box where the banner would be.
package com.ad_stir;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdstirView extends View {

    public AdstirView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(255, 193, 7));
    }
}
