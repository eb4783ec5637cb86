package ads.mediation;

/**
 * Mediation adapter with typed additional and server parameters.
 */
@Deprecated
public interface MediationAdapter<ADDITIONAL_PARAMETERS, SERVER_PARAMETERS extends com.google.ads.mediation.a_2> {


    /**
     * @return the type of the server side parameters.
     */
    Class<SERVER_PARAMETERS> getServerParametersType();

    /**
     * @return the type of the additional parameters.
     */
    Class<ADDITIONAL_PARAMETERS> getAdditionalParametersType();

    /**
     * Releases the adapter's resources.
     */
    void destroy();

}
