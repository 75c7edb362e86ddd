/*
 * Runs callbacks on one lazily created background HandlerThread. Each post method starts the
 * thread through onCancel when no handler exists, wraps the callback in a Runnable and posts it.
 * onFinish quits the thread safely and clears both fields, so the next post builds a new thread.
 * All methods lock the instance, so start, posting and teardown never interleave.
 */
package app.ekyc3;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * バックグラウンド処理のスレッドを司るランナー。
 */
public class HandlerThreadRunner implements AppScope {

    public final String threadName;
    public final Placeholder logger = HttpClientFactory.createClient();

    public HandlerThread handlerThread = null;
    public Handler handler = null;

    public HandlerThreadRunner( String threadName ) {
        this.threadName = threadName;
    }

    public final synchronized void logLifecycle( String tag ) {
        Integer.toHexString( hashCode() );
        Integer.toHexString( handlerThread.hashCode() );
    }


    @Override
    public final synchronized void onStatus( ToastFlowTask r ) {
        if( handler == null ) {
            onCancel();
        }
        // An uptime of 0 lies in the past, so the task runs without delay and is queued ahead of
        // messages with later times.
        handler.postAtTime( new TaskRunnable5( r ), 0 );
    }

    @Override
    public final synchronized void onStart( VoidCallback r ) {
        if( handler == null ) {
            onCancel();
        }
        handler.post( new TaskRunner2( r ) );
    }

    @Override
    public final synchronized void onProgress( VoidCallback r, long delay ) {
        if( handler == null ) {
            onCancel();
        }
        handler.postDelayed( new StepRunnable( r ), delay );
    }

    @Override
    public final synchronized void onFinish() {
        if( handlerThread != null ) {
            handlerThread.quitSafely();
            logLifecycle( "stop" );
        }
        handlerThread = null;
        handler = null;
    }

    @Override
    public final synchronized void onCancel() {
        // The null check keeps repeated calls from starting a second thread.
        if( handlerThread == null ) {
            handlerThread = new HandlerThread( threadName );
            handlerThread.start();
            handler = new Handler( handlerThread.getLooper() );
        }
        logLifecycle( "start" );
    }
}
