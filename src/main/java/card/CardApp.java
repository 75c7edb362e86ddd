package card;

/** What an IC card read is asked to do (one card application, or several in one session). */
public enum CardApp {
    signAndGetMyNumber,
    signAndGetBasicPersonalInfoAndMyNumber,
    getCardPrintInfoAndMyNumber,
    signAndGetBasicPersonalInfoAndPromptedPii,
    getDriverLicense,
    getMyNumber,
    getCardPrintInfo,
    getPromptedPii,
    sign,
    getBasicPersonalInfo,
    signAndGetBasicPersonalInfo,
    auth,
    getResidenceCard
}
