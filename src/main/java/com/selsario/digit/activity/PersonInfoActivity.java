/*
 * Shows person info by building a PersonInfoView from the launching intent and setting it as the
 * whole content view.
 */
package com.selsario.digit.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selsario.digit.view.PersonInfoView;

public class PersonInfoActivity extends ActivityController{
	
	private PersonInfoView personInfoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		personInfoView = new PersonInfoView(this, intent);
		setContentView(personInfoView);
	}

	

}
