/*
 * A BView screen typed on IGrowthValueModel whose layout, activity_growth_value_view, is handed to
 * the base view through onGetLayoutResId.
 */
package com.landatix.baicai.views

import com.landatix.baicai.R
import com.landatix.baicai.models.interfaces.IGrowthValueModel
import com.valravel.soft.tbk.view.BView

class GrowthValueView : BView<IGrowthValueModel>()
{
    override fun onInitView()
    {
        TODO("not implemented")
    }

    override fun getPresenter(): IGrowthValueModel
    {
        TODO("not implemented")
    }

    override fun onGetLayoutResId()= R.layout.activity_growth_value_view


}
