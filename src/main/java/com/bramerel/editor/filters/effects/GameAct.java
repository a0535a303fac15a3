/*
 * Activity that takes all its behaviour from AppMainAct; onCreate only delegates.
 */
package com.bramerel.editor.filters.effects;

import android.os.Bundle;

import com.weltaria.app.common.AppMainAct;

public class GameAct extends AppMainAct {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
