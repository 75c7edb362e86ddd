/*
 * Encodes observer signals as plain objects so they can be stored in queues: a value stands for
 * itself, completion is the COMPLETE constant, and an error is wrapped in ErrorNotification.
 * accept decodes one such object and calls the matching observer method. It returns true only for
 * the two terminal signals, so callers can stop replaying.
 */
package app.collections;

import java.io.Serializable;

import io.reactivex.Observer;
import io.reactivex.internal.functions.ObjectHelper;

public enum NotificationLite {
    COMPLETE;

    public static Object complete() {
        return COMPLETE;
    }

    public static Object error(Throwable e) {
        return new ErrorNotification(e);
    }

    @SuppressWarnings("unchecked")
    public static <T> Object next(T value) {
        return value;
    }

    @SuppressWarnings("unchecked")
    public static <T> boolean accept(Object value, Observer<? super T> s) {
        // Completion and error are checked first, because any other object, null included, is
        // passed to onNext as a value.
        if (value == COMPLETE) {
            s.onComplete();
            return true;
        } else
            if (value instanceof ErrorNotification) {
                s.onError(((ErrorNotification)value).throwable);
                return true;
            }
        s.onNext((T) value);
        return false;
    }

    @Override
    public String toString() {
        return "NotificationLite.Complete";
    }

    static final class ErrorNotification implements Serializable {

        final Throwable throwable;

        ErrorNotification(Throwable throwable) {
            this.throwable = throwable;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ErrorNotification) {
                ErrorNotification n = (ErrorNotification)obj;
                return ObjectHelper.equals(throwable, n.throwable);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return throwable.hashCode();
        }

        @Override
        public String toString() {
            return "NotificationLite.Error[" + throwable + "]";
        }
    }
}
