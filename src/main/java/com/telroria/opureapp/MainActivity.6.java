package com.telroria.opureapp;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

public class MainActivity extends SlidingActivity {

	int CarbonHour;
	int HEPAHour;
	int TIO2Hour;
	int VOCHour;

	ImageView imageWetTen;

	ImageView imageWetOne;

	ToggleButton togglePower;

	ImageButton buttonControlDown;

	ImageButton buttonControlUp;

	ToggleButton toggleAuto;

	ToggleButton toggleIon;

	ToggleButton toggleTio2;

	ImageButton buttonWet;

	ImageButton buttonFan;

	ImageView imageFrame;

	TextView textOffline;

	ImageView imagePanel;

	ToggleButton toggleTurbo;

	ToggleButton toggleSleep;

	ToggleButton toggleLock;

	Button buttonWetNum;

	ImageView imageIon;

	ImageView imageTio2;

	ImageView imageAuto;

	ImageView imageSleep;

	ImageView imageTurbo;

	TextView textVOC2;

	TextView textAir2;

	ImageView imageDegreeOne;
	ImageView imageDegreeTen;
	ImageView imagePMHungred;
	ImageView imagePMOne;
	ImageView imagePMTen;
	ImageView imageTimer;

	int degree;
	boolean haveWater;
	int fanSpeed;
	boolean isDegreeC;
	boolean degreeChange;
	int wetIndex;
	int[] white;
	int[] green;
	int[] orange;
	int[] red;
	int[] purple;

