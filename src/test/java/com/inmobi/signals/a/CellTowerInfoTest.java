/*
 * Robolectric tests of CellTowerInfo's JSON form. For each radio type the tower id joins MCC, MNC
 * and cell identity fields with #, nt holds the network type, and the signal strength sits under
 * one more key. The tests never name that key: strength finds it as the key that is neither id nor
 * nt. The second test builds a tower through the setters and shows that a strength of
 * Integer.MAX_VALUE drops the key.
 */
package com.inmobi.signals.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.telephony.CellIdentityCdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.CellSignalStrengthWcdmaBuilder;

import java.util.Iterator;

@RunWith(RobolectricTestRunner.class)
public class CellTowerInfoTest {

    /** The JSON's strength, under the one key that is neither "id" nor "nt". */
    private static Object strength(JSONObject json) throws Exception {
        // Returns the value of the first key other than id and nt, or null when none exists; that
        // null is how a left-out strength is detected.
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("id") && !key.equals("nt")) {
                return json.get(key);
            }
        }
        return null;
    }

    private static void assertTower(CellInfo cellInfo, int networkType, String id) throws Exception {
        // MCC 310 and MNC 260 are passed in, and every expected id below starts from them.
        JSONObject json = new CellTowerInfo(cellInfo, "310", "260", networkType).toJson();
        assertEquals(id, json.getString("id"));
        assertEquals(networkType, json.getInt("nt"));
        // The expected value is whatever getDbm reports for the built cell, so the test fixes no
        // dBm conversion of its own. Comparing against the boxed int requires the JSON to hold an
        // Integer.
        assertEquals(cellInfo.getCellSignalStrength().getDbm(), strength(json));
    }

    @Test
    public void eachCellTypeGivesItsIdStrengthAndType() throws Exception {
        // GSM: LAC 7 and CID 99 give 310#260#7#99, followed by two empty fields.
        assertTower(CellInfoGsmBuilder.newBuilder()
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setLac(7).setCid(99).build())
                .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-75).build())
                .build(), TelephonyManager.NETWORK_TYPE_GPRS, "310#260#7#99##");

        CellInfoCdma cdma = new CellInfoCdma();
        cdma.setCellIdentity(new CellIdentityCdma(4, 12, 345, 0, 0, null, null));
        cdma.setCellSignalStrength(new CellSignalStrengthCdma(-80, -10, -85, -10, 5));
        // CDMA leaves out the given MNC. The constructor's nid 4, sid 12 and bid 345 become
        // MCC#sid#nid#bid, that is 310#12#4#345.
        assertTower(cdma, TelephonyManager.NETWORK_TYPE_1xRTT, "310#12#4#345");

        // WCDMA: LAC 8, CID 123 and PSC 300 fill the fields, and one empty field follows.
        assertTower(CellInfoWcdmaBuilder.newBuilder()
                .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setLac(8).setCid(123).setPsc(300).build())
                .setCellSignalStrength(CellSignalStrengthWcdmaBuilder.newBuilder().setRssi(-90).setRscp(-95).build())
                .build(), TelephonyManager.NETWORK_TYPE_UMTS, "310#260#8#123#300#");

        // LTE: TAC 9 and CI 4567 come first, the fifth field stays empty, and PCI 42 ends the id.
        assertTower(CellInfoLteBuilder.newBuilder()
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setTac(9).setCi(4567).setPci(42).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-100).build())
                .build(), TelephonyManager.NETWORK_TYPE_LTE, "310#260#9#4567##42");
    }

    @Test
    public void settersChangeTheValuesAndUnknownStrengthIsLeftOut() throws Exception {
        CellTowerInfo tower = new CellTowerInfo();
        tower.setTowerId("310#260#1#2##");
        tower.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        tower.setSignalStrength(-70);
        JSONObject json = tower.toJson();
        assertEquals("310#260#1#2##", json.getString("id"));
        assertEquals(TelephonyManager.NETWORK_TYPE_EDGE, json.getInt("nt"));
        assertEquals(-70, strength(json));
        // Integer.MAX_VALUE is the platform's CellInfo.UNAVAILABLE. With it set, the JSON must
        // keep only id and nt.
        tower.setSignalStrength(Integer.MAX_VALUE);
        json = tower.toJson();
        assertEquals(2, json.length());
        assertNull(strength(json));
    }
}
