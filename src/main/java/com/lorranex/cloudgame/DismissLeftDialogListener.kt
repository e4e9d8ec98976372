/*
 * Click handler that closes the dialog held in the shared reference.
 */
package com.lorranex.cloudgame

import android.app.AlertDialog
import android.view.View

import kotlin.jvm.internal.Ref

internal class DismissLeftDialogListener(private val leftDialog: Ref.ObjectRef<AlertDialog?>) : View.OnClickListener {
    override fun onClick(v: View) {
        // The reference must be filled before a click arrives, otherwise the non-null assertion
        // throws.
        leftDialog.element!!.dismiss()
    }
}
