/*
 * Keeps presenters in memory across a save-and-restore cycle. savePresenter stores a presenter
 * under a random int key and writes that key into the bundle. restorePresenter reads the key back,
 * returns the presenter and drops it, so each saved presenter can be restored once.
 */
package ua.com.eldera.shop.managers;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.UUID;

import ua.com.eldera.shop.ui.base.BasePresenter;

public class PresenterManager {

    private static final String PRESENTER_ID = "presenter_id";

    private SparseArray<BasePresenter<?, ?>> mPresenters = new SparseArray<>();

    private PresenterManager() { }

    public static PresenterManager getInstance() {
        return SingletonHolder.HOLDER_INSTANCE;
    }

    public <P extends BasePresenter<?, ?>> P restorePresenter(Bundle savedInstanceState) {
        BasePresenter<?, ?> result;
        if (savedInstanceState == null) {
            result = null;
        } else {
            // A bundle without the key gives 0, which returns null unless a presenter was saved
            // under 0.
            int id = savedInstanceState.getInt(PRESENTER_ID);
            result = mPresenters.get(id);
            mPresenters.remove(id);
        }
        return (P) result;
    }

    public void savePresenter(BasePresenter<?, ?> presenter, Bundle bundle) {
        // The key is the hash of a random UUID string; a hash that matches an existing key
        // overwrites that entry.
        int id = UUID.randomUUID().toString().hashCode();
        mPresenters.put(id, presenter);

        // Above ten entries, drops the one with the smallest key (index 0, since SparseArray keeps
        // keys sorted), or index 1 if the new entry happens to be the smallest.
        if (mPresenters.size() > 10) {
            mPresenters.removeAt(mPresenters.keyAt(0) == id ? 1 : 0);
        }

        bundle.putInt(PRESENTER_ID, id);
    }

    private static class SingletonHolder {
        static final PresenterManager HOLDER_INSTANCE = new PresenterManager();
    }
}
