package com.zaldefen.bikewificam.rxjava;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxSchedulers {

    /**
     * Work on an io thread, results on the main thread; raw, so it composes onto a stream of any type.
     */
    @SuppressWarnings("unchecked")
    public static final ObservableTransformer schedulersTransformer = new ObservableTransformer() {
        @Override
        public ObservableSource apply(Observable upstream) {
            // subscribeOn moves the upstream wherever it sits, but observeOn moves only what
            // follows, so compose this after the work to get results on the main thread.
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
    };
}
