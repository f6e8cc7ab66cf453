package com.drabeza.zimreader.app;

public class StringFunctions {

    /**
     * Example: "Daily News!" becomes "Daily News" and "é" is dropped. A null input throws.
     */
    public static String sanitizeName(String input) {
        // strips off everything except ASCII letters, digits and whitespace
        input = input.replaceAll("[^a-zA-Z0-9\\s]", "");
        return input;
    }
}
