/*
 * Lists sales fetched through norneNoController, inherited from BaseMainFragment, in a
 * RecyclerView. onViewCreated wires the list, the empty text and the progress view. onStart calls
 * loadSales, which hides the empty text, shows the progress and handles the reply in an
 * ErrorLoadListener callback. The fragment owns the sales list that the inner SalesAdapter reads
 * directly, and showEmptyText swaps the list for a message.
 */
package com.norneno.presentation.feature.sale.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norneno.R;
import com.norneno.data.dto.Sale;
import com.norneno.data.ws.response.SalesResponse;
import com.norneno.domain.background.ErrorLoadListener;
import com.norneno.presentation.base.fragment.BaseMainFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * Sales page: loads the current sales on every start and lists them (image, name, description),
 * or shows a text when there are none or loading failed.
 */
public class SalesFragment extends BaseMainFragment {

    /**
     * Shared with SalesAdapter. It is replaced wholesale on each successful load and left as is on
     * failure.
     */
    private final List<Sale> sales = new ArrayList<>();
    private SalesAdapter salesAdapter;

    private RecyclerView recyclerView;
    private TextView emptyTextView;
    private View progressView;

    public static SalesFragment getInstance() {
        return new SalesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sales, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.sales_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        salesAdapter = new SalesAdapter();
        recyclerView.setAdapter(salesAdapter);

        emptyTextView = (TextView) view.findViewById(R.id.sales_empty_text);
        progressView = view.findViewById(R.id.progress_view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, including a return from the background, so the list is reloaded
        // every time the page becomes visible again.
        loadSales();
    }

    private void loadSales() {
        // The list's visibility is not touched here, so earlier results stay on screen behind the
        // progress until the reply arrives.
        emptyTextView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);

        norneNoController.getSales(new ErrorLoadListener<SalesResponse>(getActivity()) {
            @Override
            public void onFailure(Exception exception) {
                // Keeps the base listener's own failure handling before the views are adjusted.
                super.onFailure(exception);
                progressView.setVisibility(View.GONE);
                // A network failure shows the error text; other failures leave the list as it was.
                if (exception instanceof SpiceException) {
                    showEmptyText(R.string.error_loading);
                }
            }

            @Override
            public void onSuccess(SalesResponse salesResponse) {
                progressView.setVisibility(View.GONE);
                // Cleared before adding, so results do not pile up across repeated starts.
                sales.clear();
                // getSales() is null when the reply has no data.
                if (salesResponse.getSales() != null) {
                    sales.addAll(salesResponse.getSales());
                }
                // Notifies for the whole list, since the contents were replaced rather than edited
                // item by item.
                salesAdapter.notifyDataSetChanged();

                // Example: a reply whose sales are null or empty hides the list and shows the
                // sales_empty text. A reply with three sales makes the list visible again after an
                // earlier empty or error state.
                if (sales.isEmpty()) {
                    showEmptyText(R.string.sales_empty);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showEmptyText(int resText) {
        // Hidden so the message does not sit beside stale rows.
        recyclerView.setVisibility(View.GONE);
        emptyTextView.setText(resText);
        emptyTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_sales;
    }

    private class SalesAdapter extends RecyclerView.Adapter<SaleHolder> {

        @Override
        public SaleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sale, parent, false);
            return new SaleHolder(view);
        }

        @Override
        public void onBindViewHolder(SaleHolder holder, int position) {
            // Positions map one to one onto the fragment's sales list.
            holder.populate(sales.get(position));
        }

        @Override
        public int getItemCount() {
            return sales.size();
        }
    }

    private static class SaleHolder extends RecyclerView.ViewHolder {

        private final ImageView imageView;
        private final TextView nameTextView;
        private final TextView descriptionTextView;

        SaleHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.sale_image);
            nameTextView = (TextView) itemView.findViewById(R.id.sale_name);
            descriptionTextView = (TextView) itemView.findViewById(R.id.sale_description);
        }

        void populate(Sale sale) {
            nameTextView.setText(sale.getName());
            descriptionTextView.setText(sale.getDescription());
            // ImageLoader is used here as a singleton, so it must be initialised before the list
            // binds. AppStartTest checks that this happens at start-up.
            ImageLoader.getInstance().displayImage(sale.getImage(), imageView);
        }
    }
}
