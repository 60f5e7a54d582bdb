/*
 * Binds each SpecificationBean to a filter row that has a name header and a collapsible pair of
 * low/high EditTexts, and writes what the user types back into paramStartValue and paramEndValue.
 * On bind, isBool decides whether the inputs are shown and prefilled. The watchers then set isBool
 * to true whenever either value is non-empty. Each EditText keeps its current watcher in its tag
 * so a later bind can detach it before calling setText. Tapping layout_name only toggles whether
 * the inputs are visible.
 */
package com.mivevel.nurserystock.ui.home.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import com.aspsine.irecyclerview.IRecyclerView
import com.mivevel.nurserystock.R
import com.mivevel.nurserystock.adapter.inter.BaseIRecyclerViewAdapter
import com.mivevel.nurserystock.adapter.inter.ViewHolderHelper
import com.mivevel.nurserystock.bean.SpecificationBean

class SupplyFiltrateAdapter(view: IRecyclerView, dataList: MutableList<SpecificationBean>, layoutId: Int) :  BaseIRecyclerViewAdapter<SpecificationBean>(view, dataList, layoutId){

    override fun convert(helper: ViewHolderHelper?, bean: SpecificationBean, position: Int) {
        helper?.run {
            setText(R.id.tv_name,bean.category_name)
            val layoutEdit=getView<LinearLayout>(R.id.layout_edit)
            val etLow=getView<EditText>(R.id.et_low)
            val etHigh=getView<EditText>(R.id.et_high)
            (etLow.tag as? TextWatcher)?.let { etLow.removeTextChangedListener(it) }
            (etHigh.tag as? TextWatcher)?.let { etHigh.removeTextChangedListener(it) }
            if (bean.isBool){
                layoutEdit.visibility=View.VISIBLE
                etLow.setText(Editable.Factory.getInstance().newEditable(bean.paramStartValue))
                etHigh.setText(Editable.Factory.getInstance().newEditable(bean.paramEndValue))
            }else{
                layoutEdit.visibility=View.GONE
                // No watcher is attached at this point, so clearing the fields leaves the bean's
                // stored values unchanged.
                etLow.setText("")
                etHigh.setText("")
            }
            val lowWatcher=object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    bean.paramStartValue=s.toString()
                    // isBool stays true while either bound is non-empty, e.g. low "10" with high
                    // "" gives true, and clearing both gives false.
                    bean.isBool=bean.paramEndValue != "" || bean.paramStartValue != ""
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            }
            etLow.addTextChangedListener(lowWatcher)
            // The watcher is stored in the tag so the next bind of this view can find and remove
            // it.
            etLow.tag=lowWatcher
            val highWatcher=object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    bean.paramEndValue=s.toString()
                    bean.isBool=bean.paramEndValue != "" || bean.paramStartValue != ""
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            }
            etHigh.addTextChangedListener(highWatcher)
            etHigh.tag=highWatcher
            // The toggle does not change isBool, so inputs opened with nothing typed are hidden
            // again on the next bind.
            setOnClickListener(R.id.layout_name,View.OnClickListener {
                if (layoutEdit.visibility==View.VISIBLE){
                    layoutEdit.visibility=View.GONE
                }else{
                    layoutEdit.visibility=View.VISIBLE
                }
            })
        }
    }
}
