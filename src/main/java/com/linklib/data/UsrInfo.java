/*
 * Keeps one shared record of this device's user. readDevice sets the MAC that login sends,
 * setConfName the conf parameter, and ActClient's login and heart write each reply through fill;
 * the getters then tell the screens the outcome. release clears the reply state but keeps the MAC
 * and conf name, so a new login can follow without reading the device again.
 */
package com.linklib.data;

import com.google.gson.JsonObject;
import com.linklib.utils.JsonHelper;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The user of this device, shared by both screens: the MAC sent with the login and what the last
 * login or heartbeat reply said (user id, expire days, need pay, need password, accepted).
 */
public final class UsrInfo {
    private static UsrInfo ins;

    private String usrID;
    private String expire;
    private String usrMAC;
    private String confName;
    private boolean needPS;
    private boolean needPay;
    private boolean infoOK;

    public static synchronized UsrInfo Ins() {
        if (ins == null) {
            ins = new UsrInfo();
        }
        return ins;
    }

    /** Reads the device's MAC: eth0 first, else the first interface that has one. */
    public void readDevice() {
        try {
            String mac = null;
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hw = ni.getHardwareAddress();
                if (hw == null || hw.length == 0) {
                    continue;
                }
                // Bytes are written as two lowercase hex digits joined by colons, negative bytes
                // as unsigned: {0x00, 0x1A, 0xFF} becomes 00:1a:ff.
                StringBuilder sb = new StringBuilder();
                for (byte b : hw) {
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                // The first interface found is kept until eth0 turns up, and eth0 then replaces
                // it; any other later interface never replaces an earlier choice.
                if (mac == null || "eth0".equals(ni.getName())) {
                    mac = sb.toString();
                }
            }
            // When no interface has a hardware address, the MAC read earlier, if any, stays.
            if (mac != null) {
                usrMAC = mac;
            }
        } catch (Exception e) {
            // Errors while listing interfaces are printed and dropped, leaving usrMAC as it was.
            e.printStackTrace();
        }
    }

    /** Takes a login or heartbeat reply: accepted or not, and its data. */
    public synchronized void fill(boolean accepted, JsonObject data) {
        infoOK = accepted;
        // Null data changes only the accepted flag.
        if (data != null) {
            // usr_id and expire keep their old values when missing from data, but need_pay and
            // need_ps fall back to false: data {"usr_id":"7"} clears both flags and keeps expire.
            usrID = JsonHelper.getAsString(data, "usr_id", usrID);
            expire = JsonHelper.getAsString(data, "expire", expire);
            needPay = JsonHelper.getAsInt(data, "need_pay", 0) == 1;
            needPS = JsonHelper.getAsInt(data, "need_ps", 0) == 1;
        }
    }

    public String getUsrID() {
        return usrID;
    }

    public String getExpire() {
        return expire;
    }

    public String getUsrMAC() {
        return usrMAC;
    }

    public String getConfName() {
        return confName;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    public boolean isNeedPS() {
        return needPS;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    /** True while the last login (or heartbeat) reply accepted this user. */
    public boolean isInfoOK() {
        return infoOK;
    }

    public synchronized void release() {
        usrID = null;
        expire = null;
        needPS = false;
        needPay = false;
        infoOK = false;
    }
}
