/*
 * Builds the CampaignClassic events for device registration and for tracking notification clicks
 * and receipts, and hands each one to the EventHub held in a through r. The constructor stores the
 * hub and, unless told not to, registers CampaignClassicExtension with it. The hub must not be
 * null: with null the constructor logs and returns with a unset, so any later call to a, b or c
 * throws a NullPointerException. When a callback is given, method a also passes the hub a one-time
 * listener that reports the registrationstatus flag of the event it receives.
 */
package com.adobe.marketing.mobile;

import java.util.Map;

class CampaignClassicCore {

    /**
     * The simple class name, used as the first argument of every Log call in this class.
     */
    private static final String b = CampaignClassicCore.class.getSimpleName();
    EventHub a;

    CampaignClassicCore(final EventHub hub, final ModuleDetails moduleDetails) {
        this(hub, moduleDetails, true);
    }

    CampaignClassicCore(
            final EventHub hub,
            final ModuleDetails moduleDetails,
            final boolean autoRegisterExtension
    ) {
        if (hub == null) {
            Log.b(
                    b,
                    "CampaignClassicCore - Core initialization was unsuccessful (No EventHub instance found!)"
            );
            return;
        }

        // a is set before registration is tried, so the hub is still reachable by later calls even
        // when registration fails and the constructor returns early.
        a = hub;

        if (autoRegisterExtension) {
            // Register the Campaign Classic extension
            try {
                a.G(CampaignClassicExtension.class, moduleDetails);
                Log.e(
                        b,
                        "CampaignClassicCore - Registered %s extension",
                        CampaignClassicExtension.class.getSimpleName()
                );
            } catch (final InvalidModuleException exception) {
                // On InvalidModuleException the failure is logged and the constructor returns
                // before the success message. The exception is not rethrown, so construction still
                // completes.
                Log.a(
                        b,
                        "CampaignClassicCore - Failed to register %s extension \n Exception: (%s)",
                        CampaignClassicExtension.class.getSimpleName(),
                        exception
                );

                return;
            }
        }

        Log.a(b, "CampaignClassicCore - Core initialization was successful");
    }

    void a(
            final String token,
            final String trackingKey,
            final Map<String, Object> customAdditionalParameters,
            final Map<String, String> customDeviceInfo,
            final AdobeCallback<Boolean> callback
    ) {
        // The five values go under fixed keys: registerdevice, devicetoken, userkey,
        // additionalparameters and deviceinfo. The additional parameters map is written together
        // with PermissiveVariantSerializer.a, and the device info map without it.
        final EventData eventData = new EventData();
        eventData.H(
                "registerdevice",
                true
        );
        eventData.L(
                "devicetoken",
                token
        );
        eventData.L(
                "userkey",
                trackingKey
        );
        eventData.O(
                "additionalparameters",
                customAdditionalParameters,
                PermissiveVariantSerializer.a
        );
        eventData.M(
                "deviceinfo",
                customDeviceInfo
        );

        final Event registerDeviceEvent = new Event.Builder(
                "CampaignClassic Register Device",
                EventType.g,
                EventSource.g
        )
                .b(eventData)
                .a();

        // For register device callback, we register a listener to listen to the registration response event
        if (callback != null) {
            // The listener is handed to the hub before r is called with the event, so it is in
            // place before any reply can arrive.
            a.J(
                    registerDeviceEvent.w(),
                    new Module.OneTimeListenerBlock() {
                        @Override
                        public void a(final Event event) {
                            final EventData data = event.o();
                            // The callback gets the boolean read under registrationstatus from the
                            // received event's data, with false passed as the fallback argument.
                            callback.a(
                                    data.u(
                                            "registrationstatus",
                                            false
                                    )
                            );
                        }
                    }
            );
        }

        // dispatch event to register device
        a.r(registerDeviceEvent);
    }

    /**
     * Builds the click event: the trackclick flag set to true and the track info map under
     * trackinfo, then sent through r.
     */
    void b(final Map<String, String> customTrackInfo) {
        final EventData trackClickEventData = new EventData();
        trackClickEventData.H(
                "trackclick",
                true
        );
        trackClickEventData.M(
                "trackinfo",
                customTrackInfo
        );

        final Event trackClickEvent = new Event.Builder(
                "CampaignClassic Track Notification Click",
                EventType.g,
                EventSource.g
        )
                .b(trackClickEventData)
                .a();

        a.r(trackClickEvent);
    }

    /**
     * Same as b except for the trackreceive flag and the event name. Neither method takes a
     * callback, so callers get no result back.
     */
    void c(final Map<String, String> customTrackInfo) {
        final EventData trackResponsesEventData = new EventData();
        trackResponsesEventData.H(
                "trackreceive",
                true
        );
        trackResponsesEventData.M(
                "trackinfo",
                customTrackInfo
        );

        final Event trackClickEvent = new Event.Builder(
                "CampaignClassic Track Notification Receive",
                EventType.g,
                EventSource.g
        )
                .b(trackResponsesEventData)
                .a();

        a.r(trackClickEvent);
    }
}
