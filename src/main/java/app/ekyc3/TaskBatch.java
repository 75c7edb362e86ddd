/*
 * Wraps a Transform array, which is stored as passed rather than copied.
 */
package app.ekyc3;

public final class TaskBatch {

    public final Transform[] items;

    public TaskBatch(Transform[] items) {
        this.items = items;
    }
}