	public void setNatureStatus(int index, String str) {

		Tools.gzlog("setNatureStatus", "setNatureStatus Value - " + str, 2);
		// Fixed-position frame: chars 3-4 VOC level, 5-6 humidity, 7-8 humidity control state,
		// 9-12 temperature, 14 onward air value; char 13 is skipped. A shorter string or non-digit
		// field throws here or at the parses below.
		String subStr = str.substring(3, 5);
		String subStr2 = str.substring(5, 7);
		String subStr3 = str.substring(7, 9);
		String subStr4 = str.substring(9, 13);
		String subStr5 = str.substring(14);

		int vocValue = Integer.valueOf(subStr);
		int airValue = Integer.valueOf(subStr5);

		Tools.gzlog("setNatureStatus", "subStr5 - " + subStr5, 2);
		Tools.gzlog("setNatureStatus", "setNatureStatus airValue - " + airValue, 2);
		// Splits the air value into display digits, e.g. 237 gives 2, 3 and 7.
		int airValue100 = (int) (airValue / 100);
		Tools.gzlog("setNatureStatus", "setNatureStatus airValue 100 - " + airValue100, 2);
		int airValue10 = (int) (airValue / 10) % 10;
		Tools.gzlog("setNatureStatus", "setNatureStatus airValue 10 - " + airValue10, 2);
		int airValue1 = (int) (airValue % 10);
		Tools.gzlog("setNatureStatus", "setNatureStatus airValue 1 - " + airValue1, 2);
		int wetValue = Integer.valueOf(subStr2);
		degree = Integer.valueOf(subStr4);
		int timerIndex = Integer.valueOf(subStr3);
		int vocCount = vocValue;
		// Levels 1 and 2 share the lowest band; any other level leaves textVOC2 unchanged but
		// still feeds the overall level below.
		switch (vocValue) {
		case 1:
		case 2:
			vocCount = 2;
			textVOC2.setTextColor(0xFF00FF5A);
			textVOC2.setText(R.string.tooLow);
			break;
		case 3:
			vocCount = 3;
			textVOC2.setTextColor(0xFFFFC000);
			textVOC2.setText(R.string.low);
			break;
		case 4:
			vocCount = 4;
			textVOC2.setTextColor(0xFFFF0000);
			textVOC2.setText(R.string.high);
			break;
		case 5:
			vocCount = 5;
			textVOC2.setTextColor(0xFFC644FC);
			textVOC2.setText(R.string.hazardous);
			break;
		}

		// Digit colour bands (50, 100, 300) differ from the overall-level bands below (49, 99,
		// 149); changing one does not move the other.
		if (airValue < 51) {
			setNumberImage(airValue100, imagePMHungred, green);
			setNumberImage(airValue10, imagePMTen, green);
			setNumberImage(airValue1, imagePMOne, green);
		} else if (airValue < 101) {
			setNumberImage(airValue100, imagePMHungred, orange);
			setNumberImage(airValue10, imagePMTen, orange);
			setNumberImage(airValue1, imagePMOne, orange);
		} else if (airValue < 301) {
			setNumberImage(airValue100, imagePMHungred, red);
			setNumberImage(airValue10, imagePMTen, red);
			setNumberImage(airValue1, imagePMOne, red);
		} else {
			setNumberImage(airValue100, imagePMHungred, purple);
			setNumberImage(airValue10, imagePMTen, purple);
			setNumberImage(airValue1, imagePMOne, purple);
		}

		int airCount = 2;

		if (airValue > 149) {
			airCount = 5;
		} else if (airValue > 99) {
			airCount = 4;
		} else if (airValue > 49) {
			airCount = 3;
		} else {
			airCount = 2;
		}
		// The overall rating is the worse of the VOC level and the air level. A VOC level above 5
		// wins here and matches no case, leaving textAir2 unchanged.
		if (vocCount > airCount) {
			airCount = vocCount;
		}

		switch (airCount) {
		case 2:
			textAir2.setTextColor(0xFF00FF5A);
			textAir2.setText(R.string.excellent2);
			break;
		case 3:
			textAir2.setTextColor(0xFFFFC000);
			textAir2.setText(R.string.good2);
			break;
		case 4:
			textAir2.setTextColor(0xFFFF0000);
			textAir2.setText(R.string.bad2);
			break;
		case 5:
			textAir2.setTextColor(0xFFC644FC);
			textAir2.setText(R.string.tooBad2);
			break;
		}

		// 湿度
		setNumberImage((int) (wetValue / 10), imageWetTen, white);
		setNumberImage(wetValue % 10, imageWetOne, white);

		// 温度
		try {
			// The field holds four digits, but only the tens and ones are drawn, e.g. 0025 shows 2
			// and 5.
			setNumberImage((int) (degree / 10) % 10, imageDegreeTen, white);
		} catch (Exception e) {
			setNumberImage(0, imageDegreeTen, white);
		}
		try {
			setNumberImage((int) (degree % 10), imageDegreeOne, white);
		} catch (Exception e) {
			setNumberImage((int) (((int) (degree % 10) % 10)), imageDegreeOne,
					white);
		}

		// The background depends on the power toggle, so power must be applied before this frame
		// to show the right state. Values outside 0-5 leave the button unchanged.
		switch (timerIndex) { // 湿度控制状态
		case 1: // 40
			if (!togglePower.isChecked()) {
				buttonWetNum.setBackgroundResource(R.drawable.humid_disable);
			} else {
				buttonWetNum.setBackgroundResource(R.drawable.humid_adjust);

			}
			buttonWetNum.setText("40");
			break;

		case 2: // 50
			if (!togglePower.isChecked()) {
				buttonWetNum.setBackgroundResource(R.drawable.humid_disable);
			} else {
				buttonWetNum.setBackgroundResource(R.drawable.humid_adjust);

			}
			buttonWetNum.setText("50");
			break;

		case 3: // 60
			if (!togglePower.isChecked()) {
				buttonWetNum.setBackgroundResource(R.drawable.humid_disable);
			} else {
				buttonWetNum.setBackgroundResource(R.drawable.humid_adjust);

			}
			buttonWetNum.setText("60");
			break;

		case 4: // 70
			if (!togglePower.isChecked()) {
				buttonWetNum.setBackgroundResource(R.drawable.humid_disable);
			} else {
				buttonWetNum.setBackgroundResource(R.drawable.humid_adjust);

			}
			buttonWetNum.setText("70");
			break;

		// Continuous mode shows an image with no number.
		case 5: // 持续
			if (!togglePower.isChecked()) {
				buttonWetNum.setBackgroundResource(R.drawable.humid_disable);
			} else {
				buttonWetNum.setBackgroundResource(R.drawable.humid_continue);

			}
			buttonWetNum.setText("");
			break;

		case 0: // OFF
			if (!togglePower.isChecked()) {
				buttonWetNum.setBackgroundResource(R.drawable.humid_disable);
			} else {
				buttonWetNum.setBackgroundResource(R.drawable.humid_adjust);

			}
			buttonWetNum.setText("OFF");
			break;

		}
	}

