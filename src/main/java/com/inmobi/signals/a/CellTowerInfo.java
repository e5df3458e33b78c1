/*
 * Turns one CellInfo into an id string, a dBm strength and the caller's network type, and writes
 * them as a JSON object. The four-argument constructor picks a branch by CellInfo subclass and
 * joins the identifiers with '#' through one of two buildTowerId overloads. The no-argument
 * constructor and the setters fill the same fields by hand. toJson reads whichever values were set
 * last.
 */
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
 * Holds one observed cell as a tower id string, a signal strength in dBm and a network type
 * passed in by the caller, ready for conversion to JSON.
 */
public class CellTowerInfo {

    /**
     * Read only by $() as its table.
     */
    private final static byte $[] = new byte[]{0x34, 0x38, 0xFFFFFFD2, 0x000};
    private static int $$ = 57;
    private static final String TAG = CellTowerInfo.class
            .getSimpleName();
    /**
     * Stored exactly as the caller passes it; nothing here derives it from the cell.
     */
    private int networkType;
    private String towerId;
    private int signalStrength;

    public CellTowerInfo() {

    }

    /**
     * A CellInfo that matches no branch leaves networkType and signalStrength at 0 and towerId
     * null.
     */
    @TargetApi(18)
    public CellTowerInfo(CellInfo cellInfo, String mcc,
                         String mnc, int networkType) {
        // Only the WCDMA branch checks SDK_INT, since CellInfoWcdma needs API 18.
        if (cellInfo instanceof CellInfoGsm) {
            this.networkType = networkType;
            CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
            // toJson drops the strength only when it equals Integer.MAX_VALUE, so any other
            // reading, for example -85, is written.
            signalStrength = cellInfoGsm.getCellSignalStrength().getDbm();
            CellIdentityGsm cellIdentityGsm = cellInfoGsm.getCellIdentity();
            // -1 and Integer.MAX_VALUE mark the PSC and PCI as absent, so buildTowerId leaves those
            // two slots empty.
            towerId = buildTowerId(mcc, mnc, cellIdentityGsm.getLac(), cellIdentityGsm.getCid(),
                    -1, Integer.MAX_VALUE);
        } else if (cellInfo instanceof CellInfoCdma) {
            this.networkType = networkType;
            CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
            this.signalStrength = cellInfoCdma.getCellSignalStrength().getDbm();
            CellIdentityCdma cellIdentityCdma = cellInfoCdma.getCellIdentity();
            // CDMA cells are keyed by system, network and base-station ids instead of MNC/LAC/CID,
            // giving four fields, e.g. "310#4#12#345".
            this.towerId = buildTowerId(mcc, cellIdentityCdma.getSystemId(),
                    cellIdentityCdma.getNetworkId(), cellIdentityCdma.getBasestationId());
        } else if (Build.VERSION.SDK_INT >= 18 && cellInfo instanceof CellInfoWcdma) {
            this.networkType = networkType;
            CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
            this.signalStrength = cellInfoWcdma.getCellSignalStrength().getDbm();
            CellIdentityWcdma cellIdentityWcdma = cellInfoWcdma.getCellIdentity();
            // The PSC fills the fifth slot and no PCI is given, e.g. "310#260#7#99#12#".
            this.towerId = buildTowerId(mcc, mnc, cellIdentityWcdma.getLac(),
                    cellIdentityWcdma.getCid(), cellIdentityWcdma.getPsc(),
                    Integer.MAX_VALUE);
        } else if (cellInfo instanceof CellInfoLte) {
            this.networkType = networkType;
            CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
            this.signalStrength = cellInfoLte.getCellSignalStrength().getDbm();
            CellIdentityLte cellIdentityLte = cellInfoLte.getCellIdentity();
            // TAC and CI take the LAC and CID slots, there is no PSC, and the PCI fills the sixth
            // slot, e.g. "310#260#5#1234##301".
            this.towerId = buildTowerId(mcc, mnc, cellIdentityLte.getTac(), cellIdentityLte.getCi(),
                    -1, cellIdentityLte.getPci());
        }
    }

    public String buildTowerId(String mcc, int systemId, int networkId, int baseStationId) {
        // Every value is printed as an int, with no empty slots, so even a negative or MAX_VALUE
        // id shows up as a number.
        return mcc + "#" + systemId + "#" + networkId + "#" + baseStationId;
    }

    /**
     * Always emits six '#'-separated slots. For example, mcc "310", mnc "260", lac 7, cid 99 with
     * no PSC and no PCI gives "310#260#7#99##".
     */
    public String buildTowerId(String mcc, String mnc, int tacOrLac, int ciOrcid, int wcdmaPsc,
                               int ltePhysicalCellId) {
        // Only the exact sentinels print as empty. Any other value, even -2, is written, because
        // the ternaries yield Object and concatenation turns each into its String form.
        return mcc + "#" + mnc + "#" + tacOrLac + "#" + ciOrcid + "#" + (wcdmaPsc != -1 ? wcdmaPsc : "") + "#" + (ltePhysicalCellId != Integer.MAX_VALUE ? ltePhysicalCellId : "");
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setTowerId(String towerId) {
        this.towerId = towerId;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    /**
     * The strength entry is left out when signalStrength equals Integer.MAX_VALUE. A
     * JSONException is logged, and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null towerId, as left by the no-argument constructor or an unmatched CellInfo,
            // makes org.json drop the "id" key instead of storing a null.
            jsonObject.put("id", towerId);
            if (signalStrength != Integer.MAX_VALUE) {
                byte seed = $[3];
                // The key is built at runtime by $() from the byte table. intern() makes every
                // call share one String instance.
                jsonObject.put($(seed, seed, seed).intern(), signalStrength);
            }
            // Always written; it is 0 when nothing ever set it.
            jsonObject.put("nt", networkType);
        } catch (JSONException e) {
            Logger.a(Logger.InternalLogLevel.INTERNAL, TAG, "Error while converting CellTowerInfo to string.", e);
        }
        return jsonObject;
    }

    // Decodes an obfuscated string from the byte table.
    private static String $(short base, byte start, int shift) {
        int index = 0;
        // The output length is 2 - 2 * shift, so shift must be 0 or below to give any bytes.
        int length = 2 - shift * 2;
        int position = start * 2 + 3;
        // The first output byte is base * 3 + 115; each later one adds the table entry at
        // position, starting from start * 2 + 3.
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
                // This deprecated constructor makes each char from its byte & 0xff with a zero
                // high byte.
                return new String(out, 0);
            }
            // Reads length - 1 entries from the starting position onward, so the arguments must
            // keep every read inside the four-entry table or an ArrayIndexOutOfBoundsException
            // follows.
            value += table[position];
            position++;
        }
    }

}
