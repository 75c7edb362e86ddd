package app.pelvevo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cert.CertificateType;

/** Certificate types by the name a result carries in its digitalCertificateType field. */
public final class AnalyticsLogger {
    public static final Map<String, CertificateType> certificateTypes;

    static {
        HashMap<String, CertificateType> map = new HashMap<>();
        for (CertificateType type : CertificateType.values()) {
            map.put(type.name(), type);
        }
        certificateTypes = Collections.unmodifiableMap(map);
    }
}
