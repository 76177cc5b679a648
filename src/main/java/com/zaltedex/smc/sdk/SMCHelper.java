/*
 * Checks whether the installed copy of this app is signed with one expected certificate, kept as
 * Base64 DER text. A single shared instance holds a context. verifyAPKCert decodes the constant
 * and compares its bytes with each signing certificate the package manager reports.
 */
package com.zaltedex.smc.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.util.Arrays;

/**
 * 安装包校验：生产环境下只有用商户发布证书签名的安装包才能发起支付
 */
public final class SMCHelper {

    /**
     * 商户发布证书（X.509，DER 的 Base64）
     */
    public static final String EXPECTED_CERT =
            "MIIBdjCCARygAwIBAgIJAIUndb7LzUS2MAoGCCqGSM49BAMCMC4xETAPBgNVBAoTCFN0YW5kLWluMRkwFwYDVQQDExBNZXJj"
            + "aGFudCBSZWxlYXNlMCAXDTI2MTIxNjEzMzAyMVoYDzIxMjYxMTIyMTMzMDIxWjAuMREwDwYDVQQKEwhTdGFuZC1pbjEZMBcG"
            + "A1UEAxMQTWVyY2hhbnQgUmVsZWFzZTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABED9DmZPjYD0UbXAXzbbh8ssixwpEs+Z"
            + "5jQ1q0GHnJAcTl+NRt4BtcyKF3pWdXqcyLR6Jet1G5/saboHblrz/aSjITAfMB0GA1UdDgQWBBTTvz0blb5xvisAj9KgF/ke"
            + "CmKVYDAKBggqhkjOPQQDAgNIADBFAiBkvMhoaEA8zVUVbUfUBwzbjeVCOb/9gjAzgxiOr7SnagIhANu0DTn6Iu6KRXJseBB/"
            + "Vx8arN9KPYxdONN3BEwRsRNn";

    private static SMCHelper instance;

    private final Context context;

    private SMCHelper(Context context) {
        // Prefers the application context so the shared instance does not keep an activity alive,
        // and falls back to the given context when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so that two first calls cannot build two instances; later calls ignore their
     * context argument.
     */
    public static synchronized SMCHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SMCHelper(context);
        }
        return instance;
    }

    /**
     * 已安装的本应用是否由商户发布证书签名
     */
    @SuppressWarnings("deprecation")
    public boolean verifyAPKCert() {
        byte[] expected = Base64.decode(EXPECTED_CERT, Base64.DEFAULT);
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // A missing package info or signature array counts as not verified.
            if (info == null || info.signatures == null) {
                return false;
            }
            for (Signature signature : info.signatures) {
                // One exact byte match with any signature is enough; null entries are skipped.
                if (signature != null && Arrays.equals(expected, signature.toByteArray())) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the own package cannot be found, the check answers false instead of throwing.
            return false;
        }
        return false;
    }
}
