package io.realm;

/**
 * Stand-in for Realm (its native library runs on no JVM): the base of stored model classes.
 */
public abstract class RealmObject {
}
