package androidx.databinding;

/** The app's merged data-binding mapper, which DataBindingUtil loads by this name (made by the data-binding compiler in a Gradle build). */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.fenvaro.cameraapp.DataBinderMapperImpl());
        addMapper(new com.fenvaro.tucamera.DataBinderMapperImpl());
    }
}
