package app.georadius.geotrack;

import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps FirebaseInstanceId from starting its token sync, which would reach Google's servers; the
 * token is null, as the app allows. Registered for every test in robolectric.properties.
 */
@Implements(value = FirebaseInstanceId.class, isInAndroidSdk = false)
public class ShadowFirebaseInstanceId {

    @Implementation
    protected String getToken() {
        return null;
    }
}
