/*
 * Binds each WithdrawalDetailBean to a row showing its update time, amount and status label. It
 * reads the list it was given directly, so changes to that list appear after a notify.
 */
package com.landatix.baicai.views

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.landatix.baicai.R
import com.landatix.baicai.bean.WithdrawalDetailBean

class WithdrawalDetailAdapter( val cxt : Context, val collection: List<WithdrawalDetailBean> )
    : RecyclerView.Adapter<WithdrawalDetailAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(cxt)
                .inflate(R.layout.layout_withdrawal_detail_item_view,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = collection.size

    override fun onBindViewHolder(holder: ViewHolder, pos: Int) {
        val bean = collection[pos]
        holder.tv_date.text = bean.updated_at
        holder.tv_amount.text = bean.money
        // A status of 1 shows "under review" and 2 shows "rejected"; any other value, such as 0 or
        // 3, shows "completed". The !! throws if status is null.
        val typeName = when(bean.status!!){
            1 -> "审核中"
            2 -> "被拒绝"
            else -> "已完成"
        }
        holder.tv_type.text = typeName
    }

    /**
     * The three TextViews are looked up once per holder, so binding only sets text.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val tv_date : TextView = view.findViewById(R.id.textView86)
        val tv_amount : TextView = view.findViewById(R.id.textView87)
        val tv_type : TextView = view.findViewById(R.id.textView88)
    }
}
