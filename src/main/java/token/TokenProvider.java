/*
 * Exposes a string token, either directly or as a Task, and registers listeners.
 */
package token;

import com.google.android.gms.tasks.Task;

public interface TokenProvider {
    public Task<String> getTokenTask();
    public String getToken();
    public void registerListener(Listener listener);
    public interface Listener {}
}
