/*
 * Loads the regions into RegionUtil with the Robolectric application and checks that names and
 * codes share indexes, then checks that GradeFormatter turns grade codes into names.
 */
package com.nordabex.android.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.GradeFormatter;

/** The data a registration picks from: regions with their codes, grade codes with their names. */
@RunWith(RobolectricTestRunner.class)
public class RegionUtilTest {

    @Test
    public void regionsAndGradesLineUpWithTheirCodes() throws Exception {
        RegionUtil regions = new RegionUtil();
        regions.loadRegions(RuntimeEnvironment.getApplication());
        assertEquals(34, regions.getRegionNames().size());
        assertEquals("上海", regions.getRegionNames().get(8));
        // Codes are held as strings, so the code is parsed before comparing; index 8 points to the
        // same region in both lists.
        assertEquals(310000, Integer.parseInt(regions.getRegionCodes().get(8)));

        assertEquals("初二", GradeFormatter.getGradeText(RuntimeEnvironment.getApplication(), 202));
        assertEquals("高三", GradeFormatter.formatGrade(RuntimeEnvironment.getApplication(), 303));
        // A code with no name gives an empty string, not null.
        assertEquals("", GradeFormatter.getGradeText(RuntimeEnvironment.getApplication(), 200));
    }
}
