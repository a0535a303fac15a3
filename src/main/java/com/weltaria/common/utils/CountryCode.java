package com.weltaria.common.utils;

/**
 * One entry of CountryCodeUtils' table: display name, lowercase iso code and its code number.
 */
public class CountryCode {
    public final String name;
    public final String iso;
    public final int mcc;

    public CountryCode(String name, String iso, int mcc) {
        this.name = name;
        this.iso = iso;
        this.mcc = mcc;
    }
}
