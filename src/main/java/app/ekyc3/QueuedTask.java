/*
 * Runs a DeferredTask, giving it a MappingObserver built from the caller's callback and the
 * Transformer.
 */
package app.ekyc3;

public final class QueuedTask extends TaskBuilder {
    public final DeferredTask task;
    public final Transformer loader;

    public QueuedTask(MessageForwarder forwarder, Transformer transformer) {
        this.task = forwarder;
        this.loader = transformer;
    }

    @Override
    public final void execute(CompletionCallback callback) {
        // A new observer is made per execute, so each call reports to its own callback.
        MappingObserver mappingObserver = new MappingObserver(callback, loader);
        task.execute(mappingObserver);
    }
}
