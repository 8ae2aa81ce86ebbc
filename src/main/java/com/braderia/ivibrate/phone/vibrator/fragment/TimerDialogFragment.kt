package com.braderia.ivibrate.phone.vibrator.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.braderia.ivibrate.phone.vibrator.R
import com.braderia.ivibrate.phone.vibrator.viewmodels.MusicViewModel

/**
 * Timer dialog: minutes picked on the wheel; "set" turns timer mode on (timerActive) with them as
 * timerMinutes, which the play screen counts down; "off" turns timer mode off.
 */
class TimerDialogFragment : DialogFragment() {

    private val viewModel: MusicViewModel by activityViewModels()

    private var minutes = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_timer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val minuteItems = ArrayList((1..60).map { it.toString() })
        // The wheel starts at its first item, which is the pick until the user moves it.
        minutes = minuteItems[0].toInt()
        val wheelPicker = view.findViewById<WheelPickerView>(R.id.wheel_picker)
        wheelPicker.setData(minuteItems)
        wheelPicker.setSelectionCallback { selectedItem -> minutes = selectedItem.toInt() }

        view.findViewById<View>(R.id.set_timer_button).setOnClickListener {
            viewModel.timerMinutes = minutes
            viewModel.timerActive.value = true
            dismiss()
        }
        view.findViewById<View>(R.id.timer_off_button).setOnClickListener {
            viewModel.timerActive.value = false
            dismiss()
        }
    }
}
