package com.obtatec.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric refuses every implicit service Intent whatever the target SDK; Android itself only
 * does so from target SDK 21 (the app targets 19, and MobileSecurePayer binds an implicit one).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowLegacyContextImpl extends ShadowContextImpl {
    @RealObject private Context realContext;

    @Override
    protected void validateServiceIntent(Intent service) {
        if (realContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        }
    }
}
