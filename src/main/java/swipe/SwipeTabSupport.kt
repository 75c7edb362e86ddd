package swipe

/**
 * Marks an adapter whose swiped rows a SwipeManager keeps open or closed.
 */
interface SwipeTabSupport
