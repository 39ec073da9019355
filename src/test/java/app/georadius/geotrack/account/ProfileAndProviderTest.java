/*
 * Checks the profile and service provider screens: what they show after their server answers, the
 * call action's dependence on the CALL_PHONE permission, and empty fields when those answers carry
 * an error status. Each test signs in through Backend first and waits on a field being filled or
 * on counted failures, because both screens load their data asynchronously after creation.
 */
package app.georadius.geotrack.account;

import static app.georadius.geotrack.account.AccountScreens.next;
import static app.georadius.geotrack.account.AccountScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.ServiceProviderActivity;
import app.georadius.geotrack.activity.UserProfileActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileAndProviderTest {

    @Test
    public void profileShowsTheUserWithTheDecodedCompanyAddress() throws Exception {
        Backend.signIn("ops.manager", "ops@123");
        UserProfileActivity activity = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // The company address is filled from the server answer, so waiting for it ensures the
        // other profile fields are set too before they are read.
        Backend.waitFor(() -> !text(activity, R.id.companyAddTextView).isEmpty());
        assertEquals("Office 4, Baner Road, Pune 411045", text(activity, R.id.companyAddTextView));
        assertEquals("ops.manager", text(activity, R.id.userNameTextView));
        // Both name views show the sign-in name, and both email views below show the same address.
        assertEquals("ops.manager", text(activity, R.id.NameTextView));
        assertEquals("9800000002", text(activity, R.id.phoneNoTextView));
        assertEquals("ops@fleet.example.local", text(activity, R.id.emailTextView));
        assertEquals("ops@fleet.example.local", text(activity, R.id.userEmailTextView));
        assertEquals("Demo Logistics Pvt Ltd", text(activity, R.id.companyNameTextView));
    }

    @Test
    public void serviceProviderIsShownAndCalledOnlyWithThePermission() throws Exception {
        Backend.signIn("viewer", "view@123");
        ServiceProviderActivity activity = Robolectric.buildActivity(ServiceProviderActivity.class).setup().get();
        // The phone text is the last value needed by the call action, so the screen is read only
        // after it is filled.
        Backend.waitFor(() -> !text(activity, R.id.phoneTextView).isEmpty());
        assertEquals("Example Telematics Services", text(activity, R.id.companyTextView));
        assertEquals("Suite 301, Example Tower, Senapati Bapat Road, Pune 411016", text(activity, R.id.addressTextView));
        assertEquals("+91 20 4000 1234", text(activity, R.id.phoneTextView));
        assertEquals("support@telematics.example", text(activity, R.id.emailTextView));

        activity.findViewById(R.id.call_layout).performClick();
        // Without CALL_PHONE granted the click starts nothing, so no intent is pending here.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.call_layout).performClick();
        Intent call = next(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call URI is built from the displayed phone text as it stands, spaces included.
        assertEquals("tel:+91 20 4000 1234", call.getData().toString());
    }

    @Test
    public void profileAndProviderAnsweredWithAnErrorStatusStayEmpty() throws Exception {
        Backend.signIn("viewer", "view@123");
        Backend.fail("getProfileData", "getServiceProviderData");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        ServiceProviderActivity provider = Robolectric.buildActivity(ServiceProviderActivity.class).setup().get();
        // Both screens' requests fail, and this waits for those two failures so the empty fields
        // are checked after the answers arrive rather than before.
        Backend.waitForFailed(2);
        assertEquals("", text(profile, R.id.emailTextView));
        assertEquals("", text(provider, R.id.phoneTextView));
    }
}
