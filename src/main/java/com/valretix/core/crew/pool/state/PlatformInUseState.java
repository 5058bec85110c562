package com.valretix.core.crew.pool.state;

import com.valretix.core.crew.bean.Advertisers;
import com.valretix.core.crew.pool.PlatformOwner;
import com.valretix.core.crew.pool.PlatformState;
import com.valretix.core.helper.ShowLimitHelper;

/**
 * Shown or handed to the app. A consumed owner counts one impression for its block and its
 * advertiser; it is disposed once the advertiser's daily limit is reached, else reset to load again.
 */
public class PlatformInUseState extends PlatformState {
    @Override
    public String getStatusCode() {
        return STATE_USE;
    }

    @Override
    public void onConsume(PlatformOwner owner) {
        Advertisers adv = owner.getAdvertisers();
        String name = adv.getLevel() > 0 ? adv.getThirdPartyName() + "#" + adv.getLevel() : adv.getThirdPartyName();
        String mark = ShowLimitHelper.getThirdPartShowLimitMark(adv.getThirdPartyBlockId(), name, adv.isPriorConfig());
        ShowLimitHelper.addImpression(owner.getPlatform().getMediaBlockId());
        ShowLimitHelper.addImpression(mark);
        if (ShowLimitHelper.isOutOfShowLimit(mark, adv.getShowNumber())) {
            dispose(owner);
        } else {
            reset(owner);
        }
    }

    @Override
    public void onShowFailed(PlatformOwner owner) {
        reset(owner);
    }
}
