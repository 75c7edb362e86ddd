/*
 * Bundles an error mapper, a config source and a label-pair holder as final fields, so they can be
 * handed around together.
 */
package app.ekyc3;

public final class ComponentBundle2 {
    public final ErrorMapper5 dataSource;
    public final ConfigSource repository;
    public final LabelPairHolder scheduler;

    public ComponentBundle2(
            ErrorMapper5 dataSource,
            ConfigSource repository,
            LabelPairHolder scheduler,
            HandlerThreadRunner threadRunner,
            MainHandlerPoster mainPoster) {
        this.dataSource = dataSource;
        this.repository = repository;
        this.scheduler = scheduler;
    }
}
