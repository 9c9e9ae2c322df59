/*
 * Activity that only shows the about layout and keeps no state of its own.
 */
package com.melvolia.cpuboost;

import android.app.Activity;
import android.os.Bundle;

/**
 * About screen
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}

}
