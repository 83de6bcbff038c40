/*
 * Turns a login export into GeckoView login entries in two passes: readRows splits the whole
 * stream into rows of string fields, then parseCsv maps the first row to column indexes and builds
 * one entry per later row. Columns are found by name, not by position, so their order and any
 * extra columns do not matter.
 */
package com.norvanex.geckomainbase.utils;

import org.mozilla.geckoview.Autocomplete;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Reads saved logins from a CSV file as browsers export them: a header row naming the columns
 * (url or origin, username, password, and optionally httpRealm, formActionOrigin, guid), then one
 * login per row. Fields may be quoted ("" is a quote inside one) and hold commas and line breaks.
 */
public class PwCsvTool {

    public static List<Autocomplete.LoginEntry> parseCsv(String path) throws IOException {
        List<List<String>> rows;
        // The file is read as UTF-8; a leading byte order mark ends up in the first header name
        // and is stripped below.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            rows = readRows(reader);
        }
        List<Autocomplete.LoginEntry> list = new ArrayList<>();
        if (rows.isEmpty()) {
            return list;
        }
        HashMap<String, Integer> columns = new HashMap<>();
        List<String> header = rows.get(0);
        for (int i = 0; i < header.size(); i++) {
            // Names are trimmed and lowercased, so "URL" and " url" both match "url"; with
            // duplicate names the later column wins.
            columns.put(header.get(i).trim().replace("\uFEFF", "").toLowerCase(Locale.ROOT), i);
        }
        for (int r = 1; r < rows.size(); r++) {
            List<String> row = rows.get(r);
            Autocomplete.LoginEntry entry = new Autocomplete.LoginEntry();
            // "url" is looked up first, and "origin" only when url is absent or the row is too
            // short to reach it.
            entry.origin = field(row, columns, "url", "origin");
            entry.username = field(row, columns, "username");
            entry.password = field(row, columns, "password");
            entry.httpRealm = emptyToNull(field(row, columns, "httprealm"));
            entry.formActionOrigin = emptyToNull(field(row, columns, "formactionorigin"));
            if (entry.formActionOrigin == null) {
                entry.formActionOrigin = entry.origin;
            }
            entry.guid = emptyToNull(field(row, columns, "guid"));
            // Rows lacking an origin, or with no password column value, are dropped; an empty
            // password is kept.
            if (entry.origin == null || entry.origin.isEmpty() || entry.password == null) {
                continue;
            }
            list.add(entry);
        }
        return list;
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    /**
     * Returns the field of the first listed name whose column lies inside this row, or null when
     * none does, so a short row yields null rather than throwing.
     */
    private static String field(List<String> row, HashMap<String, Integer> columns, String... names) {
        for (String name : names) {
            Integer index = columns.get(name);
            if (index != null && index < row.size()) {
                return row.get(index);
            }
        }
        return null;
    }

    private static List<List<String>> readRows(BufferedReader reader) throws IOException {
        List<List<String>> rows = new ArrayList<>();
        List<String> row = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        int c;
        while ((c = reader.read()) != -1) {
            char ch = (char) c;
            any = true;
            if (quoted) {
                if (ch == '"') {
                    // mark(1) lets one character be peeked: a second quote is an escaped quote,
                    // and anything else ends quoting and is pushed back to be read normally. For
                    // example "b ""c""" gives b "c".
                    reader.mark(1);
                    int next = reader.read();
                    if (next == '"') {
                        field.append('"');
                    } else {
                        quoted = false;
                        if (next != -1) {
                            reader.reset();
                        }
                    }
                } else {
                    field.append(ch);
                }
            } else if (ch == '"') {
                quoted = true;
            } else if (ch == ',') {
                row.add(field.toString());
                field.setLength(0);
            } else if (ch == '\n' || ch == '\r') {
                if (ch == '\r') {
                    reader.mark(1);
                    if (reader.read() != '\n') {
                        reader.reset();
                    }
                }
                row.add(field.toString());
                field.setLength(0);
                // A blank line gives a row of one empty field, which is skipped.
                if (!(row.size() == 1 && row.get(0).isEmpty())) {
                    rows.add(row);
                }
                row = new ArrayList<>();
                any = false;
            } else {
                field.append(ch);
            }
        }
        // Text after the last line break still forms a row, but a file ending in a line break adds
        // no empty one.
        if (any) {
            row.add(field.toString());
            rows.add(row);
        }
        return rows;
    }
}
