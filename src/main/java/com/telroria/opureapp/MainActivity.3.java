package com.telroria.opureapp;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.telroria.opureapp.tool.ScreenUtility;

/**
 * Screen whose side menu views are sized in code from the scale factor r rather than by fixed
 * layout dimensions.
 */
public class MainActivity extends SlidingActivity {

    ImageButton buttonService;

    RelativeLayout filterState1;
    RelativeLayout filterState2;
    RelativeLayout filterState3;
    RelativeLayout filterState4;

    TextView textFilter;
    TextView textFilter1;
    TextView textFilter2;
    TextView textFilter3;
    TextView textFilter4;
    ImageView imageFilterPoint1;
    ImageView imageFilterPoint2;
    ImageView imageFilterPoint3;
    ImageView imageFilterPoint4;

    LinearLayout buttonLayout2;

    ImageButton buttonReset;
    ImageButton buttonCart;

    TextView textLock;

    RelativeLayout lockLayout;
    ToggleButton toggleLock;

    TextView textService;
    TextView textContract;
    TextView textContractInfo;
    TextView textInfo;

    /**
     * Pixels per design unit. It must be set before setSlideSize, since a zero value sizes every
     * view and text to 0 px.
     */
    float r;

    /**
     * Scales the menu views by r. For example, r = 1.5 gives 90 px rows from 60 and 60 px text
     * from 40. The (int) cast truncates, so 60 * 1.33 = 79.8 becomes 79. All fields must already
     * be bound to views.
     */
    public void setSlideSize() {
        Tools.gzlog("MainActivity", "setSlideSize", 1);

        // Parameters are edited in place without requestLayout, so they only show if a layout pass
        // follows this call.
        filterState1.getLayoutParams().height = (int)(r * 60);
        filterState2.getLayoutParams().height = (int)(r * 60);
        filterState3.getLayoutParams().height = (int)(r * 60);
        filterState4.getLayoutParams().height = (int)(r * 60);

        LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams)textFilter.getLayoutParams();
        textFilter.setPadding((int)(r * 20), 0, 0, 0);
        // COMPLEX_UNIT_PX skips density and the user's font scale, so text size follows r alone.
        textFilter.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(r * 40));

        // This cast requires the parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams)textFilter1.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        textFilter1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(r * 40));

        rlparams = (RelativeLayout.LayoutParams)textFilter2.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        textFilter2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(r * 40));

        rlparams = (RelativeLayout.LayoutParams)textFilter3.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        textFilter3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(r * 40));

        rlparams = (RelativeLayout.LayoutParams)textFilter4.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        textFilter4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(r * 40));

        rlparams = (RelativeLayout.LayoutParams)imageFilterPoint1.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        rlparams.width = (int)(r * 20);
        rlparams.height = (int)(r * 20);

        rlparams = (RelativeLayout.LayoutParams)imageFilterPoint2.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        rlparams.width = (int)(r * 20);
        rlparams.height = (int)(r * 20);

        rlparams = (RelativeLayout.LayoutParams)imageFilterPoint3.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        rlparams.width = (int)(r * 20);
        rlparams.height = (int)(r * 20);

        rlparams = (RelativeLayout.LayoutParams)imageFilterPoint4.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        rlparams.width = (int)(r * 20);
        rlparams.height = (int)(r * 20);


        buttonLayout2.getLayoutParams().height = (int)(r * 120);

        buttonReset.getLayoutParams().width  = (int)(r * 98);
        buttonReset.getLayoutParams().height = (int)(r * 98);

        buttonCart.getLayoutParams().width  = (int)(r * 98);
        ViewGroup.LayoutParams cartParams = buttonCart.getLayoutParams();
        cartParams.height = (int)(r * 98);

        textLock.setPadding((int)(r * 20), 0, 0, 0);
        textLock.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(r * 40));

        lockLayout.getLayoutParams().height = (int)(r * 120);

        toggleLock.getLayoutParams().width  = (int)(r * 98);
        toggleLock.getLayoutParams().height = (int)(r * 98);

        textService.setPadding((int)(r * 20), 0, 0, 0);
        textService.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(r * 40));

        rlparams = (RelativeLayout.LayoutParams)textInfo.getLayoutParams();
        rlparams.leftMargin = (int)(r * 20);
        rlparams.topMargin    = (int)(r * 20);
        textInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(r * 40));

        rlparams = (RelativeLayout.LayoutParams)buttonService.getLayoutParams();
        rlparams.rightMargin = (int)(r * 20);
        rlparams.bottomMargin = (int)(r * 100);
        // When ScreenUtility.width_height_ratio exceeds 1.75, the button sits 180 units up instead
        // of 100.
        if ((double)ScreenUtility.width_height_ratio > 1.75)
            rlparams.bottomMargin = (int)(r * 180);
        else
            rlparams.bottomMargin = (int)(r * 100);
        rlparams.height = (int)(r * 98);
        rlparams.width  = (int)(r * 98);

        rlparams = (RelativeLayout.LayoutParams)textContract.getLayoutParams();
        rlparams.rightMargin = (int)(r * 20);
        textContract.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(r * 40));

        textContractInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(r * 30));

        Tools.gzlog("MainActivity", "setSlideSize", 2);
    }

}
