/*
 * Extends IView and adds no members of its own.
 */
package com.landatix.baicai.views.interfaces

interface IGrowthValueView:IView{
}
