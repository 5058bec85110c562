// Stand-in for the MSA device-id SDK: ids are derived from the device's ANDROID_ID (OAID per device,
// VAID and AAID per app); a device without one is not supported and gets empty ids.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        boolean support = androidId != null && !androidId.isEmpty();
        String app = context.getPackageName();
        listener.OnSupport(support, new IdSupplier() {
            @Override
            public String getOAID() {
                return id(support, "oaid:" + androidId);
            }

            @Override
            public String getVAID() {
                return id(support, "vaid:" + androidId + ":" + app);
            }

            @Override
            public String getAAID() {
                return id(support, "aaid:" + androidId + ":" + app);
            }
        });
        return support ? ErrorCode.INIT_INFO_RESULT_OK : ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }

    private static String id(boolean support, String seed) {
        return support ? UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString() : "";
    }
}
