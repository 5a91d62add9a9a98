package com.landatix.baicai.listener;

/**
 * A click that hands over the thing clicked.
 */
public interface IOnClickListener<T> {
    void onClick(T t);
}
