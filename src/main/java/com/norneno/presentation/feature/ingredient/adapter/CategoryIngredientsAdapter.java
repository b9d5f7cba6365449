/*
 * Flattens ingredient groups into two parallel row lists at construction, so each position maps to
 * a group and to either null or one ingredient. getItemViewType turns that null into a header row,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. Ingredient rows
 * get the outside listener for plus and minus taps, together with a notify listener that rebinds
 * every row. Groups or ingredients added to the source lists later are never shown, because the
 * row lists are not rebuilt.
 */
package com.norneno.presentation.feature.ingredient.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norneno.R;
import com.norneno.data.dto.foods.CategoryIngredient;
import com.norneno.data.dto.foods.Ingredient;
import com.norneno.presentation.feature.ingredient.view.AbsIngredientView;
import com.norneno.presentation.feature.ingredient.view.IngredientItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Ingredient groups as one flat list: a header row with the group name, then one row per
 * ingredient of the group. Rows edit the ingredient objects in place; after any change the whole
 * list is redrawn, because a change in one row can reset the others of its group.
 */
public class CategoryIngredientsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_GROUP = 0;
    private static final int VIEW_TYPE_INGREDIENT = 1;

    /**
     * One entry per row, built once: the group of the row, and the ingredient (null for a header).
     */
    private final List<CategoryIngredient> rowCategories = new ArrayList<>();
    /**
     * Same length as rowCategories, index for index. A null entry marks the header row of its
     * group.
     */
    private final List<Ingredient> rowIngredients = new ArrayList<>();

    private final AbsIngredientView.Listener listener;
    /**
     * One shared instance for all rows. It triggers a full rebind rather than an update of a
     * single position.
     */
    private final AbsIngredientView.NotifyListener notifyListener = this::notifyDataSetChanged;

    public CategoryIngredientsAdapter(List<CategoryIngredient> categories, AbsIngredientView.Listener listener) {
        this.listener = listener;
        // Example: group A with ingredients x and y, then group B with none, gives the rows
        // A-header, x, y, B-header. getItemCount is then 4, and positions 0 and 3 are headers.
        for (CategoryIngredient category : categories) {
            rowCategories.add(category);
            // This null is the only marker getItemViewType reads to make a header row.
            rowIngredients.add(null);
            for (Ingredient ingredient : category.getIngredients()) {
                rowCategories.add(category);
                rowIngredients.add(ingredient);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rowCategories.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rowIngredients.get(position) == null ? VIEW_TYPE_GROUP : VIEW_TYPE_INGREDIENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_GROUP) {
            return new GroupHolder(inflater.inflate(R.layout.list_item_ingredient_group, parent, false));
        } else {
            return new IngredientHolder(inflater.inflate(R.layout.list_item_ingredient, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryIngredient category = rowCategories.get(position);
        // Picks the binding by holder class rather than view type. Both come from the same null
        // test, so they always agree.
        if (holder instanceof GroupHolder) {
            ((GroupHolder) holder).nameTextView.setText(category.getName());
        } else {
            ((IngredientHolder) holder).ingredientView.populate(category, rowIngredients.get(position),
                    listener, notifyListener);
        }
    }

    static class GroupHolder extends RecyclerView.ViewHolder {

        private final TextView nameTextView;

        GroupHolder(View itemView) {
            super(itemView);
            // The root of the group layout must itself be a TextView, or this cast fails.
            this.nameTextView = (TextView) itemView;
        }
    }

    static class IngredientHolder extends RecyclerView.ViewHolder {

        private final IngredientItemView ingredientView;

        IngredientHolder(View itemView) {
            super(itemView);
            // The root of the ingredient layout must be an IngredientItemView, or this cast fails.
            this.ingredientView = (IngredientItemView) itemView;
        }
    }
}
