/*
 * Declares a final adapter class that adds no members to its superclass.
 */
package app.ads;

public final class AdMediationAdapter extends com.google.ads.mediation.a_2 {

}
