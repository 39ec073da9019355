/*
 * Drives the sign-in and forgot-password screens under Robolectric against the Backend test
 * server, with every runtime permission granted before each test. Each test opens LoginActivity
 * through open(), which waits until the startup lookup's progress view is gone before reading the
 * field references. It then fills the three fields and clicks through signIn(), and checks toasts,
 * the next started activity and the session values UserPreference holds. Tests that call
 * Backend.fail call Backend.start again before their last sign-in, and that sign-in then reaches
 * the dashboard.
 */
package app.georadius.geotrack.account;

import static app.georadius.geotrack.account.AccountScreens.next;
import static app.georadius.geotrack.account.AccountScreens.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.DashboardActivity;
import app.georadius.geotrack.activity.ForgotPasswordActivity;
import app.georadius.geotrack.activity.LoginActivity;
import app.georadius.geotrack.common.UserPreference;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private LoginActivity activity;
    private EditText company, user, password;

    @Before
    public void setUp() {
        // Starts the test backend before every test; the error-status test also calls it mid-test
        // before its final sign-in.
        Backend.start();
        // Every permission granted already: the screen must stay open and ask nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE);
    }

    /** Opens the sign-in screen and waits for its startup company lookup. */
    private void open() {
        // setup() takes the activity through create, start and resume, so the startup company
        // lookup is already under way when this returns.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The lookup finishes asynchronously, so the test polls until the progress view is GONE;
        // assertions made earlier could see the screen before the lookup's result.
        Backend.waitFor(() -> activity.findViewById(R.id.avi_progress).getVisibility() == View.GONE);
        // The field references are read again on every open() because each call builds a new
        // activity; the first test relies on this when it reopens the screen to read the company
        // field.
        company = activity.findViewById(R.id.companyIdEditText);
        user = activity.findViewById(R.id.userNameEditText);
        password = activity.findViewById(R.id.passwordEditText);
    }

    /**
     * All three fields are set on every call, empty strings included, so each attempt fully
     * replaces what the previous one left behind.
     */
    private void signIn(String companyId, String userName, String pass) {
        company.setText(companyId);
        user.setText(userName);
        password.setText(pass);
        activity.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void signInStoresTheSessionOpensTheDashboardAndKeepsTheCompanyId() {
        open();
        // With every permission already granted, the screen neither finishes nor starts another
        // activity before the user signs in.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        signIn("1001", "admin", "admin@123");
        Intent intent = next(activity);
        assertEquals(DashboardActivity.class.getName(), screen(intent));
        assertTrue(activity.isFinishing());
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        // The session is read back from UserPreference; the expected ids are the ones the backend
        // holds for this seeded user.
        UserPreference preference = UserPreference.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("admin", preference.getData("UserName"));
        assertEquals("2001", preference.getData("UserId"));
        assertEquals("9800000001", preference.getData("UserNo"));
        assertEquals("501", preference.getData("GroupId"));
        assertEquals(Backend.domain(), preference.getData("DomainName"));
        // Only the presence of a hash key is checked, not its value.
        assertFalse(preference.getData("HashKey").isEmpty());

        // A second LoginActivity shows the company id that the earlier successful sign-in stored,
        // already filled in.
        open();
        assertEquals("1001", company.getText().toString());
    }

    @Test
    public void emptyFieldsGetTheirErrorInOrderAndTheButtonStaysUsable() {
        open();
        // Validation reports one field per click in a fixed order: user name, then password, then
        // company id. Each later call fills one more field so that the next error appears, e.g.
        // after the user name is filled, the password error shows.
        signIn("", "", "");
        assertEquals(activity.getString(R.string.enter_userName), user.getError().toString());
        signIn("", "admin", "");
        assertEquals(activity.getString(R.string.enter_password), password.getError().toString());
        signIn("", "admin", "admin@123");
        assertEquals(activity.getString(R.string.enter_companyId), company.getError().toString());
        // After three rejected clicks the same button still signs in, so validation does not leave
        // it disabled.
        signIn("1001", "admin", "admin@123");
        assertEquals(DashboardActivity.class.getName(), screen(next(activity)));
    }

    @Test
    public void wrongPasswordOrCompanyShowsTheServerMessageAndTheButtonWorksAgain() {
        open();
        // Server-side rejections arrive asynchronously, so the test polls for the toast text
        // instead of asserting right after the click.
        signIn("1001", "admin", "wrong");
        Backend.waitFor(() -> "Invalid user name or password".equals(ShadowToast.getTextOfLatestToast()));
        // peekNextStartedActivity leaves the started-activity queue untouched, whereas
        // getNextStartedActivity would remove the entry it returns.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // The backend does not know company id 9999, so its own message, quoting the id, is
        // toasted.
        signIn("9999", "admin", "admin@123");
        Backend.waitFor(() -> "Unknown company id \"9999\"".equals(ShadowToast.getTextOfLatestToast()));
        signIn("1001", "admin", "admin@123");
        assertEquals(DashboardActivity.class.getName(), screen(next(activity)));
    }

    @Test
    public void anErrorStatusFromTheLookupOrTheSignInIsReportedAndTheButtonWorksAgain() {
        open();
        // With the getDomain action failing, the sign-in stops at the company lookup and toasts
        // the generic errorText string.
        Backend.fail("getDomain");
        signIn("1001", "viewer", "view@123");
        Backend.waitFor(() -> activity.getString(R.string.errorText).equals(ShadowToast.getTextOfLatestToast()));
        // Now doLogin fails, and the expected toast is eneter_correct_name_password rather than
        // errorText.
        Backend.fail("doLogin");
        signIn("1001", "viewer", "view@123");
        Backend.waitFor(() -> activity.getString(R.string.eneter_correct_name_password).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // The backend is started again before the last attempt, and that sign-in reaches the
        // dashboard.
        Backend.start();
        signIn("1001", "viewer", "view@123");
        assertEquals(DashboardActivity.class.getName(), screen(next(activity)));
        // The viewer's column permissions start with RS232_data=0: the analog data stays off.
        assertEquals("0", UserPreference.getInstance(RuntimeEnvironment.getApplication()).getData("RS232Data"));
    }

    @Test
    public void forgotPasswordAsksTheCompanyDomainAndShowsTheAnswer() {
        // CompanyId is stored before open() so the forgot-password link has a company to resolve;
        // the intent it starts carries the backend domain as DomainName.
        UserPreference.getInstance(RuntimeEnvironment.getApplication()).saveData("CompanyId", "1001");
        open();
        activity.findViewById(R.id.forgotPasswordTextView).performClick();
        Intent intent = next(activity);
        assertEquals(ForgotPasswordActivity.class.getName(), screen(intent));
        assertEquals(Backend.domain(), intent.getStringExtra("DomainName"));

        // The forgot-password screen is built from the very intent the sign-in screen started, so
        // it receives that DomainName extra.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        EditText name = forgot.findViewById(R.id.userNameEditText);
        View reset = forgot.findViewById(R.id.resetButton);
        // An empty user name sets the enter_userName error on the field.
        reset.performClick();
        assertEquals(forgot.getString(R.string.enter_userName), name.getError().toString());
        name.setText("nobody");
        reset.performClick();
        Backend.waitFor(() -> "No user with the user name \"nobody\"".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown user keeps the screen open for another try, while a known user finishes it.
        assertFalse(forgot.isFinishing());
        name.setText("admin");
        reset.performClick();
        Backend.waitFor(() -> "A password reset link has been sent to admin@fleet.example.local".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void forgotPasswordWithoutADomainAsksForTheCompanyIdFirst() {
        // This intent has no DomainName extra, and the reset click then toasts
        // enterCompanyIdFirst.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgotPasswordActivity.class)).setup().get();
        ((EditText) forgot.findViewById(R.id.userNameEditText)).setText("admin");
        forgot.findViewById(R.id.resetButton).performClick();
        assertEquals(forgot.getString(R.string.enterCompanyIdFirst), ShadowToast.getTextOfLatestToast());
    }
}
