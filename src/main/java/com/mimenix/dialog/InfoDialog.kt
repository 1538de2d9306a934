/*
 * Shows a flat list of ItemInfo as a two- or three-level tree across three RecyclerViews. An
 * item's level comes from the length of its SystemId in steps of three characters, and its parent
 * is the prefix one step shorter. Clicking a level-0 item fills level 1 with its children. In
 * three-level mode a level-1 click fills level 2, and the deepest level takes multiple selections.
 * The three lists hold the same ItemInfo objects as the source list, so isSelect flags set on them
 * are what commit reads when it writes the chosen ids and names back to the TextView.
 */
package com.mimenix.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.mimenix.R
import com.mimenix.adapter.InfoAdapter
import com.mimenix.entity.ItemInfo
import com.mimenix.util.RecyclerViewUtil

class InfoDialog(private val textView: TextView, private val list: List<ItemInfo>)
    : AlertDialog(textView.context) {
    /**
     * Each adapter is bound to its list once, and the lists are refilled in place, so a notify
     * call is all a change needs.
     */
    private val list0: MutableList<ItemInfo> = mutableListOf()
    private val list1: MutableList<ItemInfo> = mutableListOf()
    private val list2: MutableList<ItemInfo> = mutableListOf()
    private val adapter0: InfoAdapter = InfoAdapter(context, list0)
    private val adapter1: InfoAdapter = InfoAdapter(context, list1)
    private val adapter2: InfoAdapter = InfoAdapter(context, list2)
    /**
     * Each level adds this many characters to SystemId: a 6-character id is on level 1, and its
     * first 3 characters are its parent's id.
     */
    private val levelLength: Int = 3
    /**
     * Evaluated once at construction; it must stay below levelLength, or isLevel3() would read 0
     * there and return true for any non-empty SystemId.
     */
    private val isLevel3: Boolean = isLevel3()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_info)
        initView()
    }

    private fun initView() {
        RecyclerViewUtil.initVertical(findViewById(R.id.rvInfo0))
        RecyclerViewUtil.initVertical(findViewById(R.id.rvInfo1))
        RecyclerViewUtil.initVertical(findViewById(R.id.rvInfo2))

        findViewById<RecyclerView>(R.id.rvInfo0).adapter = adapter0
        findViewById<RecyclerView>(R.id.rvInfo1).adapter = adapter1
        findViewById<RecyclerView>(R.id.rvInfo2).adapter = adapter2
        // The third column is hidden when no item is deeper than level 1.
        findViewById<RecyclerView>(R.id.rvInfo2).visibility = if (isLevel3) {
            View.VISIBLE
        } else {
            View.GONE
        }

        adapter0.setOnItemClickListener(object : InfoAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View) {
                val position = findViewById<RecyclerView>(R.id.rvInfo0).getChildAdapterPosition(itemView)
                val systemId = list0[position].SystemId

                // A new level-0 choice rebuilds level 1 from its children and empties level 2,
                // whose parent is no longer shown.
                selectSingle(list0, position)
                addList(list1, systemId)
                list2.clear()
                adapter2.notifyDataSetChanged()
            }
        })
        adapter1.setOnItemClickListener(object : InfoAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View) {
                val position = findViewById<RecyclerView>(R.id.rvInfo1).getChildAdapterPosition(itemView)
                val systemId = list1[position].SystemId

                // With three levels, level 1 is a single-select parent column; with two it is the
                // leaf column and toggles freely.
                if (isLevel3) {
                    selectSingle(list1, position)
                    addList(list2, systemId)
                } else {
                    selectMulti(list1, position)
                }
            }
        })
        adapter2.setOnItemClickListener(object : InfoAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View) {
                val position = findViewById<RecyclerView>(R.id.rvInfo2).getChildAdapterPosition(itemView)
                selectMulti(list2, position)
            }
        })
        findViewById<Button>(R.id.btnCommit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                commit()
            }
        })

        // The empty default systemId matches every item, so level 0 gets all 3-character ids, and
        // the lower columns start empty.
        addList(list0)
        list1.clear()
        list2.clear()
        adapter1.notifyDataSetChanged()
        adapter2.notifyDataSetChanged()
    }

    private fun commit() {
        // The length of a leaf SystemId: 9 with three levels, 6 with two.
        val systemIdLength = levelLength * (if (isLevel3) 3 else 2)
        var id = ""
        var name = ""
        // Scans the whole source list, so a leaf still flagged from an earlier parent choice is
        // committed too.
        for (itemInfo in list) {
            if (itemInfo.isSelect && itemInfo.SystemId.length == systemIdLength) {
                id += "${itemInfo.Id},"
                name += "${itemInfo.Name}, "
            }
        }
        // Selected Ids 4 and 7 give tag "4,7", and their names give text like "A, B"; with nothing
        // selected, both become empty strings.
        textView.tag = id.removeSuffix(",")
        textView.text = name.removeSuffix(", ")
        dismiss()
    }

    /**
     * Clears every flag in the column, then sets only the item at position; the identity check
     * picks the adapter to refresh.
     */
    private fun selectSingle(listSelect: List<ItemInfo>, position: Int) {
        for (itemInfo in listSelect) {
            itemInfo.isSelect = false
        }
        listSelect[position].isSelect = true

        when {
            listSelect === list0 -> adapter0.notifyDataSetChanged()
            listSelect === list1 -> adapter1.notifyDataSetChanged()
            listSelect === list2 -> adapter2.notifyDataSetChanged()
        }
    }

    /**
     * Flips only the item at position and leaves the others' flags as they are.
     */
    private fun selectMulti(listSelect: List<ItemInfo>, position: Int) {
        for (itemInfo in listSelect) {
            if (listSelect.indexOf(itemInfo) == position) {
                itemInfo.isSelect = !itemInfo.isSelect
            }
        }

        when {
            listSelect === list0 -> adapter0.notifyDataSetChanged()
            listSelect === list1 -> adapter1.notifyDataSetChanged()
            listSelect === list2 -> adapter2.notifyDataSetChanged()
        }
    }

    /**
     * An empty systemId turns off the parent filter; any other value keeps only items whose parent
     * prefix equals it.
     */
    private fun addList(listAdd: MutableList<ItemInfo>, systemId: String = "") {
        listAdd.clear()
        // The target list's identity gives the level; a list that is not one of the three gives
        // -1.
        val currentLevel = when {
            listAdd === list0 -> 0
            listAdd === list1 -> 1
            listAdd === list2 -> 2
            else -> -1
        }
        // Level 1 accepts only 6-character ids, since (1 + 1) * 3 = 6.
        val systemIdLength = (currentLevel + 1) * levelLength
        for (itemInfo in list) {
            // At level 0 this takes 0 characters; at level 1 it takes the first 3, the parent's
            // id.
            val parentSystemId = itemInfo.SystemId.take(levelLength * currentLevel)
            val equals = if (systemId.isEmpty()) {
                true
            } else {
                parentSystemId == systemId
            }
            if (itemInfo.SystemId.length == systemIdLength && equals) {
                // Level-1 flags are reset only when level 1 is a single-select parent; in
                // two-level mode they are leaf choices and are kept.
                if (isLevel3 && currentLevel == 1) {
                    itemInfo.isSelect = false
                }
                listAdd.add(itemInfo)
            }
        }

        when (currentLevel) {
            0 -> adapter0.notifyDataSetChanged()
            1 -> adapter1.notifyDataSetChanged()
            2 -> adapter2.notifyDataSetChanged()
        }
    }

    /**
     * True as soon as any SystemId is longer than two levels (6 characters), so a third level
     * exists.
     */
    private fun isLevel3(): Boolean {
        var result = false
        for (itemInfo in list) {
            if (itemInfo.SystemId.length > levelLength * 2) {
                result = true
                break
            }
        }
        return result
    }
}
