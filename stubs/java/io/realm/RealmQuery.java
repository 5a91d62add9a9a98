package io.realm;

/**
 * Stand-in for Realm: a query over every stored object of one class.
 */
public class RealmQuery<E> {
    private final Realm mRealm;
    private final Class<E> mClass;

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(mRealm);
        results.addAll(mRealm.objects(mClass));
        return results;
    }
}
