/*
 * LiveData that delivers each set value to at most one observer: setValue raises a pending flag,
 * and every wrapped observer must clear it atomically before forwarding. A value set before any
 * observer registers is still delivered once, while a value already consumed is not replayed to a
 * later observer.
 */
package app.billing;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Однократное обновление интерфейса
 * */
public final class SingleLiveEvent<T> extends MutableLiveData<T> {
    public final java.util.concurrent.atomic.AtomicBoolean pending;
    public static final int MAX_OBSERVERS = 0;

    public SingleLiveEvent() {
        super();
        this.pending = new java.util.concurrent.atomic.AtomicBoolean(false);
    }

    @java.lang.Override()
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (hasActiveObservers()) {
            // Only warns; the registration still goes ahead.
            android.util.Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        super.observe(owner, new Observer<T>() {
            @java.lang.Override()
            public final void onChanged(T t) {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }

            }
        });
    }

    @java.lang.Override()
    public void setValue(T value) {
        this.pending.set(true);
        super.setValue(value);
    }
}
