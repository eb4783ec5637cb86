/*
 * Pushes the builder's current parameters to the PlasticFace filter held in the RecordView and
 * returns whether the filter accepted them.
 */
package recordview;

import com.fenvaro.tucamera.views.record.RecordView;
import com.lorvinia.pulse.filter.filters.LorviniaFacePlasticFilter;

import java.util.concurrent.Callable;

import org.lasque.tusdkpulse.core.seles.SelesParameters;

public class PlasticFaceCallable implements Callable {
    public final RecordView recordView;
    public final LorviniaFacePlasticFilter.PropertyBuilder propertyBuilder;

    public PlasticFaceCallable(RecordView recordView, LorviniaFacePlasticFilter.PropertyBuilder propertyBuilder) {
        this.recordView = recordView;
        this.propertyBuilder = propertyBuilder;
    }

    @Override // java.util.concurrent.Callable
    public Object call() {
        // No filter is created here, so a PlasticFace instance must already be registered before
        // this runs.
        return Boolean.valueOf(this.recordView.filterInstances.get(SelesParameters.FilterModel.PlasticFace).setProperty("parameters", this.propertyBuilder.makeProperty()));
    }
}