	public void setControlStatus(int index, String str) {
		Tools.gzlog("setControlStatus", "setControlStatus sub  - " + str, 2);
		Tools.gzlog("setControlStatus", "setControlStatus sub 16 - " + str, 2);
		String subStr3 = str.substring(3, 5);
		String subStr4 = str.substring(5, 7);
		String subStr5 = str.substring(7, 9);
		String subStr6 = str.substring(9, 11);
		// The flag byte is two hex chars turned into an 8-digit bit string, e.g. "A5" gives 165
		// and "10100101", and "05" gives "00000101" after zero padding.
		int valueInt = Integer.parseInt(subStr3, 16);
		String booleanValue = Integer.toString(valueInt, 2);
		booleanValue = String.format("%08d", Integer.valueOf(booleanValue));
		String[] temp = booleanValue.split("");
		Tools.gzlog("setControlStatus", "setControlStatus booleanValue - "
				+ booleanValue, 2);
		Tools.gzlog("setControlStatus", "setControlStatus length - " + temp.length, 2);

		// split("") yields a leading empty element before Android 10
		String releaseVersion = Build.VERSION.RELEASE;
		int mm = 0;
		if (releaseVersion.indexOf(".") != -1) {
			releaseVersion = releaseVersion.substring(0,
					releaseVersion.indexOf("."));
		}
		// Only the major part of the release is parsed, e.g. "9.0" becomes 9 and sets the offset
		// to 1.
		if (Float.valueOf(releaseVersion) < 10) {
			mm = 1;
		}

		// Bits are read from the most significant one; the lowest bit is never read. A 0 here
		// means water is present.
		if (temp[mm + 1].equals("0")) { // 是否有水
			Tools.gzlog("setControlStatus", "setControlStatus wet on - " + temp[2], 2);
			haveWater = true;
			buttonWet.setImageResource(R.drawable.water_status_full);
		} else {
			Tools.gzlog("setControlStatus", "setControlStatus wet off - " + temp[2],
					2);
			haveWater = false;
			buttonWet.setImageResource(R.drawable.water_status_out);
		}

		// The digits are redrawn only when the unit bit disagrees with isDegreeC.
		if (temp[mm + 2].equals("0")) { // 摄氏和华氏转换
			Tools.gzlog("setControlStatus", "setControlStatus degree c - " + temp[3],
					2);
			if (!isDegreeC) {
				degree = degreeChange(2, degree);
				setNumberImage((int) (degree / 10) % 10, imageDegreeTen, white);
				setNumberImage(degree % 10, imageDegreeOne, white);
			}
		} else {
			Tools.gzlog("setControlStatus", "setControlStatus degree f - " + temp[3],
					2);
			if (isDegreeC == true) {
				degree = degreeChange(1, degree);
				setNumberImage((int) (degree / 10) % 10, imageDegreeTen, white);
				setNumberImage(degree % 10, imageDegreeOne, white);
			}
		}

		if (temp[mm + 3].equals("0")) { // 锁屏
			Tools.gzlog("setControlStatus",
					"setControlStatus lock off - " + temp[4], 2);
			toggleLock.setChecked(false);
		} else {
			Tools.gzlog("setControlStatus", "setControlStatus lock on - " + temp[4], 2);
			toggleLock.setChecked(true);
		}

		if (temp[mm + 4].equals("0")) { // ION
			Tools.gzlog("setControlStatus", "setControlStatus ion off - " + temp[5],
					2);
			toggleIon.setChecked(false);
		} else {
			Tools.gzlog("setControlStatus", "setControlStatus ion on - " + temp[5], 2);
			toggleIon.setChecked(true);
		}

		if (temp[mm + 5].equals("0")) { // TIO2
			Tools.gzlog("setControlStatus",
					"setControlStatus tio2 off - " + temp[6], 2);
			toggleTio2.setChecked(false);
		} else {
			Tools.gzlog("setControlStatus", "setControlStatus tio2 on - " + temp[6],
					2);
			toggleTio2.setChecked(true);
		}

		// In auto mode the sleep and turbo images are shown and both toggles cleared, since those
		// modes only apply to manual speed.
		if (temp[mm + 6].equals("0")) { // AUTO
			Tools.gzlog("setControlStatus",
					"setControlStatus auto off - " + temp[7], 2);
			toggleAuto.setChecked(false);
			imageSleep.setVisibility(View.GONE);
			imageTurbo.setVisibility(View.GONE);
		} else {
			Tools.gzlog("setControlStatus", "setControlStatus auto on - " + temp[7],
					2);
			toggleAuto.setChecked(true);
			imageSleep.setVisibility(View.VISIBLE);
			imageTurbo.setVisibility(View.VISIBLE);
			toggleSleep.setChecked(false);
			toggleTurbo.setChecked(false);
		}

		// When power is off, setPowerStatus(false) clears the lock, ion, TiO2 and auto toggles
		// just set from the bits above.
		if (temp[mm + 7].equals("0")) { // POWER
			togglePower.setChecked(false);
			buttonControlDown.setImageResource(R.drawable.control_down_disable);
			buttonControlUp.setImageResource(R.drawable.control_up_disable);
			setPowerStatus(false);
		} else {
			togglePower.setChecked(true);
			buttonControlDown.setImageResource(R.drawable.control_down);
			buttonControlUp.setImageResource(R.drawable.control_up);
			setPowerStatus(true);
		}

		// setPowerStatus(true) above has already run setFanSpeed with the previous fanSpeed; this
		// read overrides it with the value from this frame.
		fanSpeed = Integer.valueOf(subStr4);
		if (togglePower.isChecked()) {
			int page = fanSpeed;
			setFanSpeed(page);
		} else {
			setFanSpeed(1);
		}

		// Speed 6 counts as turbo and speed 1 as sleep, but only in manual mode with power on.
		if (fanSpeed == 6 && toggleAuto.isChecked() == false
				&& togglePower.isChecked()) {
			toggleTurbo.setChecked(true);
		} else {
			toggleTurbo.setChecked(false);
		}
		if (fanSpeed == 1 && toggleAuto.isChecked() == false
				&& togglePower.isChecked()) {
			toggleSleep.setChecked(true);
		} else {
			toggleSleep.setChecked(false);
		}
		setNumberImage(Integer.valueOf(subStr5), imageTimer, white);
		setFilterStatus(subStr6);
	}

