/*
 * Shows a bottom sheet where the user picks one to five stars and then submits. Each star click
 * stores the score in rate and repaints all five stars through updateStars. The submit button
 * opens the store page only for a score of four or five, and it closes the sheet in every case.
 */
package br.com.bravenia.home.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import br.com.bravenia.home.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class RateDialog : BottomSheetDialogFragment() {
   /**
    * Score from 0 to 5, where 0 means no star has been picked yet.
    */
   private var rate: Int = 0

   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
      inflater.inflate(R.layout.dialog_rate, container, false)

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      // Paints the stars for the current score once the view exists; before that, view is null and
      // updateStars does nothing.
      updateStars()
      view.findViewById<ImageView>(R.id.imageRate01)
         .setOnClickListener { setRate(1) }

      view.findViewById<ImageView>(R.id.imageRate02)
         .setOnClickListener { setRate(2) }

      view.findViewById<ImageView>(R.id.imageRate03)
         .setOnClickListener { setRate(3) }

      view.findViewById<ImageView>(R.id.imageRate04)
         .setOnClickListener { setRate(4) }

      view.findViewById<ImageView>(R.id.imageRate05)
         .setOnClickListener { setRate(5) }

      view.findViewById<Button>(R.id.buttonSendRate)
         .setOnClickListener {
            // Scores 4 and 5 open the store, while 1 to 3 or no pick only close the sheet.
            if (rate > 3) {
               val uri = Uri.parse("market://details?id=br.com.bravenia.bravenia_android")
               val goToMarket = Intent(Intent.ACTION_VIEW, uri)
               goToMarket.addFlags(
                  Intent.FLAG_ACTIVITY_NO_HISTORY or
                  Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                  Intent.FLAG_ACTIVITY_NEW_DOCUMENT
               )
               try {
                  startActivity(goToMarket)
               } catch (e: ActivityNotFoundException) {
                  // No activity handles the market scheme, so the same page is opened as a web
                  // address.
                  startActivity(
                     Intent(
                     Intent.ACTION_VIEW,
                     Uri.parse("http://play.google.com/store/apps/details?id=br.com.bravenia.bravenia_android")
                  )
                  )
               }
            }
            dismiss()
         }
   }

   private fun setRate(rate: Int) {
      this.rate = rate
      updateStars()
   }

   /**
    * Every star is reset before coloring, so lowering the score also clears the stars above it;
    * for example, rate 3 colors stars 1 to 3 and leaves 4 and 5 reset.
    */
   private fun updateStars() {
      view?.apply {
         grayStar(findViewById(R.id.imageRate01))
         grayStar(findViewById(R.id.imageRate02))
         grayStar(findViewById(R.id.imageRate03))
         grayStar(findViewById(R.id.imageRate04))
         grayStar(findViewById(R.id.imageRate05))
         if (rate > 0) orangeStar(findViewById(R.id.imageRate01))
         if (rate > 1) orangeStar(findViewById(R.id.imageRate02))
         if (rate > 2) orangeStar(findViewById(R.id.imageRate03))
         if (rate > 3) orangeStar(findViewById(R.id.imageRate04))
         if (rate > 4) orangeStar(findViewById(R.id.imageRate05))
      }
   }

   private fun grayStar(imageView: ImageView) {
      imageView.setColorFilter(Color.parseColor("#dedede"), PorterDuff.Mode.SRC_IN)
   }

   private fun orangeStar(imageView: ImageView) {
      imageView.setColorFilter(Color.parseColor("#FF6F00"), PorterDuff.Mode.SRC_IN)
   }
}
