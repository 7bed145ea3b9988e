package com.elririx.feedvideo.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * Written by hand in place of the data-binding compiler's output: the views are looked up once and
 * nothing is observed, so there are never pending bindings.
 */
abstract class BaseBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun executeBindings() {}
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
