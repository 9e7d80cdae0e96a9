package com.telroria.opureapp.tool;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures shared by every screen. Sizes in the code are design units of a screen 750
 * units wide (five 150-unit toggles fill it); ratio turns them into pixels. init must run before
 * ratio, widthPixels or width_height_ratio are read.
 */
public class ScreenUtility {

	public static final int DESIGN_WIDTH = 750;

	/** Pixels per design unit: widthPixels / 750. */
	public static float ratio;
	public static int widthPixels;
	/** Height over width; above 1.75 is a tall screen. */
	public static float width_height_ratio;

	public static void init(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		widthPixels = dm.widthPixels;
		ratio = (float) dm.widthPixels / DESIGN_WIDTH;
		width_height_ratio = (float) dm.heightPixels / dm.widthPixels;
	}

	public static float getRatio() {
		return ratio;
	}

	/**
	 * Pixels to density-independent units. setTextSize(float) takes scaled units, so a size of
	 * px2dip(c, 40) * ratio draws 40 * ratio pixels at the normal font scale.
	 */
	public static float px2dip(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}
}
