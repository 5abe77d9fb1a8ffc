/*
 * Tests Utility's static helpers directly, without Robolectric: error texts looked up by language
 * index and code, sensor and gateway icons from type, value and report time, value and type
 * labels, input checks, date arithmetic and the IO-control type list.
 */
package com.torletec.iot.ehome.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torletec.iot.ehome.ApkInfo;
import com.torletec.iot.ehome.R;

import org.junit.Test;

/** The rules that every screen's texts, icons and checks rest on. */
public class UtilityTest {

    @Test
    public void errorTextsComeFromTheTableOfTheLanguage() {
        // An unknown code such as 999 comes back unchanged, and a null code gives
        // PROCESS_RESULT[1][1] for language 1.
        assertEquals("delete rule success", Utility.Get_ErrorMSG(0, "104"));
        assertEquals("规则超过上限", Utility.Get_ErrorMSG(2, "118"));
        assertEquals(ApkInfo.PROCESS_RESULT[1][1], Utility.Get_ErrorMSG(1, null));
        assertEquals("999", Utility.Get_ErrorMSG(0, "999"));
    }

    @Test
    public void sensorIconsFollowTheValueAndGoGreyOffline() {
        String now = "2026-12-17 10:00:00";
        // With now at 10:00, a report one hour old keeps the plug's on or off icon, while one two
        // days old gives the off2 icon even when the value is on.
        assertEquals(R.drawable.icon_smart_plug, Utility.Get_SensorIcon("17", "1", "2026-12-17 09:00:00", "6", now));
        assertEquals(R.drawable.icon_smart_plug_off, Utility.Get_SensorIcon("17", "0", "2026-12-17 09:00:00", "6", now));
        assertEquals(R.drawable.icon_smart_plug_off2, Utility.Get_SensorIcon("17", "1", "2026-12-15 09:00:00", "6", now));
        // Times that are not dates, and an empty now, still yield an icon rather than an
        // exception.
        assertEquals(R.drawable.icon_temp_off, Utility.Get_SensorIcon("1", "0", "A", "1", now));
        assertEquals(R.drawable.icon_temp, Utility.Get_SensorIcon("1", "21", "0", "9", ""));
        // The gateway goes offline at exactly 24 hours: one second more gives the off icon, an
        // exact day the online one.
        assertEquals(R.drawable.icon_gateway_off, Utility.Get_GatewayIcon("2026-12-16 09:59:59", now));
        assertEquals(R.drawable.icon_gateway, Utility.Get_GatewayIcon("2026-12-16 10:00:00", now));
    }

    @Test
    public void valuesAreShownByTheirTypesGroup() {
        assertEquals("＞＝", Utility.Get_Value(0, "1", "3"));
        assertEquals("Detector", Utility.Get_Value(0, "4", "1"));
        assertEquals("Open", Utility.Get_Value(0, "3", "1"));
        assertEquals("Turn on", Utility.Get_Value(0, "17", "1"));
        // A time written with T and dashes comes back with a space and colons, and a null time
        // gives an empty string.
        assertArrayEquals(new String[]{"21.5", "2026-12-17 10:05:06"}, Utility.Get_SensorValue(0, "1", "21.5", "2026-12-17T10-05-06"));
        assertArrayEquals(new String[]{"Turn off", ""}, Utility.Get_SensorValue(0, "17", "0", null));
        assertEquals("IPCam", Utility.Get_SensorST(0, "1d"));
    }

    @Test
    public void inputChecksAndDates() {
        assertTrue(Utility.isEngNumeric("abc123"));
        assertFalse(Utility.isEngNumeric("abc 123"));
        assertFalse(Utility.isEngNumeric(""));
        assertTrue(Utility.isNumeric("-12.5"));
        assertFalse(Utility.isNumeric("12a"));
        // Day arithmetic rolls over the year's end, and one day before 1 March 2026, not a leap
        // year, is 28 February.
        assertEquals("2027-01-01", Utility.getSpecifiedDay("2026-12-31", 1));
        assertEquals("2026-02-28", Utility.getSpecifiedDay("2026-03-01", -1));
        assertEquals("'17'", Utility.GetIOControlST());
        // Type 17 counts as IO control with a second argument of 6, but not with 2.
        assertTrue(Utility.isIOControl("17", "6"));
        assertFalse(Utility.isIOControl("17", "2"));
    }
}
