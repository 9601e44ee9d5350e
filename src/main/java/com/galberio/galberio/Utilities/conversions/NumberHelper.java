package com.galberio.galberio.Utilities.conversions;

/**
 * Number parsing for API strings: null or unreadable input gives 0.
 */
public class NumberHelper {

    /**
     * Plain digits, no grouping: 1990 gives "1990".
     */
    public static String formatInteger(int value) {
        return String.valueOf(value);
    }

    public static int parseInteger(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    public static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }
}
