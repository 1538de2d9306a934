package com.mimenix.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.AlertDialog

import com.mimenix.R
import com.mimenix.util.ToastUtil

/**
 * Collects a name and a position and hands them to TrainListener. An empty name or no checked
 * radio button only shows a hint toast and keeps the dialog open. The listener is called, and the
 * dialog dismissed, only when both are set.
 */
class TrainDialog(context: Context, private val listener: TrainListener) : AlertDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_train)
        // Clearing this flag lets the soft keyboard open for etName inside the AlertDialog.
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        initView()
    }

    private fun initView() {
        findViewById<Button>(R.id.btnCommit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val name = findViewById<EditText>(R.id.etName).text.toString()

                // Holds the child index of the checked button in rgPosition, for example 2 for the
                // third one, or -1 if none is checked. Every child is cast to RadioButton.
                var index = -1
                for (i in 0 until findViewById<RadioGroup>(R.id.rgPosition).childCount) {
                    val rb = findViewById<RadioGroup>(R.id.rgPosition).getChildAt(i) as RadioButton
                    if (rb.isChecked) {
                        index = i
                        break
                    }
                }

                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(context, R.string.dialog_train_name_hint)
                } else if (index < 0) {
                    ToastUtil.show(context, R.string.dialog_train_position_hint)
                } else {
                    listener.onTrainCommit(name, index)
                    dismiss()
                }
            }
        })
    }

    /**
     * position is the zero-based child index of the checked radio button, not its view id.
     */
    interface TrainListener {
        fun onTrainCommit(name: String, position: Int)
    }
}
