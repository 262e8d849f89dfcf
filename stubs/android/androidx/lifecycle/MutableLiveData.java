// Stand-in for AndroidX's MutableLiveData (not served here): field e holds the value, or the
// marker k until one is set; e(v) sets it and tells every observer, f(v) does that on the main looper.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public class MutableLiveData<T> {
    public static final Object k = new Object();
    public volatile Object e = k;
    private final CopyOnWriteArrayList<Observer<? super T>> observers = new CopyOnWriteArrayList<>();

    /**
     * There is no main-thread check here, unlike AndroidX setValue, which throws.
     */
    public void e(T value) {
        this.e = value;
        for (Observer<? super T> observer : observers) {
            observer.onChanged(value);
        }
    }

    public void f(T value) {
        new Handler(Looper.getMainLooper()).post(() -> e(value));
    }

    public void observeForever(Observer<? super T> observer) {
        observers.addIfAbsent(observer);
    }

    public void removeObserver(Observer<? super T> observer) {
        observers.remove(observer);
    }
}
