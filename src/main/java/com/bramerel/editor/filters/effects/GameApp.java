/*
 * Application class that adds nothing; onCreate only runs AppUserApp's startup.
 */
package com.bramerel.editor.filters.effects;

import com.weltaria.app.common.AppUserApp;

public class GameApp extends AppUserApp {

	@Override
    public void onCreate() {

	    super.onCreate();
	}

}
