/*
 * Swaps the main filter in the RecordView's pipe for a freshly built one. It clears the slot at
 * the Filter model's id, turns the option's string args into numeric parameters, adds a new filter
 * configured with the option code, and records the new filter and its builder on the RecordView.
 * filterParameters, filterBuilders and filterInstances are maps shared with RecordView, so all
 * three hold the new state once this returns.
 */
package recordview;

import com.fenvaro.tucamera.views.record.RecordView;
import com.lorvinia.pulse.Config;
import com.lorvinia.pulse.filter.Filter;
import com.lorvinia.pulse.filter.filters.LorviniaImageFilter;

import java.util.concurrent.Callable;

import org.lasque.tusdkpulse.core.seles.SelesParameters;
import org.lasque.tusdkpulse.core.seles.tusdk.FilterOption;

/**
 * Replaces the Filter-model filter in the pipe with a new "LorviniaImage" filter built from the
 * option. It returns FALSE when no pipe exists, otherwise the result of addFilter.
 */
public class ApplyFilterCallable implements Callable {
    public final RecordView recordView;
    public final FilterOption filterOption;

    public ApplyFilterCallable(RecordView recordView, FilterOption filterOption) {
        this.recordView = recordView;
        this.filterOption = filterOption;
    }

    @Override // java.util.concurrent.Callable
    public Object call() {
        if (this.recordView.filterPipe == null) {
            return Boolean.FALSE;
        }
        int id = RecordView.FILTER_MODEL_IDS.get(SelesParameters.FilterModel.Filter);
        // The slot is cleared first so addFilter can reuse the same id; the previous instance is
        // released only later, after the new one is in place.
        this.recordView.filterPipe.deleteFilter(id);
        LorviniaImageFilter.MapPropertyBuilder mapPropertyBuilder = new LorviniaImageFilter.MapPropertyBuilder();
        for (String str : this.filterOption.args.keySet()) {
            // Each arg is parsed twice, as a float for filterParameters and as a double for the
            // builder, so "0.5" becomes 0.5f and 0.5; a non-numeric value throws from
            // Float.parseFloat before the new filter is added.
            this.recordView.filterParameters.appendFloatArg(str, Float.parseFloat(this.filterOption.args.get(str)));
            mapPropertyBuilder.pars.put(str, Double.parseDouble(this.filterOption.args.get(str)));
        }
        Filter filter = new Filter(this.recordView.filterPipe.getContext(), "LorviniaImage");
        Config config = new Config();
        config.setString("name", this.filterOption.code);
        filter.setConfig(config);
        this.recordView.filterBuilders.put(SelesParameters.FilterModel.Filter, mapPropertyBuilder);
        boolean added = this.recordView.filterPipe.addFilter(id, filter);
        // Parameters are applied after addFilter, so the property reaches the filter whether or
        // not the add succeeded.
        filter.setProperty("parameters", mapPropertyBuilder.makeProperty());
        Filter filter2 = this.recordView.filterInstances.get(SelesParameters.FilterModel.Filter);
        if (filter2 != null) {
            filter2.release();
        }
        this.recordView.filterInstances.put(SelesParameters.FilterModel.Filter, filter);
        return Boolean.valueOf(added);
    }
}
