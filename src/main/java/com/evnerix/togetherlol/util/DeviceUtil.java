package com.evnerix.togetherlol.util;

import com.evnerix.togetherlol.agora.RtcWorkerThread;
import com.evnerix.togetherlol.application.MyApplication;

/**
 * The device id sent with login and registration: the same ANDROID_ID that the RTC worker reads
 * ("" when the device has none).
 */
public class DeviceUtil {

    public static String getDeviceId() {
        String id = RtcWorkerThread.getDeviceId(MyApplication.getAppContext());
        return id == null ? "" : id;
    }
}
