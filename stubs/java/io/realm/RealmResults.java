package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm: the objects a query found, which can be deleted from the store together.
 */
public class RealmResults<E> extends ArrayList<E> {
    private final Realm mRealm;

    RealmResults(Realm realm) {
        mRealm = realm;
    }

    public void deleteAllFromRealm() {
        mRealm.delete(this);
        clear();
    }
}
