/*
 * Holds ten collaborators given at construction in final fields. Three setters store a
 * TermsOfUsePresenter into one slot of the referenced store. The fields never change, but the
 * setters mutate the store object itself, so anything holding the same ImageSet sees the write.
 */
package app.ekyc3;

public final class FlowContext {
   public final ImageSet store;

   public final RequestResponsePair settings;

   public final RepositoryHolder repository;

   public final FlowTracker tracker;

   public final ResourceHolder2 clock;

   public final FlowCache cache;

   public final ChipBundle analytics;

   public final RepositoryListenerPair crypto;

   public final ConfigHolder2 resources;

   public final WrapperHolder timer;

   public FlowContext(
      ImageSet store,
      RequestResponsePair settings,
      RepositoryHolder repository,
      FlowTracker tracker,
      ResourceHolder2 clock,
      FlowCache cache,
      ChipBundle analytics,
      RepositoryListenerPair crypto,
      ConfigHolder2 resources,
      WrapperHolder timer
   ) {
      this.store = store;
      this.settings = settings;
      this.repository = repository;
      this.tracker = tracker;
      this.clock = clock;
      this.cache = cache;
      this.analytics = analytics;
      this.crypto = crypto;
      this.resources = resources;
      this.timer = timer;
   }

   /**
    * The current state goes into the store's front slot.
    */
   public final void setCurrentState(TermsOfUsePresenter newState) {
      this.store.front = newState;
   }

   /**
    * The pending state goes into the store's face slot.
    */
   public final void setPendingState(TermsOfUsePresenter newState) {
      this.store.face = newState;
   }

   /**
    * The fallback state goes into the store's back slot.
    */
   public final void setFallbackState(TermsOfUsePresenter newState) {
      this.store.back = newState;
   }
}
