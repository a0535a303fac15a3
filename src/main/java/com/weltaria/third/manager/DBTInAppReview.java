/*
 * Rating from inside the app: opens the app's store page from the main activity. WeltariaProxy
 * looks this class up by name.
 */
package com.weltaria.third.manager;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

public class DBTInAppReview {

    public static void reviewToGooglePlay() {
        UserApp.LogD("DBT-InAppReview", "reviewToGooglePlay");
        BaseActivityHelper.startStore(UserApp.curApp().getMainAct(), -1);
    }
}
