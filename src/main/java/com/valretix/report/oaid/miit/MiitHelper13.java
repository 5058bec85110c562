/*
 * Fetches OAID, VAID and AAID through the com.bun.miitmdid SDK. init starts the SDK and registers
 * this object as its IIdentifierListener, so the IDs come back asynchronously in OnSupport, which
 * copies them into an APPIDS for _listener. setAppIdsUpdate must therefore run before the SDK
 * calls back. getDeviceIds only times and logs the value from DirectCall.
 */
package com.valretix.report.oaid.miit;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.valretix.commom.utils.LogUtil;
import com.valretix.report.oaid.base.APPIDS;
import com.valretix.report.oaid.base.BaseMiiHelper;

public class MiitHelper13 extends BaseMiiHelper implements IIdentifierListener {

    @Override
    public void init(Context context) throws Exception {
        // The library entry is started before InitSdk, which passes this object as the callback
        // target.
        JLibrary.InitEntry(context);
        MdidSdkHelper.InitSdk(context, true, this);
    }

    private int CallFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    private int DirectCall(Context context) {
        return 0;
    }

    @Override
    public void getDeviceIds(Context cxt) {
        long timelast = System.currentTimeMillis();
        int code = DirectCall(cxt);
        long interval = System.currentTimeMillis() - timelast;
        LogUtil.d(this.getClass().getSimpleName(), "return value: " + String.valueOf(code));
    }

    @Override
    public void OnSupport(boolean support, IdSupplier _supplier) {
        // A null supplier gives no IDs, so the listener is not told anything on this path.
        if (_supplier == null) {
            return;
        }

        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        String msgToast = "support: " + (support ? "true" : "false") + "\n" + "OAID: " + oaid + "\n" + "VAID: " + vaid + "\n" +
                "AAID: " + aaid + "\n";

        // The listener gets whatever strings the supplier returned, in place of the "-1" defaults.
        if (null != _listener){
            APPIDS ids = new APPIDS();
            ids.setAAID(aaid);
            ids.setOAID(oaid);
            ids.setVAID(vaid);
            _listener.onCatch(ids);
        }
    }

}
