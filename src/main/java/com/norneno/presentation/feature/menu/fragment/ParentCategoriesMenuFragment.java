/*
 * Lists the parent categories of a menu, one name per row, and passes a tapped category to the
 * ListenerCategory. The data arrives through setMenuFood, which must be called before the view is
 * created. The list is also saved in the instance state, so a recreated fragment rebuilds the same
 * rows. The floating button logs an analytics event and asks the inherited listener to open the
 * basket.
 */
package com.norneno.presentation.feature.menu.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.annimon.stream.Optional;
import com.norneno.R;
import com.norneno.analytics.eventprovider.BasketEvents;
import com.norneno.data.dto.foods.CategoryFood;
import com.norneno.data.dto.foods.MenuFood;
import com.norneno.presentation.base.fragment.BaseMenuFragment;
import com.norneno.presentation.base.primary.PrimaryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Top level of a two-level menu: one row per parent category. A tap hands the category to the
 * ListenerCategory, which opens its foods or sub-categories.
 */
public class ParentCategoriesMenuFragment extends BaseMenuFragment {

    /**
     * Bundle key under which onSaveInstanceState stores the category list and onViewCreated reads
     * it back.
     */
    private static final String KEY_CATEGORIES = "KEY_CATEGORIES";

    /**
     * Declared as an ArrayList so it can go straight into Bundle.putSerializable, which needs a
     * Serializable value.
     */
    private ArrayList<CategoryFood> categories;
    /**
     * Stays empty until setListenerCategory is called, so taps before then are ignored.
     */
    private Optional<ListenerCategory> listenerCategoryOptional = Optional.empty();

    public interface ListenerCategory {
        void onSelectedCategory(CategoryFood category);
    }

    /**
     * Takes no arguments; the categories are supplied afterwards through setMenuFood.
     */
    public static ParentCategoriesMenuFragment getInstance() {
        return new ParentCategoriesMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parent_categories_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState, false);

        // The list set by setMenuFood is lost when the fragment is recreated, so it is read back
        // from the bundle.
        if (savedInstanceState != null) {
            categories = (ArrayList<CategoryFood>) savedInstanceState.getSerializable(KEY_CATEGORIES);
        }

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.parent_categories_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // categories must already be set here, either by setMenuFood or from the saved state,
        // because the adapter reads its size.
        recyclerView.setAdapter(new ParentCategoriesAdapter(categories));

        FloatingActionButton fab = (FloatingActionButton) view.findViewById(R.id.fab_to_basket);
        Drawable icon = PrimaryUtils.getTextPrimaryButton(getActivity(), R.drawable.side_cart);
        fab.setImageDrawable(icon);
        fab.setOnClickListener(v -> {
            BasketEvents.goToBasketFromMainMenu(getActivity());
            listenerOptional.ifPresent(Listener::onGoToBasket);
        });

        checkIsClosed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is saved as it stands, so a null list comes back as null on restore.
        outState.putSerializable(KEY_CATEGORIES, categories);
    }

    public void setMenuFood(MenuFood menuFood) {
        // Copies the menu's categories into a new list, so adding or removing entries in that
        // collection later does not change these rows. The CategoryFood objects themselves are
        // shared, not copied.
        categories = new ArrayList<>(menuFood.getCategories());
    }

    public void setListenerCategory(ListenerCategory listenerCategory) {
        listenerCategoryOptional = Optional.ofNullable(listenerCategory);
    }

    private void onCategoryClick(CategoryFood category) {
        // Nothing happens if no listener is set.
        listenerCategoryOptional.ifPresent(l -> l.onSelectedCategory(category));
    }

    private class ParentCategoriesAdapter extends RecyclerView.Adapter<CategoryHolder> {

        private final List<CategoryFood> items;

        ParentCategoriesAdapter(List<CategoryFood> items) {
            this.items = items;
        }

        @Override
        public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_parent_category, parent, false);
            return new CategoryHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryHolder holder, int position) {
            holder.populate(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class CategoryHolder extends RecyclerView.ViewHolder {

        private final TextView nameTextView;

        CategoryHolder(View itemView) {
            super(itemView);
            // The root of list_item_parent_category is the name TextView.
            nameTextView = (TextView) itemView;
        }

        void populate(CategoryFood category) {
            nameTextView.setText(category.getName());
            // The click listener is replaced on every bind, so a recycled row opens the category
            // it now shows.
            itemView.setOnClickListener(v -> onCategoryClick(category));
        }
    }
}
