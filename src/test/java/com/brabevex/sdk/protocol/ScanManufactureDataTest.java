/*
 * Checks that parsing a lock advertisement returns the version only when all three of its
 * characters are present, and an empty string otherwise.
 */
package com.brabevex.sdk.protocol;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A lock's advertisement: 12 mac characters, 2 category bytes, the bind state, then a 3-character version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanManufactureDataTest {

    @Test
    public void parse_readsTheVersionOnlyWhenAllItsBytesAreThere() {
        // The octal escapes give 18 bytes: 12 mac characters, category bytes 0 and 1, state byte 1
        // (the escape \001 takes three digits), then "2.0".
        byte[] full = "AABBCCDDEE01\0\1\0012.0".getBytes();
        ScanManufactureData data = ScanManufactureData.parse(full);
        assertEquals("2.0", data.getVersion());
        assertEquals(ScanManufactureData.BindState.Binded, data.getState());

        // The first 17 bytes drop the final "0", so the version comes back empty rather than as a
        // partial "2.".
        byte[] shortOfOne = new byte[17];
        System.arraycopy(full, 0, shortOfOne, 0, 17);
        assertEquals("", ScanManufactureData.parse(shortOfOne).getVersion());
    }
}