	public void setFilterStatus(int index, String str) {
		// Four 4-digit hour counters, with the TiO2 counter taking everything from char 15 on.
		String subStr3 = str.substring(3, 7);
		String subStr4 = str.substring(7, 11);
		String subStr5 = str.substring(11, 15);
		String subStr6 = str.substring(15);

		VOCHour = Integer.valueOf(subStr3);
		HEPAHour = Integer.valueOf(subStr4);
		CarbonHour = Integer.valueOf(subStr5);
		TIO2Hour = Integer.valueOf(subStr6);
	}

	/**
	 * Blanks every digit and ends with the power-off state so no toggle stays checked while
	 * offline.
	 */
	public void setOfflineStatus() {
		imageFrame.setImageResource(R.drawable.item_offline);
		imageWetTen.setImageResource(R.drawable.n_white);
		imageWetOne.setImageResource(R.drawable.n_white);
		imageDegreeTen.setImageResource(R.drawable.n_white);
		imageDegreeOne.setImageResource(R.drawable.n_white);
		imageTimer.setImageResource(R.drawable.n_white);
		imagePMHungred.setImageResource(R.drawable.n_white);
		imagePMTen.setImageResource(R.drawable.n_white);
		imagePMOne.setImageResource(R.drawable.n_white);
		buttonWetNum.setText("--");
		buttonFan.setVisibility(View.GONE);
		textOffline.setVisibility(View.VISIBLE);
		imagePanel.setImageResource(R.drawable.panel_offline);

		toggleLock.setChecked(false);
		buttonWet.setImageResource(R.drawable.water_status_offline);
		toggleTio2.setChecked(false);
		toggleSleep.setChecked(false);
		toggleAuto.setChecked(false);
		toggleTurbo.setChecked(false);
		toggleIon.setChecked(false);
		setPowerStatus(false);
	}

	/**
	 * Power off shows the mode images over the toggles and clears them all. Power on hides the
	 * images and restores the humidity and fan display.
	 */
	public void setPowerStatus(boolean status) {

		if (status == false) {
			imageTio2.setVisibility(View.VISIBLE);
			imageIon.setVisibility(View.VISIBLE);
			imageSleep.setVisibility(View.VISIBLE);
			imageAuto.setVisibility(View.VISIBLE);
			imageTurbo.setVisibility(View.VISIBLE);
			toggleIon.setChecked(false);
			toggleTio2.setChecked(false);
			toggleAuto.setChecked(false);
			toggleLock.setChecked(false);
			toggleSleep.setChecked(false);
			toggleTurbo.setChecked(false);
			buttonWetNum.setBackgroundResource(R.drawable.humid_disable);
		} else {
			imageTio2.setVisibility(View.GONE);
			imageIon.setVisibility(View.GONE);
			imageSleep.setVisibility(View.GONE);
			imageAuto.setVisibility(View.GONE);
			imageTurbo.setVisibility(View.GONE);
			// wetIndex 5 is the continuous humidity state, the same code as case 5 in
			// setNatureStatus.
			if (wetIndex != 5) {
				buttonWetNum.setBackgroundResource(R.drawable.humid_adjust);
			} else {
				buttonWetNum.setBackgroundResource(R.drawable.humid_continue);
			}
			setFanSpeed(fanSpeed);
		}
	}
}
