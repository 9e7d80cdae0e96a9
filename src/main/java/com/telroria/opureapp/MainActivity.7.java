package com.telroria.opureapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Activity with a sliding menu. It shows each filter's used and remaining hours and sends
 * filter-reset commands for the outlet selected by index in AL_listviewData.
 */
public class MainActivity extends SlidingActivity {

	private ArrayList<AuthData> AL_listviewData;
	Dialog loadingProgress;

	/**
	 * Scale factor for every size in this class. Sizes are written as base pixel values times r,
	 * so with r = 0.5 a base of 150 becomes 75 px.
	 */
	float r;
	TextView textFilter1, textFilter2, textFilter3, textFilter4, textInfo,
			textFilter;
	AlertDialog filterDialog;
	int HEPAHour, CarbonHour, VOCHour, TIO2Hour;
	/**
	 * Indexed the same way as setFilterText, so it needs at least four entries. A true entry
	 * switches that filter's remaining-hours text to the red styled form.
	 */
	boolean[] filterStatus;
	/**
	 * Read only when the reset confirmation's OK is pressed, so the outlet used is the one
	 * selected at that moment.
	 */
	int index;
	AQuery aq;


	/**
	 * Builds the four-row filter dialog. The result must be stored in the filterDialog field
	 * before any button is tapped, because every click handler here cancels that field.
	 */
	public AlertDialog filterDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View mView = inflater.inflate(R.layout.layout_filter, null);
		// These locals hide the fields of the same names, so the fields are never set here.
		TextView textFilter1 = (TextView) mView.findViewById(R.id.textFilter1);
		TextView textFilter2 = (TextView) mView.findViewById(R.id.textFilter2);
		TextView textFilter3 = (TextView) mView.findViewById(R.id.textFilter3);
		TextView textFilter4 = (TextView) mView.findViewById(R.id.textFilter4);
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is in raw pixels already scaled by r.
		textFilter1.setTextSize(0, (int) (35 * r));
		textFilter2.setTextSize(0, (int) (35 * r));
		textFilter3.setTextSize(0, (int) (35 * r));
		textFilter4.setTextSize(0, (int) (35 * r));
		RelativeLayout filterLayout1 = (RelativeLayout) mView
				.findViewById(R.id.filterLayout1);
		RelativeLayout filterLayout2 = (RelativeLayout) mView
				.findViewById(R.id.filterLayout2);
		RelativeLayout filterLayout3 = (RelativeLayout) mView
				.findViewById(R.id.filterLayout3);
		RelativeLayout filterLayout4 = (RelativeLayout) mView
				.findViewById(R.id.filterLayout4);
		// Layout params are changed in place before the view is shown, so no extra layout request
		// is needed.
		filterLayout1.getLayoutParams().height = (int) (150 * r);
		filterLayout2.getLayoutParams().height = (int) (150 * r);
		filterLayout3.getLayoutParams().height = (int) (150 * r);
		filterLayout4.getLayoutParams().height = (int) (150 * r);
		ImageButton buttonReset1 = (ImageButton) mView
				.findViewById(R.id.buttonReset1);
		ImageButton buttonReset2 = (ImageButton) mView
				.findViewById(R.id.buttonReset2);
		ImageButton buttonReset3 = (ImageButton) mView
				.findViewById(R.id.buttonReset3);
		ImageButton buttonReset4 = (ImageButton) mView
				.findViewById(R.id.buttonReset4);
		RelativeLayout.LayoutParams buttonReset1Params = (RelativeLayout.LayoutParams) buttonReset1
				.getLayoutParams();
		buttonReset1Params.rightMargin = (int) (20 * r);
		buttonReset1Params.width = (int) (72 * r);
		buttonReset1Params.height = (int) (72 * r);
		RelativeLayout.LayoutParams buttonReset2Params = (RelativeLayout.LayoutParams) buttonReset2
				.getLayoutParams();
		buttonReset2Params.rightMargin = (int) (20 * r);
		buttonReset2Params.width = (int) (72 * r);
		buttonReset2Params.height = (int) (72 * r);
		RelativeLayout.LayoutParams buttonReset3Params = (RelativeLayout.LayoutParams) buttonReset3
				.getLayoutParams();
		buttonReset3Params.rightMargin = (int) (20 * r);
		buttonReset3Params.width = (int) (72 * r);
		buttonReset3Params.height = (int) (72 * r);
		RelativeLayout.LayoutParams buttonReset4Params = (RelativeLayout.LayoutParams) buttonReset4
				.getLayoutParams();
		buttonReset4Params.rightMargin = (int) (20 * r);
		buttonReset4Params.width = (int) (72 * r);
		buttonReset4Params.height = (int) (72 * r);
		TextView textFilterHour11 = (TextView) mView
				.findViewById(R.id.textFilterHour11);
		TextView textFilterHour12 = (TextView) mView
				.findViewById(R.id.textFilterHour12);
		TextView textFilterHour21 = (TextView) mView
				.findViewById(R.id.textFilterHour21);
		TextView textFilterHour22 = (TextView) mView
				.findViewById(R.id.textFilterHour22);
		TextView textFilterHour31 = (TextView) mView
				.findViewById(R.id.textFilterHour31);
		TextView textFilterHour32 = (TextView) mView
				.findViewById(R.id.textFilterHour32);
		TextView textFilterHour41 = (TextView) mView
				.findViewById(R.id.textFilterHour41);
		TextView textFilterHour42 = (TextView) mView
				.findViewById(R.id.textFilterHour42);
		textFilterHour11.setTextSize(0, (int) (35 * r));
		textFilterHour12.setTextSize(0, (int) (35 * r));
		textFilterHour21.setTextSize(0, (int) (35 * r));
		textFilterHour22.setTextSize(0, (int) (35 * r));
		textFilterHour31.setTextSize(0, (int) (35 * r));
		textFilterHour32.setTextSize(0, (int) (35 * r));
		textFilterHour41.setTextSize(0, (int) (35 * r));
		textFilterHour42.setTextSize(0, (int) (35 * r));
		RelativeLayout.LayoutParams textFilterHour11Params = (RelativeLayout.LayoutParams) textFilterHour11
				.getLayoutParams();
		textFilterHour11Params.leftMargin = (int) (20 * r);
		textFilterHour11Params.topMargin = (int) (20 * r);
		RelativeLayout.LayoutParams textFilterHour12Params = (RelativeLayout.LayoutParams) textFilterHour12
				.getLayoutParams();
		textFilterHour12Params.topMargin = (int) (20 * r);
		textFilterHour12Params.leftMargin = (int) (20 * r);
		RelativeLayout.LayoutParams textFilterHour21Params = (RelativeLayout.LayoutParams) textFilterHour21
				.getLayoutParams();
		textFilterHour21Params.leftMargin = (int) (20 * r);
		textFilterHour21Params.topMargin = (int) (20 * r);
		RelativeLayout.LayoutParams textFilterHour22Params = (RelativeLayout.LayoutParams) textFilterHour22
				.getLayoutParams();
		textFilterHour22Params.topMargin = (int) (20 * r);
		textFilterHour22Params.leftMargin = (int) (20 * r);
		RelativeLayout.LayoutParams textFilterHour31Params = (RelativeLayout.LayoutParams) textFilterHour31
				.getLayoutParams();
		textFilterHour31Params.leftMargin = (int) (20 * r);
		textFilterHour31Params.topMargin = (int) (20 * r);
		RelativeLayout.LayoutParams textFilterHour32Params = (RelativeLayout.LayoutParams) textFilterHour32
				.getLayoutParams();
		textFilterHour32Params.topMargin = (int) (20 * r);
		textFilterHour32Params.leftMargin = (int) (20 * r);
		RelativeLayout.LayoutParams textFilterHour41Params = (RelativeLayout.LayoutParams) textFilterHour41
				.getLayoutParams();
		textFilterHour41Params.leftMargin = (int) (20 * r);
		textFilterHour41Params.topMargin = (int) (20 * r);
		RelativeLayout.LayoutParams textFilterHour42Params = (RelativeLayout.LayoutParams) textFilterHour42
				.getLayoutParams();
		textFilterHour42Params.topMargin = (int) (20 * r);
		textFilterHour42Params.leftMargin = (int) (20 * r);
		// Rows and filters are not in index order: row 1 is carbon (3), row 2 is HEPA (2), row 3
		// is VOC (1) and row 4 is TiO2 (0). The reset and image buttons below follow the same row
		// order.
		setFilterText(0, textFilterHour41, textFilterHour42);
		setFilterText(3, textFilterHour11, textFilterHour12);
		setFilterText(1, textFilterHour31, textFilterHour32);
		setFilterText(2, textFilterHour21, textFilterHour22);
		RelativeLayout titleLayout1 = (RelativeLayout) mView
				.findViewById(R.id.titleLayout1);
		RelativeLayout titleLayout2 = (RelativeLayout) mView
				.findViewById(R.id.titleLayout2);
		RelativeLayout titleLayout3 = (RelativeLayout) mView
				.findViewById(R.id.titleLayout3);
		RelativeLayout titleLayout4 = (RelativeLayout) mView
				.findViewById(R.id.titleLayout4);
		titleLayout1.getLayoutParams().height = (int) (60 * r);
		titleLayout2.getLayoutParams().height = (int) (60 * r);
		titleLayout3.getLayoutParams().height = (int) (60 * r);
		titleLayout4.getLayoutParams().height = (int) (60 * r);
		ImageButton imageButton1 = (ImageButton) mView
				.findViewById(R.id.imageButton1);
		ImageButton imageButton2 = (ImageButton) mView
				.findViewById(R.id.imageButton2);
		ImageButton imageButton3 = (ImageButton) mView
				.findViewById(R.id.imageButton3);
		ImageButton imageButton4 = (ImageButton) mView
				.findViewById(R.id.imageButton4);
		RelativeLayout.LayoutParams imageButton1Params = (RelativeLayout.LayoutParams) imageButton1
				.getLayoutParams();
		imageButton1Params.leftMargin = (int) (20 * r);
		imageButton1Params.width = (int) (40 * r);
		imageButton1Params.height = (int) (40 * r);
		RelativeLayout.LayoutParams imageButton2Params = (RelativeLayout.LayoutParams) imageButton2
				.getLayoutParams();
		imageButton2Params.leftMargin = (int) (20 * r);
		imageButton2Params.width = (int) (40 * r);
		imageButton2Params.height = (int) (40 * r);
		RelativeLayout.LayoutParams imageButton3Params = (RelativeLayout.LayoutParams) imageButton3
				.getLayoutParams();
		imageButton3Params.leftMargin = (int) (20 * r);
		imageButton3Params.width = (int) (40 * r);
		imageButton3Params.height = (int) (40 * r);
		RelativeLayout.LayoutParams imageButton4Params = (RelativeLayout.LayoutParams) imageButton4
				.getLayoutParams();
		imageButton4Params.leftMargin = (int) (20 * r);
		imageButton4Params.width = (int) (40 * r);
		imageButton4Params.height = (int) (40 * r);
		TextView textInfo = (TextView) mView.findViewById(R.id.textInfo);
		textInfo.setTextSize(0, (int) (35 * r));
		RelativeLayout.LayoutParams textInfoParams = (RelativeLayout.LayoutParams) textInfo
				.getLayoutParams();
		textInfoParams.leftMargin = (int) (20 * r);
		textInfoParams.rightMargin = (int) (20 * r);
		textInfoParams.topMargin = (int) (20 * r);
		// Each reset button passes its own command string. The string must stay paired with the
		// filter title shown in the confirmation.
		buttonReset1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list dialog is cancelled first so only one dialog is on screen.
				// filterImageDialog's back button shows it again, but a reset confirmation does
				// not.
				filterDialog.cancel();
				filterCheckDialog(getResources().getString(R.string.carbonFilter),
						"FF011404").show();
			}
		});
		buttonReset2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDialog.cancel();
				filterCheckDialog(getResources().getString(R.string.hepaFilter),
						"FF011402").show();
			}
		});
		buttonReset3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDialog.cancel();
				filterCheckDialog(getResources().getString(R.string.vocFilter),
						"FF011401").show();
			}
		});
		buttonReset4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDialog.cancel();
				filterCheckDialog(getResources().getString(R.string.tio2Filter),
						"FF011408").show();
			}
		});
		imageButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDialog.cancel();
				filterImageDialog(R.string.carbonFilter, R.drawable.carbon_filter).show();
			}
		});
		imageButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDialog.cancel();
				filterImageDialog(R.string.hepaFilter, R.drawable.hepa_filter).show();
			}
		});
		imageButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDialog.cancel();
				filterImageDialog(R.string.vocFilter, R.drawable.voc_filter).show();
			}
		});
		imageButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filterDialog.cancel();
				filterImageDialog(R.string.tio2Filter, R.drawable.tio2_filter).show();
			}
		});
		builder.setView(mView);
		builder.setPositiveButton(R.string.back,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		return builder.create();
	}

	/**
	 * Asks for confirmation before a reset. The command goes out only when OK is pressed, and
	 * Cancel just dismisses.
	 */
	public AlertDialog filterCheckDialog(final String title,
										 final String commend) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(title
				+ getResources().getString(R.string.filterResetCheck));
		builder.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// AL_listviewData must be non-null and index must be within its range when
						// OK is pressed. Otherwise get throws.
						InsertCommend(
								aq,
								AL_listviewData.get(index).getOutlet_ID(),commend);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		return builder.create();
	}

	/**
	 * title and image are resource ids, not text or bitmaps.
	 */
	public AlertDialog filterImageDialog(int title, int image) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View mView = inflater.inflate(R.layout.layout_filter_image, null);
		RelativeLayout titleLayout1 = (RelativeLayout) mView
				.findViewById(R.id.titleLayout);
		titleLayout1.getLayoutParams().height = (int) (60 * r);
		TextView textFilter = (TextView) mView.findViewById(R.id.textFilter);
		textFilter.setTextSize(0, (int) (35 * r));
		textFilter.setText(title);
		ImageView imageView = (ImageView) mView.findViewById(R.id.imageView);
		RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) imageView
				.getLayoutParams();
		imageViewParams.width = (int) (450 * r);
		imageViewParams.height = (int) (450 * r);
		imageView.setImageResource(image);
		builder.setView(mView);
		builder.setPositiveButton(R.string.back,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Shows the same filterDialog instance again, so its hour texts are not
						// rebuilt here.
						filterDialog.show();
					}
				});
		return builder.create();
	}

	// index: 0 = TiO2, 1 = VOC, 2 = HEPA, 3 = carbon filter
	public void setFilterText(int index, TextView filterHour,
							  TextView filterTime) {
		switch (index) {
			case 0:
				filterHour.setText(getResources().getString(R.string.usedHour)
						+ TIO2Hour + getResources().getString(R.string.hour));
				if (filterStatus[index]) {
					// Limit is 3000 hours. With TIO2Hour = 1200 the text shows 1800.
					if (3000 - TIO2Hour > 0) {
						filterTime.setText(Html.fromHtml(getResources().getString(
								R.string.haveHour)
								+ "<font color=\"#ff0000\">"
								+ (3000 - TIO2Hour)
								+ "</font><font color=\"#000000\">"
								+ getResources().getString(R.string.hour) + "</font>"));
					} else {
						filterTime.setText(Html.fromHtml(getResources().getString(
								R.string.haveHour)
								+ "<font color=\"#ff0000\">"
								+ 0
								+ "</font><font color=\"#000000\">"
								+ getResources().getString(R.string.hour) + "</font>"));
					}
				} else {
					filterTime.setText(getResources().getString(R.string.haveHour)
							+ (3000 - TIO2Hour)
							+ getResources().getString(R.string.hour));
				}
				break;
			case 1:
				filterHour.setText(getResources().getString(R.string.usedHour)
						+ VOCHour + getResources().getString(R.string.hour));
				if (filterStatus[index]) {
					if (3000 - VOCHour > 0) {
						filterTime.setText(Html.fromHtml(getResources().getString(
								R.string.haveHour)
								+ "<font color=\"#ff0000\">"
								+ (3000 - VOCHour)
								+ "</font><font color=\"#000000\">"
								+ getResources().getString(R.string.hour) + "</font>"));
					} else {
						filterTime.setText(Html.fromHtml(getResources().getString(
								R.string.haveHour)
								+ "<font color=\"#ff0000\">"
								+ 0
								+ "</font><font color=\"#000000\">"
								+ getResources().getString(R.string.hour) + "</font>"));
					}
				} else {
					filterTime.setText(getResources().getString(R.string.haveHour)
							+ (3000 - VOCHour)
							+ getResources().getString(R.string.hour));
				}
				break;
			case 2:
				filterHour.setText(getResources().getString(R.string.usedHour)
						+ HEPAHour + getResources().getString(R.string.hour));
				if (filterStatus[index]) {
					if (3000 - HEPAHour > 0) {
						filterTime.setText(Html.fromHtml(getResources().getString(
								R.string.haveHour)
								+ "<font color=\"#ff0000\">"
								+ (3000 - HEPAHour)
								+ "</font><font color=\"#000000\">"
								+ getResources().getString(R.string.hour) + "</font>"));
					} else {
						filterTime.setText(Html.fromHtml(getResources().getString(
								R.string.haveHour)
								+ "<font color=\"#ff0000\">"
								+ 0
								+ "</font><font color=\"#000000\">"
								+ getResources().getString(R.string.hour) + "</font>"));
					}
				} else {
					filterTime.setText(getResources().getString(R.string.haveHour)
							+ (3000 - HEPAHour)
							+ getResources().getString(R.string.hour));
				}
				break;
			case 3:
				filterHour.setText(getResources().getString(R.string.usedHour)
						+ CarbonHour + getResources().getString(R.string.hour));
				if (filterStatus[index]) {
					// The carbon filter uses a limit of 750 hours, unlike the 3000 used by the
					// other three. With CarbonHour = 500 the text shows 250.
					if (750 - CarbonHour > 0) {
						filterTime.setText(Html.fromHtml(getResources().getString(
								R.string.haveHour)
								+ "<font color=\"#ff0000\">"
								+ (750 - CarbonHour)
								+ "</font><font color=\"#000000\">"
								+ getResources().getString(R.string.hour) + "</font>"));
					} else {
						filterTime.setText(Html.fromHtml(getResources().getString(
								R.string.haveHour)
								+ "<font color=\"#ff0000\">"
								+ 0
								+ "</font><font color=\"#000000\">"
								+ getResources().getString(R.string.hour) + "</font>"));
					}
				} else {
					filterTime.setText(getResources().getString(R.string.haveHour)
							+ (750 - CarbonHour)
							+ getResources().getString(R.string.hour));
				}
				break;
		}
	}

	/**
	 * Requests the plug state for phone. loadingProgress must already exist, since it is shown
	 * before anything else.
	 */
	public void Plug_Sate_Json(AQuery aq, Context context, String phone) {
		loadingProgress.show();
		String typegetplugauth = "getplugauth_3";
		String devicetype = "TISC03";
		String strUrl = "https://backend.example/iserver/api/api_sec.php?gettype="
				+ typegetplugauth + "&devicetype=" + devicetype + "&phone="
				+ phone;
		String urlWithoutKey = strUrl;
		// The hash key is appended after the query string is built, so urlWithoutKey stays free of
		// it.
		String s = Tools.getHashKeyUrl(phone);
		strUrl = strUrl + s;
		ProgressDialog progress = new ProgressDialog(context);
		progress.setIndeterminate(true);
		progress.setCancelable(true);
		progress.setInverseBackgroundForced(false);
		progress.setCanceledOnTouchOutside(false);
		// the hash key part of the URL is left out of the log
		Log.e("Ryan", "Plug_Sate_Json" + urlWithoutKey);
		// Only the parameter is replaced. The aq field is left unchanged when a null is passed.
		if (aq == null) {
			aq = new AQuery(context);
		}
		// AQuery finds the callback by its name on this activity through reflection. Renaming
		// JsonCallback without changing this string makes the response go unhandled without any
		// compile error.
		aq.ajax(strUrl, JSONObject.class, this, "JsonCallback");
	}
}
