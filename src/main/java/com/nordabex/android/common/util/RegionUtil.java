/*
 * Reads a JSON array from a raw resource into two parallel lists, names and codes, matched by
 * index.
 */
package com.nordabex.android.common.util;

import android.content.Context;

import com.nordabex.android.studentphone.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The regions a student can register in (provinces), with their codes, from res/raw/regions.
 */
public class RegionUtil {

    private final List<String> names = new ArrayList<String>();
    private final List<String> codes = new ArrayList<String>();

    public void loadRegions(Context context) throws JSONException {
        String json;
        try (InputStream in = context.getResources().openRawResource(R.raw.regions); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only the start of input, so next() returns the whole
            // resource as one token; an empty resource throws NoSuchElementException.
            json = scanner.useDelimiter("\\A").next();
        } catch (IOException e) {
            // An IOException, such as one from closing the stream, is rethrown as JSONException so
            // callers handle a single exception type.
            throw new JSONException("regions: " + e);
        }
        JSONArray regions = new JSONArray(json);
        // Each call appends, so loading twice duplicates every region. A missing name or code
        // throws midway and leaves the lists partly filled.
        for (int i = 0; i < regions.length(); i++) {
            names.add(regions.getJSONObject(i).getString("name"));
            codes.add(regions.getJSONObject(i).getString("code"));
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getRegionNames() {
        return names;
    }

    public List<String> getRegionCodes() {
        return codes;
    }
}
