/*
 * Binds SubjectTest records into item_history rows. The trainer evaluation and doctor record
 * fields are hidden when isAthlete is true. A list holding a single record with an empty Id is
 * treated as a placeholder, and each field then shows its own label with the bracketed tail
 * removed instead of a value. Otherwise, the numeric fields show their values as text, and five
 * score fields are coloured by showScore according to which band the value falls in.
 */
package com.mimenix.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.mimenix.R
import com.mimenix.entity.SubjectTest

class HistoryAdapter(private val context: Context, private val list: List<SubjectTest>, private val isAthlete: Boolean) : RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false)
        return HistoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        // Visibility is set on every bind, in both branches, so recycled rows always match
        // isAthlete.
        val visibility = if (isAthlete) View.GONE else View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.tvEvaluateTrainer).visibility = visibility
        holder.itemView.findViewById<TextView>(R.id.tvDoctorRecord).visibility = visibility
        val item = list[position]
        // This is the placeholder case, which needs exactly one item and an empty Id. For example,
        // in a two-item list whose first item has an empty Id, that item still goes to the else
        // branch and shows its numbers.
        if (list.size == 1 && position == 0 && TextUtils.isEmpty(item.Id)) {
            val tvMorPulse = holder.itemView.findViewById<TextView>(R.id.tvMorPulse)
            // Each field shows its label text from removeUnit instead of a number.
            tvMorPulse.text = removeUnit(R.string.evaluate_before_mor_pulse)

            val tvWeight = holder.itemView.findViewById<TextView>(R.id.tvWeight)
            tvWeight.text = removeUnit(R.string.evaluate_before_weight)

            val tvSleepDuration = holder.itemView.findViewById<TextView>(R.id.tvSleepDuration)
            tvSleepDuration.text = removeUnit(R.string.evaluate_before_sleep_duration)

            val tvSleepQuality = holder.itemView.findViewById<TextView>(R.id.tvSleepQuality)
            tvSleepQuality.text = removeUnit(R.string.evaluate_before_sleep_quality)

            val tvDesire = holder.itemView.findViewById<TextView>(R.id.tvDesire)
            tvDesire.text = removeUnit(R.string.evaluate_before_desire)

            val tvSorenessLevel = holder.itemView.findViewById<TextView>(R.id.tvSorenessLevel)
            tvSorenessLevel.text = removeUnit(R.string.evaluate_before_soreness_level)

            val tvFatigueLevel = holder.itemView.findViewById<TextView>(R.id.tvFatigueLevel)
            tvFatigueLevel.text = removeUnit(R.string.evaluate_before_fatigue_level)

            val tvTrainStatus = holder.itemView.findViewById<TextView>(R.id.tvTrainStatus)
            tvTrainStatus.text = removeUnit(R.string.evaluate_before_train_status)

            val tvSpecialMinute = holder.itemView.findViewById<TextView>(R.id.tvSpecialMinute)
            tvSpecialMinute.text = removeUnit(R.string.evaluate_after_special_minute)

            val tvFitnessMinute = holder.itemView.findViewById<TextView>(R.id.tvFitnessMinute)
            tvFitnessMinute.text = removeUnit(R.string.evaluate_after_fitness_minute)

            val tvMatchMinute = holder.itemView.findViewById<TextView>(R.id.tvMatchMinute)
            tvMatchMinute.text = removeUnit(R.string.evaluate_after_match_minute)

            val tvFatigue = holder.itemView.findViewById<TextView>(R.id.tvFatigue)
            tvFatigue.text = removeUnit(R.string.evaluate_after_fatigue)

            val tvTrainIntensity = holder.itemView.findViewById<TextView>(R.id.tvTrainIntensity)
            tvTrainIntensity.text = removeUnit(R.string.evaluate_after_train_intensity)

            holder.itemView.findViewById<TextView>(R.id.tvEvaluateTrainer).text = removeUnit(R.string.evaluate_trainer_score)
            holder.itemView.findViewById<TextView>(R.id.tvDoctorRecord).text = removeUnit(R.string.evaluate_doctor_notes)
        } else {
            // Plain numeric fields are shown with toString. The score fields go through showScore,
            // where soreness level and fatigue level pass isAsc=false to swap the outer colour
            // bands.
            val tvMorPulse = holder.itemView.findViewById<TextView>(R.id.tvMorPulse)
            tvMorPulse.text = item.MorPulse.toString()

            val tvWeight = holder.itemView.findViewById<TextView>(R.id.tvWeight)
            tvWeight.text = item.Weight.toString()

            val tvSleepDuration = holder.itemView.findViewById<TextView>(R.id.tvSleepDuration)
            tvSleepDuration.text = item.SleepDuration.toString()

            val tvSleepQuality = holder.itemView.findViewById<TextView>(R.id.tvSleepQuality)
            showScore(tvSleepQuality, item.SleepQuality)

            val tvDesire = holder.itemView.findViewById<TextView>(R.id.tvDesire)
            showScore(tvDesire, item.Desire)

            val tvSorenessLevel = holder.itemView.findViewById<TextView>(R.id.tvSorenessLevel)
            showScore(tvSorenessLevel, item.SorenessLevel, false)

            val tvFatigueLevel = holder.itemView.findViewById<TextView>(R.id.tvFatigueLevel)
            showScore(tvFatigueLevel, item.FatigueLevel, false)

            val tvTrainStatus = holder.itemView.findViewById<TextView>(R.id.tvTrainStatus)
            showScore(tvTrainStatus, item.TrainStatus)

            val tvSpecialMinute = holder.itemView.findViewById<TextView>(R.id.tvSpecialMinute)
            tvSpecialMinute.text = item.SpecialMinute.toString()

            val tvFitnessMinute = holder.itemView.findViewById<TextView>(R.id.tvFitnessMinute)
            tvFitnessMinute.text = item.FitnessMinute.toString()

            val tvMatchMinute = holder.itemView.findViewById<TextView>(R.id.tvMatchMinute)
            tvMatchMinute.text = item.MatchMinute.toString()

            val tvFatigue = holder.itemView.findViewById<TextView>(R.id.tvFatigue)
            tvFatigue.text = item.Fatigue.toString()

            val tvTrainIntensity = holder.itemView.findViewById<TextView>(R.id.tvTrainIntensity)
            tvTrainIntensity.text = item.TrainIntensity.toString()

            // These are filled in even when isAthlete has hidden the two views.
            holder.itemView.findViewById<TextView>(R.id.tvEvaluateTrainer).text = item.Evaluate
            holder.itemView.findViewById<TextView>(R.id.tvDoctorRecord).text = item.DoctorRecord
        }
    }

    /**
     * Writes the value as text and picks a colour by band: 0–4, 5–7 or 8–10. With isAsc true, 0–4
     * gives colorScore0, 5–7 gives colorScore1 and 8–10 gives colorScore2. With isAsc false the
     * two outer bands swap, so a value of 9 gives colorScore0. Values outside 0–10, such as -1 or
     * 11, fall through to the fixed dark colour.
     */
    private fun showScore(textView: TextView, value: Int, isAsc: Boolean = true) {
        textView.text = value.toString()

        // && binds tighter than ||, so each flag reads as (low band and one direction) or (high
        // band and the other direction).
        val isGreen1 = 0 <= value && value <= 4 && isAsc || 8 <= value && value <= 10 && !isAsc
        val isGreen2 = 0 <= value && value <= 4 && !isAsc || 8 <= value && value <= 10 && isAsc
        val color = if (isGreen1) {
            context.getColor(R.color.colorScore0)
        } else if (5 <= value && value <= 7) {
            context.getColor(R.color.colorScore1)
        } else if (isGreen2) {
            context.getColor(R.color.colorScore2)
        } else {
            Color.parseColor("#1D2124") // 深灰/黑色
        }
        textView.setTextColor(color)
    }

    /**
     * Trims the string resource, then deletes everything from the first full-width opening
     * parenthesis to the end, so "X（Y）" becomes "X". Trimming happens before the cut, so a space
     * just before the parenthesis remains. A string without that character comes back trimmed but
     * otherwise unchanged.
     */
    private fun removeUnit(@StringRes resId: Int): String {
        val regex = Regex("（.*")
        return regex.replace(context.getString(resId).trim(), "")
    }

    class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
