package com.inmobi.signals.a;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;

import com.inmobi.commons.core.utilities.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one observed cell as a tower id string (b), a signal strength in dBm (c) and a network
 * type passed in by the caller (d), ready for conversion to JSON.
 */
public class b {

    private final static byte $[] = new byte[]{0x34, 0x38, 0xFFFFFFD2, 0x000};
    private static int $$ = 57;
    private static final String a = b.class
            .getSimpleName();
    private int d;
    private String b;
    private int c;

    public b() {

    }

    /**
     * A CellInfo that matches no branch leaves d and c at 0 and b null.
     */
    @TargetApi(18)
    public b(CellInfo cellInfo, String mcc,
             String mnc, int networkType) {
        if (cellInfo instanceof CellInfoGsm) {
            this.d = networkType;
            CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
            c = cellInfoGsm.getCellSignalStrength().getDbm();
            CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();
            // -1 and Integer.MAX_VALUE mark the PSC and PCI as absent, so a() leaves those two
            // slots empty.
            b = a(mcc, mnc, cellIdentityGsm.getLac(), cellIdentityGsm.getCid(),
                    -1, Integer.MAX_VALUE);
        } else if (cellInfo instanceof CellInfoCdma) {
            this.d = networkType;
            CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
            this.c = cellInfoCdma.getCellSignalStrength().getDbm();
            CellIdentityCdma cellIdentityCdma = cellInfoCdma.getCellIdentity();
            // CDMA cells are keyed by system, network and base-station ids instead of MNC/LAC/CID,
            // giving four fields, e.g. "310#4#12#345".
            this.b = a(mcc, cellIdentityCdma.getSystemId(),
                    cellIdentityCdma.getNetworkId(), cellIdentityCdma.getBasestationId());
        } else if (Build.VERSION.SDK_INT >= 18 && cellInfo instanceof CellInfoWcdma) {
            this.d = networkType;
            CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
            this.c = cellInfoWcdma.getCellSignalStrength().getDbm();
            CellIdentityWcdma cellIdentityWcdma = cellInfoWcdma.getCellIdentity();
            this.b = a(mcc, mnc, cellIdentityWcdma.getLac(),
                    cellIdentityWcdma.getCid(), cellIdentityWcdma.getPsc(),
                    Integer.MAX_VALUE);
        } else if (cellInfo instanceof CellInfoLte) {
            this.d = networkType;
            CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
            this.c = cellInfoLte.getCellSignalStrength().getDbm();
            CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();
            this.b = a(mcc, mnc, cellIdentityLte.getTac(), cellIdentityLte.getCi(),
                    -1, cellIdentityLte.getPci());
        }
    }

    public String a(String mcc, int systemId, int networkId, int baseStationId) {
        return mcc + "#" + systemId + "#" + networkId + "#" + baseStationId;
    }

    /**
     * Always emits six '#'-separated slots. For example, mcc "310", mnc "260", lac 7, cid 99 with
     * no PSC and no PCI gives "310#260#7#99##".
     */
    public String a(String mcc, String mnc, int tacOrLac, int ciOrcid, int wcdmaPsc,
                    int ltePhysicalCellId) {
        return mcc + "#" + mnc + "#" + tacOrLac + "#" + ciOrcid + "#" + (wcdmaPsc != -1 ? wcdmaPsc : "") + "#" + (ltePhysicalCellId != Integer.MAX_VALUE ? ltePhysicalCellId : "");
    }

    public void a(int networkType) {
        this.d = networkType;
    }

    public void a(String cellId) {
        this.b = cellId;
    }

    public void b(int signalStrength) {
        this.c = signalStrength;
    }

    /**
     * The strength entry is left out when c equals Integer.MAX_VALUE. A JSONException is logged,
     * and the partly filled object is still returned.
     */
    public JSONObject a() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", b);
            if (c != Integer.MAX_VALUE) {
                byte seed = $[3];
                // The key is built at runtime by $() from the byte table. intern() makes every
                // call share one String instance.
                jsonObject.put($(seed, seed, seed).intern(), c);
            }
            jsonObject.put("nt", d);
        } catch (JSONException e) {
            Logger.a(Logger.InternalLogLevel.INTERNAL, a, "Error while converting CellTowerInfo to string.", e);
        }
        return jsonObject;
    }

    // Decodes an obfuscated string from the byte table.
    private static String $(short base, byte start, int shift) {
        int index = 0;
        int length = 2 - shift * 2;
        int position = start * 2 + 3;
        int value = base * 3 + 115;
        // The table is a final, non-null array, so the null branch below never runs. Each output
        // byte is the previous one plus the next table entry.
        byte[] table = $;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value += position;
            position++;
        }
        while (true) {
            out[index] = (byte) value;
            if (index++ == last) {
                return new String(out, 0);
            }
            value += table[position];
            position++;
        }
    }

}
