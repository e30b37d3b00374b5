// Stand-in for the AdLantis icon ad view: a plain coloured box where an icon would be.
package jp.adlantis.android;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdlantisIconView extends View {

    public AdlantisIconView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0, 150, 136));
    }
}
