package com.weltaria.common.managers;

/**
 * The permission alert's switches behind DBTClient (PrivacyManagerImp).
 */
public interface PrivacyManager {

    /**
     * Turns the permission alert on again.
     */
    void enablePermissionAlert();

    /**
     * Clears the record that limits how often the permission alert shows.
     */
    void emptyPermissionFrequencyControl();
}
