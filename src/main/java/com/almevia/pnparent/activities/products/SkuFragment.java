/*
 * Base fragment for product info screens: each subclass passes its layout id to the constructor
 * and supplies priceSubtitle. The SKU travels in the arguments bundle under "SKUDETAIL":
 * setSkuDetail writes it, onCreate reads it back, and bindPrice shows its price with the subtitle.
 * onCreateView inflates the layout and sends taps on the price row to goHome.
 */
package com.almevia.pnparent.activities.products;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.medicgeo.app.R;
import com.almevia.pnparent.activities.home.ParentHomeCallback;
import com.almevia.pnparent.cache.SkuDetail;
import com.almevia.pnshared.tracker.TrackedFragment;

abstract public class SkuFragment extends TrackedFragment {

    private final int layoutId;
    private SkuDetail skuDetail;


    public SkuFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    abstract public String priceSubtitle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeping the SKU in the arguments lets it come back when Android re-creates the fragment,
        // since arguments are restored.
        if (getArguments() == null) throw new IllegalArgumentException("Argument missing");
        skuDetail = (SkuDetail) getArguments().getSerializable("SKUDETAIL");
    }


    void setSkuDetail(SkuDetail skuDetail) {
        Bundle b = new Bundle();
        b.putSerializable("SKUDETAIL", skuDetail);
        setArguments(b);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(layoutId, container, false);

        rootView.findViewById(R.id.layoutPrice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goHome();
            }
        });

        return rootView;
    }

    /**
     * Needs onCreate to have set skuDetail and the layout to contain both price views; otherwise
     * it fails with a null reference.
     */
    void bindPrice(View rootView) {
        TextView textViewBuyPrice = (TextView) rootView.findViewById(R.id.textViewBuyPrice);
        textViewBuyPrice.setVisibility(View.VISIBLE);
        textViewBuyPrice.setText(skuDetail.getPrice());
        TextView textViewBuySubtitle = (TextView) rootView.findViewById(R.id.textViewBuySubtitle);
        textViewBuySubtitle.setVisibility(View.VISIBLE);
        textViewBuySubtitle.setText(priceSubtitle());

    }

    /**
     * A null activity or one not implementing ParentHomeCallback fails the instanceof check, so
     * the tap does nothing.
     */
    protected void goHome() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ParentHomeCallback) ((ParentHomeCallback)activity).onRefresh();
    }
}
