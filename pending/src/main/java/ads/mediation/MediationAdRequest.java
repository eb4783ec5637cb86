package ads.mediation;

import android.location.Location;

import java.util.Date;
import java.util.Set;

import ads.Gender;

/**
 * Ad request data for mediation; the constructor ignores its arguments.
 */
@Deprecated
public class MediationAdRequest {

    /**
     * Nothing is stored, so the instance carries no request data.
     */
    public MediationAdRequest(Date birthday, Gender gender, Set<String> keywords,
            boolean isTesting, Location location) {
    }
}
