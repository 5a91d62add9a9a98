package com.landatix.baicai.bean

/**
 * An order, as IOrderView receives it.
 */
class OrderBean
