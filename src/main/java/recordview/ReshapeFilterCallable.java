/*
 * Applies reshape parameters. It creates the Reshape filter on demand and removes it again when
 * RecordView reports reshape as inactive.
 */
package recordview;

import com.fenvaro.tucamera.views.record.RecordView;
import com.lorvinia.pulse.filter.filters.LorviniaReshapeFilter;

import java.util.concurrent.Callable;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

public class ReshapeFilterCallable implements Callable {
    public final RecordView recordView;
    public final LorviniaReshapeFilter.PropertyBuilder propertyBuilder;

    public ReshapeFilterCallable(RecordView recordView, LorviniaReshapeFilter.PropertyBuilder propertyBuilder) {
        this.recordView = recordView;
        this.propertyBuilder = propertyBuilder;
    }

    @Override // java.util.concurrent.Callable
    public Object call() {
        // Starts as true so that a removal, which sets no property, still reports success.
        boolean propertyResult = true;
        if (this.recordView.filterInstances.get(SelesParameters.FilterModel.Reshape) == null) {
            // The filter is added before the active check, so a call made while reshape is
            // inactive adds the filter and then removes it right away.
            RecordView.addReshapeFilter(this.recordView);
        }
        if (RecordView.isReshapeActive(this.recordView)) {
            propertyResult = this.recordView.filterInstances.get(SelesParameters.FilterModel.Reshape).setProperty("parameters", this.propertyBuilder.makeProperty());
        } else {
            RecordView.removeReshapeFilter(this.recordView);
        }
        return Boolean.valueOf(propertyResult);
    }
}
