/*
 * The app's Application parent; everything comes from UserApp.
 */
package com.weltaria.app.common;

import com.weltaria.common.UserApp;

public class AppUserApp extends UserApp {

}
