/*
 * Main activity that, when created, tells UserApp the app started, registers itself as the main
 * activity, checks for updates and runs the rating prompt check. The check does nothing unless a
 * subclass sets bCheckAppStart to true before initMainAct runs; its counters live in shared
 * preferences through UserApp. Menu items map to BaseActivityHelper actions, and finishing this
 * activity also exits the app.
 */
package com.weltaria.common.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;

import java.util.Date;

public class MainAct extends BaseAct {
	protected static final int Check_Start_Times = 3;
	protected static final int Show_Reputation_Times = 3;

	protected boolean bCheckAppStart = false;
	/**
	 * All three start at -1, meaning not loaded yet: the first checkAppStart reads the stored
	 * value once and later calls use the cached copy.
	 */
	private int m_ReputationReqTimes = -1;
	private int m_ReputationShowTimes = -1;
	private long m_ReputationShowTime = -1;
	private Dialog reputationDialog = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(!initMainAct()){
			
		}
	}
	
	//初始化
	protected boolean initMainAct(){
		UserApp.curApp().onAppStart();
		UserApp.curApp().setMainAct(this);
		
		BaseActivityHelper.checkUpdate(this);
		
		checkAppStart();
		return true;
	}

	public void onStart() {
		super.onStart();
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Any finish, including the menu_close item, runs doAppExit after the activity is finished.
	 */
	public void finish() {
		super.finish();
		
		UserApp.curApp().doAppExit();
	}

	public boolean onCreateOptionsMenu(Menu  menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Returns true for the five handled ids; any other item goes to the default handling.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if(item.getItemId()==R.id.menu_close) {
			finish();
			return true;
		}else if (item.getItemId()==R.id.menu_update) {
			BaseActivityHelper.showUpdateDialog(this);
			return true;
		}else if (item.getItemId()==R.id.menu_share) {
			BaseActivityHelper.shareApp(this);
			return true;
		}else if (item.getItemId() == R.id.menu_feedback) {
			BaseActivityHelper.showFeedback(this);
			return true;
		}else if (item.getItemId()==R.id.menu_preferences) {
			BaseActivityHelper.showPreferences(this);
			return true;
		}
		
		return super.onMenuItemSelected(featureId, item);
	}
	
	private void checkAppStart() {
		if (!bCheckAppStart) {
			return;
		}
		
		if (m_ReputationReqTimes < 0) {
			m_ReputationReqTimes = Integer.parseInt(UserApp.curApp()
					.getSharePrefParamValue("reputation_req_times", "0"));
		}
		// The start is counted and saved before any other check, so every start counts even when
		// the prompt is skipped.
		m_ReputationReqTimes++;
		UserApp.curApp().setSharePrefParamValue("reputation_req_times",
				TypeUtil.ObjectToString(m_ReputationReqTimes));

		// Example: from a stored 0, the first and second starts return here and the third goes on.
		if (m_ReputationReqTimes < Check_Start_Times) {
			return;
		}

		if (m_ReputationShowTimes < 0) {
			m_ReputationShowTimes = Integer.parseInt(UserApp.curApp()
					.getSharePrefParamValue("reputation_times", "0"));
		}
		// Once reputation_times reaches 3 the prompt never shows again.
		if (m_ReputationShowTimes >= Show_Reputation_Times) {
			return;
		}

		if (m_ReputationShowTime < 0) {
			m_ReputationShowTime = Long.parseLong(UserApp.curApp()
					.getSharePrefParamValue("reputation_time", "0"));
		}
		long tmpShowTime = new Date().getTime();
		// 24 * 60 * 60 * 1000 is 86,400,000 ms, one day; with the stored default of 0 the first
		// eligible start always passes.
		if (tmpShowTime > m_ReputationShowTime + 24 * 60 * 60 * 1000) {

			if(reputationDialog == null){
    			AlertDialog.Builder tBuilder = new AlertDialog.Builder(this);
    			View tView = View.inflate(this, R.layout.dialog_reputation, null);
    			
    			tBuilder
    			.setIcon(android.R.drawable.ic_dialog_info)
    			.setView(tView)
    			.setCancelable(false);
    			
    			reputationDialog = tBuilder.create();
    		}
    		reputationDialog.show();
    		
    		m_ReputationShowTime = tmpShowTime;
			UserApp.curApp().setSharePrefParamValue("reputation_time",TypeUtil.ObjectToString(m_ReputationShowTime));

			// The show count only grows once done_comment is 1, so prompts keep coming, three
			// starts and a day apart, until a comment result arrives, then stop after three more.
			if ("1".equals(UserApp.curApp().getSharePrefParamValue( "done_comment", "0"))) {
				m_ReputationShowTimes++;
				UserApp.curApp().setSharePrefParamValue("reputation_times",
						TypeUtil.ObjectToString(m_ReputationShowTimes));
			}

			// Resetting the start counter means the next prompt needs three more starts as well as
			// a day.
			m_ReputationReqTimes = 0;
			UserApp.curApp().setSharePrefParamValue("reputation_req_times",
					TypeUtil.ObjectToString(m_ReputationReqTimes));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code for this request sets done_comment, but only while bCheckAppStart is
		// true.
		if (bCheckAppStart) {
			if (BaseActivityHelper.REQUEST_COMMENT == requestCode) {
				UserApp.curApp().setSharePrefParamValue(
						"done_comment", "1");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void clickReputation(View view){
		// reputationDialog is non-null only after checkAppStart has shown the dialog, so this is meant to
		// be reached from that dialog's view.
		if(view.getId()==R.id.btn_reputation_yes){
			reputationDialog.dismiss();
			BaseActivityHelper.showCommentForResult(this);
		}else{
			reputationDialog.dismiss();
		}
	}
}
