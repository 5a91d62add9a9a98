package com.landatix.baicai.models.interfaces

/**
 * Loads the user's fans page by page; a keyword finds fans by phone.
 */
interface IFanModel {
    fun requestFanInfo(loadMore: Boolean, keyword: String)
}
