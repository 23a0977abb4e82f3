package com.velberio.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.velberio.base.Basic_Application;
import com.velberio.base.Basic_Data;
import com.velberio.navigation.Activity_Home;
import com.velberio.ycoins.R;

/**
 * a class name Activity_LanguageSwitcher to change the language from the setting.
 *
 */
public class Activity_LanguageSwitcher extends Activity {

	private RadioButton radioEnglish;
	private RadioButton radiojapanese;
	private String currentLanuage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity__language_switcher);
		setViews();
	}

	/**
	 * initialize the view and get the current language to select the default button.
	 */
	public void setViews() {
		
		radioEnglish = (RadioButton)findViewById(R.id.radioenglish);
		radiojapanese = (RadioButton)findViewById(R.id.radiojapanese);
		//get the current language name from the shareprefernce
		currentLanuage = Basic_Application.CACHE.getString(Basic_Data.LANGUAGE_CODE_VALUE, "");
		// A stored code other than "en" or "ja", including the empty default, leaves both buttons
		// unchecked.
		setcurrentLanguage(currentLanuage);
		
		
	}

	/**
	 * set the selection for the language 
	 * @param currentLanuage the stored language code
	 */
	public void setcurrentLanguage(String currentLanuage) {
		if (currentLanuage.equals("en")) {
			radioEnglish.setChecked(true);
			radiojapanese.setChecked(false);
		} else if (currentLanuage.equals("ja")) {
			radioEnglish.setChecked(false);
			radiojapanese.setChecked(true);
		}
	}

	/**
	 * a radio button callback method to change the language in the shareprefernce
	 * @param view the clicked radio button
	 */
	public void onRadioButtonClicked(View view) {
		boolean checked = ((RadioButton) view).isChecked();

		switch (view.getId()) {
		case R.id.radioenglish:
			if (checked) {
				// commit() returns only after the write, so the new code is stored before the home
				// screen opens.
				Basic_Application.CACHE.edit().putString(Basic_Data.LANGUAGE_CODE_VALUE, "en").commit();
			}
			break;
		case R.id.radiojapanese:
			if (checked) {
				Basic_Application.CACHE.edit().putString(Basic_Data.LANGUAGE_CODE_VALUE, "ja").commit();
			}
			break;
	    }
		// The home screen is restarted after any click, even when the language did not change, and
		// this popup is closed.
		startActivity(new Intent(this, Activity_Home.class));
		finish();
	}

}
