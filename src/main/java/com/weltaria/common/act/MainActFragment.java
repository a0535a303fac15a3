/*
 * Fragment-capable main activity built on BaseActFragment. On creation it signals app start to
 * UserApp, registers itself as the main activity, checks for updates and runs the rating prompt
 * check, which stays inactive unless a subclass sets bCheckAppStart to true before initMainAct.
 * Prompt counters persist in shared preferences through UserApp, the menu maps to
 * BaseActivityHelper actions, and finishing exits the app.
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

public class MainActFragment extends BaseActFragment {
	protected static final int Check_Start_Times = 3;
	protected static final int Show_Reputation_Times = 3;

	protected boolean bCheckAppStart = false;
	/**
	 * A value of -1 marks a field not yet read from preferences; the first check loads it and
	 * later checks reuse it.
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
	 * doAppExit runs after every finish, including the one from menu_close.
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
	 * Handled ids return true; others fall through to the default handling.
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
		// Every start is counted and stored first, even when a later test stops the prompt.
		m_ReputationReqTimes++;
		UserApp.curApp().setSharePrefParamValue("reputation_req_times",
				TypeUtil.ObjectToString(m_ReputationReqTimes));

		// Example: with nothing stored, starts one and two stop here and start three continues.
		if (m_ReputationReqTimes < Check_Start_Times) {
			return;
		}

		if (m_ReputationShowTimes < 0) {
			m_ReputationShowTimes = Integer.parseInt(UserApp.curApp()
					.getSharePrefParamValue("reputation_times", "0"));
		}
		// After three counted shows the prompt is never shown again.
		if (m_ReputationShowTimes >= Show_Reputation_Times) {
			return;
		}

		if (m_ReputationShowTime < 0) {
			m_ReputationShowTime = Long.parseLong(UserApp.curApp()
					.getSharePrefParamValue("reputation_time", "0"));
		}
		long tmpShowTime = new Date().getTime();
		// The gap is 86,400,000 ms, one day; a stored 0 makes the first eligible start pass.
		if (tmpShowTime > m_ReputationShowTime + 24 * 60 * 60 * 1000) {

			// Built once and reused on later shows in this activity instance.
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

			// Shows are only counted after done_comment becomes 1, so before a comment result the
			// prompt repeats without limit and afterwards stops after three more.
			if ("1".equals(UserApp.curApp().getSharePrefParamValue( "done_comment", "0"))) {
				m_ReputationShowTimes++;
				UserApp.curApp().setSharePrefParamValue("reputation_times",
						TypeUtil.ObjectToString(m_ReputationShowTimes));
			}

			// The start counter restarts at 0, so the next prompt needs three more starts besides
			// the one-day gap.
			m_ReputationReqTimes = 0;
			UserApp.curApp().setSharePrefParamValue("reputation_req_times",
					TypeUtil.ObjectToString(m_ReputationReqTimes));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// done_comment is set for this request code whatever resultCode holds, but only while
		// bCheckAppStart is true.
		if (bCheckAppStart) {
			if (BaseActivityHelper.REQUEST_COMMENT == requestCode) {
				UserApp.curApp().setSharePrefParamValue(
						"done_comment", "1");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void clickReputation(View view){
		// Needs reputationDialog to exist, which holds only after checkAppStart has shown it; the yes
		// button also opens the comment page for a result.
		if(view.getId()==R.id.btn_reputation_yes){
			reputationDialog.dismiss();
			BaseActivityHelper.showCommentForResult(this);
		}else{
			reputationDialog.dismiss();
		}
	}
}
