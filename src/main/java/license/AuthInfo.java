package license;

import java.util.HashMap;

/** Whether the licence holds external characters, and the entries by key. */
public class AuthInfo {
    private final boolean available;
    private final HashMap<String, CertData> entries;

    public AuthInfo(boolean available, HashMap<String, CertData> entries) {
        this.available = available;
        this.entries = entries;
    }
}
