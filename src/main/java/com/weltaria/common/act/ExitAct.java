package com.weltaria.common.act;

import android.os.Bundle;

/**
 * Thin BaseAct subclass; every override only calls the BaseAct version, so it behaves as BaseAct
 * does.
 */
public class ExitAct extends BaseAct {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected void setContentView(){
		super.setContentView();
	}

	public void onDestroy() {
		super.onDestroy();
	}
	
	

}
