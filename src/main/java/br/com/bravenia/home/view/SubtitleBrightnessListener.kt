package br.com.bravenia.home.view

import android.widget.SeekBar

/**
 * Seek bar listener that, on every progress change, including changes not made by the user, stores
 * the progress as the activity's subtitle brightness, passes it to homeViewModel, then refreshes
 * the subtitle UI.
 */
class SubtitleBrightnessListener(
    private val activity: HomeActivity
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(
        seekBar: SeekBar?,
        progress: Int,
        fromUser: Boolean
    ) {
        activity.subtitleBrightnessColor = progress
        activity.homeViewModel.updateSubtitleBrightnessColor(
            activity.subtitleBrightnessColor
        )
        activity.updateSubtitleOpenUi()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }
}
