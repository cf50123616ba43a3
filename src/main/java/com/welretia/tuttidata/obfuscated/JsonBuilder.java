package com.welretia.tuttidata.obfuscated;

import org.json.JSONObject;

public final class JsonBuilder {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Appends value, the closing quote and next. The builder already ends with the open quote;
     * a null value replaces that quote with null, so the text stays valid JSON.
     */
    public static StringBuilder append(StringBuilder sb, Object value, char quote, String next) {
        if (value == null) {
            // Only a trailing open quote is dropped, so a null value leaves a bare null in the
            // JSON.
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == quote) sb.setLength(sb.length() - 1);
            return sb.append("null").append(next);
        }
        if (quote == '"') {
            String quoted = JSONObject.quote(value.toString());
            // JSONObject.quote wraps the text in quotes; cutting its first and last characters
            // keeps only the escaped body, e.g. a"b becomes a\"b.
            sb.append(quoted, 1, quoted.length() - 1);
        } else {
            sb.append(value);
        }
        return sb.append(quote).append(next);
    }

}
