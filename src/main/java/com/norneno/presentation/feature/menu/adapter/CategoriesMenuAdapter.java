/*
 * Binds a list of food categories and their foods into a two-level expandable list whose calls are
 * driven by the library's ExpandableRecyclerAdapter. Each parent row is inflated from
 * list_item_parent and used as a FoodCategoryItemView, and each child row is inflated from
 * list_item_child and used as a FoodItemView. Child rows pass plus, minus, ingredients and
 * parameter taps to the single listener given to the constructor. Parent rows toggle their own
 * expansion on tap and keep the arrow in step with the expanded state.
 */
package com.norneno.presentation.feature.menu.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.norneno.R;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.Food;
import com.norneno.presentation.feature.menu.view.FoodCategoryItemView;
import com.norneno.presentation.feature.menu.view.FoodItemView;

import java.util.List;

public class CategoriesMenuAdapter extends ExpandableRecyclerAdapter<CategoryFood, Food, CategoriesMenuAdapter.CategoriesViewHolder, CategoriesMenuAdapter.FoodsViewHolder> {

    private Context context;
    private FoodItemView.Listener listener;

    public CategoriesMenuAdapter(Context context, List<CategoryFood> categories, FoodItemView.Listener listener) {
        // The category list is held by the library base class, which gets each category's foods
        // from it; this adapter stores no list of its own.
        super(categories);
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CategoriesViewHolder onCreateParentViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself; the layout's root
        // must be a FoodCategoryItemView or the holder's cast throws.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_parent, viewGroup, false);
        return new CategoriesViewHolder(view);
    }

    @NonNull
    @Override
    public FoodsViewHolder onCreateChildViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The root of list_item_child must be a FoodItemView for the cast in FoodsViewHolder to
        // succeed.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_child, viewGroup, false);
        return new FoodsViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(@NonNull CategoriesViewHolder viewHolder, int parentPosition, @NonNull CategoryFood parent) {
        viewHolder.populate(parent);
    }

    @Override
    public void onBindChildViewHolder(@NonNull FoodsViewHolder viewHolder, int parentPosition, int childPosition, @NonNull Food child) {
        viewHolder.populate(child);
    }

    class FoodsViewHolder extends ChildViewHolder {

        private FoodItemView foodItemView;

        FoodsViewHolder(View itemView) {
            super(itemView);
            foodItemView = (FoodItemView) itemView;
        }

        private void populate(Food item) {
            // Every food row shares one listener, so the receiver tells rows apart only by the
            // Food passed to each callback.
            foodItemView.populate(item, listener);
        }
    }

    class CategoriesViewHolder extends ParentViewHolder {

        private FoodCategoryItemView categoryItemView;

        CategoriesViewHolder(View itemView) {
            super(itemView);
            categoryItemView = (FoodCategoryItemView) itemView;
        }

        private void populate(CategoryFood categoryFood) {

            categoryItemView.populate(categoryFood);

            // Set again on each bind, replacing the listener left on a recycled view; the library
            // then reports the toggle to the adapter and its expand/collapse listener.
            categoryItemView.setOnClickListener(v -> {
                if (isExpanded()) {
                    collapseView();
                } else {
                    expandView();
                }
            });
        }

        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            // This is the non-animated path used when a row's state is set directly, so the arrow
            // jumps straight to the matching rotation.
            categoryItemView.setRotationArrow(expanded);
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);
            // Runs when the user toggles the row, so the arrow animates rather than snapping.
            categoryItemView.startAnimationArrow(expanded);
        }
    }

}
