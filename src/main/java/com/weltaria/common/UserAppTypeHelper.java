/*
 * Keeps one shared engine type code (COCOS2DX, UNITY, JS or APP) for the whole process. getType
 * fills it lazily from the ads constant GameHomePageEngine, which defaults to 0 (COCOS2DX).
 * setType and the show methods overwrite it directly, so a value set before the first getType wins
 * over the config.
 */
package com.weltaria.common;

import com.weltaria.ad.AdsContantReader;
import com.weltaria.common.act.BaseAct;

public class UserAppTypeHelper {

	public static final int COCOS2DX = 0;
	public static final int UNITY = 1;
	public static final int JS = 2;
	public static final int APP = 3;
	public static final int UNKNOWN = -1;

	private static UserAppTypeHelper instance = null;
	private static Object lock = new Object();
	private int type = UNKNOWN;

	public static UserAppTypeHelper getInstance() {
		if(instance == null){
			synchronized (lock) {
				if (instance == null){
					instance = new UserAppTypeHelper();
				}
			}
		}
		return instance;
	}

	public void setType(int t){
		this.type = t;
	}

	public int getType(){
		// If the configured value is itself -1, type stays UNKNOWN and the config is read again on
		// every call.
		if(UNKNOWN == type){
			setType(getHomeType());
		}
		return type ;
	}

	public int getHomeType(){
		return AdsContantReader.getAdsContantValueInt("GameHomePageEngine", COCOS2DX);
	}

	public void showUnityGame(BaseAct baseAct) {
		setType(UNITY);
	}

	public void showCocosGame(BaseAct baseAct) {
		setType(COCOS2DX);
	}

	public void showH5Game(BaseAct baseAct) {
		setType(JS);
	}

	public void showApp(BaseAct baseAct) {
		setType(APP);
	}
}
