/*
 * Same data flow, keyword handling and click routing as ExerciseAdapter; only the row layout
 * differs, using the search list layout.
 */
package com.selrenix.exercise.adapter

import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.BaseSmartRefreshLayout
import com.selrenix.exercise.R

class SearchExerciseAdapter(
    recyclerView: RecyclerView,
    smartRefreshLayout: BaseSmartRefreshLayout
) : ExerciseAdapter(recyclerView, smartRefreshLayout) {
    override fun onCreateLayoutRes(viewType: Int): Int = R.layout.holder_search_exercise_list
}
