package com.weltaria.common.utils;

/**
 * Converts loosely typed values (numbers, booleans and their strings, e.g. prefs and online
 * parameters) to one type; a null or unparsable value gives the default.
 */
public class TypeUtil {

    /**
     * Numbers as they are, booleans as 1 / 0, strings parsed as a whole number or else a decimal;
     * null when none of these.
     */
    private static Number toNumber(Object o) {
        if (o instanceof Number) {
            return (Number) o;
        }
        if (o instanceof Boolean) {
            return (Boolean) o ? 1 : 0;
        }
        if (o == null) {
            return null;
        }
        String s = o.toString().trim();
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            // not a whole number
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String ObjectToString(Object o) {
        return ObjectToStringDef(o, "");
    }

    public static String ObjectToStringDef(Object o, String def) {
        return o == null ? def : String.valueOf(o);
    }

    public static int ObjectToInt(Object o) {
        return ObjectToIntDef(o, 0);
    }

    public static int ObjectToIntDef(Object o, int def) {
        Number n = toNumber(o);
        return n == null ? def : n.intValue();
    }

    public static long ObjectToLong(Object o) {
        Number n = toNumber(o);
        return n == null ? 0L : n.longValue();
    }

    public static double ObjectToDouble(Object o) {
        Number n = toNumber(o);
        return n == null ? 0d : n.doubleValue();
    }

    public static float ObjectToFloat(Object o) {
        Number n = toNumber(o);
        return n == null ? 0f : n.floatValue();
    }

    /**
     * true for Boolean.TRUE, "true" in any case, or a non-zero number (or its string).
     */
    public static boolean ObjectToBoolean(Object o) {
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        Number n = toNumber(o);
        if (n != null) {
            return n.doubleValue() != 0;
        }
        return o != null && Boolean.parseBoolean(o.toString().trim());
    }
}
