/*
 * Turns a key message into a public-key primitive: it picks curve parameters, rebuilds the public
 * point from its coordinate bytes, checks that point against the curve and creates a JCA EC public
 * key. The key is then bundled with further parameters read from the same message.
 */
package app.tasks;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;

/**
 * Creates the public-key primitive from a serialized EC public key.
 */
public final class EcPublicKeyFactory extends KeyTypeFactory {
    public EcPublicKeyFactory(Class keyClass) {
        super(keyClass);
    }

    @Override
    public final Object getPrimitive(Object key) throws GeneralSecurityException {
        com.google.android.gms.internal.ads.o6_2 keyProto = (com.google.android.gms.internal.ads.o6_2) key;
        com.google.android.gms.internal.ads.k6_2 keyParams = keyProto.C();
        com.google.android.gms.internal.ads.r6_2 curveParams = keyParams.x();
        ECParameterSpec curveSpec = CurveUtil.paramsFor(crypto.util.CryptoUtils.toCurveType(curveParams.x()));
        byte[] xCoord = keyProto.D().toByteArray();
        byte[] yCoord = keyProto.E().toByteArray();
        // The signum 1 reads both byte arrays as unsigned magnitudes, so a leading high bit never
        // yields a negative coordinate.
        ECPoint point = new ECPoint(new BigInteger(1, xCoord), new BigInteger(1, yCoord));
        // The point is checked against the curve before any key is generated from it.
        CurveUtil.checkPointOnCurve(point, curveSpec.getCurve());

        ECPublicKeySpec keySpec = new ECPublicKeySpec(point, curveSpec);
        ECPublicKey publicKey = (ECPublicKey) SecurityEngines.KEY_FACTORY.getInstance("EC").generatePublic(keySpec);

        com.google.android.gms.internal.ads.s4_2 paramsHelper = new com.google.android.gms.internal.ads.s4_2(keyParams.y().x());

        // Passes the public key with bytes, an HMAC algorithm name, a point format and a helper,
        // all taken from the same curve and key parameters.
        return new EcPublicKeyPrimitive(publicKey, curveParams.z().toByteArray(), crypto.util.CryptoUtils.hmacAlgorithm(curveParams.y()), crypto.util.CryptoUtils.toPointFormat(keyParams.z()), paramsHelper);
    }
}
