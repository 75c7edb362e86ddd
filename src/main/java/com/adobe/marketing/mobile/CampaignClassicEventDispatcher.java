package com.adobe.marketing.mobile;

/**
 * Sends Campaign Classic response events back through the EventHub.
 */
class CampaignClassicEventDispatcher extends ModuleEventDispatcher<CampaignClassicExtension> {

    CampaignClassicEventDispatcher(
            final EventHub eventHub,
            final CampaignClassicExtension module
    ) {
        super(eventHub, module);
    }

    /**
     * Dispatches an event with registration status of token provided by the customer.
     *
     * @param registrationStatus a {@link boolean} containing the status of registration.
     * @param triggerEventId     {@link String} containing ID of the event which triggered registration.
     */
    void b(
            final boolean registrationStatus,
            final String triggerEventId
    ) {
        // The response carries only the status. Setting triggerEventId links it to the request, so
        // the one-time listener in CampaignClassicCore.a fires.
        final EventData registrationResponseEventData = new EventData();
        registrationResponseEventData.H(
                "registrationstatus",
                registrationStatus
        );

        Log.e(
                CampaignClassicConstants.a,
                "Dispatching - Campaign Classic response content event"
        );

        // dispatch event with registration status
        this.a(
                new Event.Builder(
                        "CampaignClassic Registration Response",
                        EventType.g,
                        EventSource.k
                )
                        .b(registrationResponseEventData)
                        .d(triggerEventId)
                        .a()
        );
    }
}
