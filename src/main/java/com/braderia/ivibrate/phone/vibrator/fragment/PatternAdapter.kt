package com.braderia.ivibrate.phone.vibrator.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.braderia.ivibrate.phone.vibrator.binding.PatternItemBinding
import com.braderia.ivibrate.phone.vibrator.model.Pattern

/**
 * The patterns grid: one item_patterns cell per pattern, the cell at selectedIndex marked as
 * selected. Every pattern is free (only the Medium and Hard hardness are sold), so the lock badge
 * of the cells stays hidden; isPurchased is kept for it. A tap moves the selection and calls
 * onPatternClicked.
 */
open class PatternAdapter(val isPurchased: Boolean) :
    RecyclerView.Adapter<PatternAdapter.PatternViewHolder>() {

    private var patternList: List<Pattern> = emptyList()

    var selectedIndex: Int = 0
        set(value) {
            val previous = field
            field = value
            notifyItemChanged(previous)
            notifyItemChanged(value)
        }

    fun setPatternList(patterns: List<Pattern>) {
        patternList = patterns
        notifyDataSetChanged()
    }

    open fun onPatternClicked(pattern: Pattern) {
    }

    class PatternViewHolder(val binding: PatternItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PatternViewHolder {
        return PatternViewHolder(
            PatternItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: PatternViewHolder, position: Int) {
        val pattern = patternList[position]
        holder.binding.patternName.text = pattern.title
        // Selecting the cell also selects its icon, whose drawable fills in when selected.
        holder.binding.root.isSelected = position == selectedIndex
        holder.binding.root.setOnClickListener {
            selectedIndex = holder.bindingAdapterPosition
            onPatternClicked(pattern)
        }
    }

    override fun getItemCount(): Int = patternList.size
}
