/*
 * Stand-in for the Umeng social SDK (not served here): where the app gets its social service.
 */
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one social service per descriptor.
 */
public class UMServiceFactory {

    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    private UMServiceFactory() {
    }

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new UMSocialService();
            SERVICES.put(descriptor, service);
        }
        return service;
    }
}
