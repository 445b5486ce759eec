/*
 * Pairs a Delivery with its list of DeliveryTrace entries and exposes only the traces as an
 * IPagerResult page; delivery is carried alongside. Every page query tolerates a null traces list,
 * treating it as empty, with size 0 and an empty item list.
 */
package com.obnorel.android.api.result;

import com.obnorel.android.api.IPagerResult;
import com.obnorel.android.model.Delivery;
import com.obnorel.android.model.DeliveryTrace;

import java.util.ArrayList;
import java.util.List;

public class GetDeliveryTracesResult implements IPagerResult<DeliveryTrace> {

    private Delivery delivery;

    private List<DeliveryTrace> traces;

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public boolean isLoadEmpty() {
        return null == traces || traces.size() <= 0;
    }

    @Override
    public int getLoadPageSize() {
        // Uses isLoadEmpty first so that a null list never reaches size(): 5 traces give 5, while
        // null or none give 0.
        return isLoadEmpty() ? 0 : traces.size();
    }

    @Override
    public List<DeliveryTrace> getLoadItems() {
        // Returns a new empty list instead of null, though getTraces still returns the stored
        // field, null included.
        return null == traces ? new ArrayList<DeliveryTrace>() : traces;
    }

    @Override
    public int getPageSize() {
        return 0;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    public void setDelivery(Delivery delivery) {
        this.delivery = delivery;
    }

    public List<DeliveryTrace> getTraces() {
        return traces;
    }

    public void setTraces(List<DeliveryTrace> traces) {
        this.traces = traces;
    }
}
