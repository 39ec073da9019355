/*
 * Drives the add/edit user form through Robolectric, starting from the Users tab built by
 * UserListTest.openUserList. errors() is the probe used after every field change: it clears all
 * six field errors, clicks Submit, and reports which fields were marked. The add test fills the
 * fields one at a time. It then submits a duplicate email and a failing call, and in both cases
 * the form must stay open. The edit test checks that extras from the row arrive decoded, that the
 * password fields are hidden, and that a saved change reaches the list after a resume.
 */
package app.georadius.geotrack.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import app.georadius.geotrack.Backend;
import app.georadius.geotrack.R;
import app.georadius.geotrack.activity.UserAddActivity;

/** UserAddActivity opened from the Users tab: adding (button) and editing (row action). */
@RunWith(RobolectricTestRunner.class)
public class UserFormTest {

    /**
     * Plain lookup; callers pass ids that must belong to EditText views, or the implicit cast
     * fails.
     */
    static EditText field(UserAddActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** Clicks Submit and answers the ids of the fields that now show an error. */
    static String errors(UserAddActivity activity) {
        // ids and names are parallel arrays, so a field added to one must be added to the other at
        // the same index.
        int[] ids = {R.id.userEmailEditText, R.id.phoneEditText, R.id.addressEditText, R.id.companyNameEditText,
                R.id.passwordEditText, R.id.passwordConfirmEditText};
        String[] names = {"email", "phone", "address", "company", "password", "confirm"};
        // Errors left over from an earlier click are cleared first, so the result reflects only
        // this Submit.
        for (int id : ids) {
            field(activity, id).setError(null);
        }
        activity.findViewById(R.id.submitButton).performClick();
        StringBuilder marked = new StringBuilder();
        // Joins the marked names in form order with commas, e.g. "email" or "password,confirm"; an
        // empty string means every field passed.
        for (int i = 0; i < ids.length; i++) {
            if (field(activity, ids[i]).getError() != null) {
                marked.append(marked.length() == 0 ? "" : ",").append(names[i]);
            }
        }
        return marked.toString();
    }

    @Test
    public void addChecksTheFieldsInOrderAndTheNewUserIsListed() throws Exception {
        // The list must show exactly 3 rows for this user before the add button is used.
        Backend.signIn("admin", "admin@123");
        ActivityController<FragmentActivity> list = UserListTest.openUserList(3);
        list.get().findViewById(R.id.addUserBtn).performClick();
        // The click only records an intent under Robolectric, so the activity is built from that
        // intent by hand.
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(UserAddActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Add", intent.getStringExtra("type"));
        UserAddActivity activity = Robolectric.buildActivity(UserAddActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.addUserText), ((TextView) activity.findViewById(R.id.headerTextView)).getText().toString());

        // Each assertion below names a single field, which shows the form stops at the first
        // invalid field in top-to-bottom order.
        assertEquals("email", errors(activity));
        assertEquals(activity.getString(R.string.vaildEmail), field(activity, R.id.userEmailEditText).getError().toString());
        // A non-empty value that is not an email is still rejected with the email error.
        field(activity, R.id.userEmailEditText).setText("not-an-email");
        assertEquals("email", errors(activity));
        field(activity, R.id.userEmailEditText).setText("yard@fleet.example.local");
        assertEquals("phone", errors(activity));
        field(activity, R.id.phoneEditText).setText("9800000010");
        assertEquals("address", errors(activity));
        field(activity, R.id.addressEditText).setText("Gate 2, Chakan MIDC, Pune");
        assertEquals("company", errors(activity));
        field(activity, R.id.companyNameEditText).setText("Demo Logistics Pvt Ltd");
        assertEquals("password", errors(activity));
        assertEquals(activity.getString(R.string.enter_password), field(activity, R.id.passwordEditText).getError().toString());
        field(activity, R.id.passwordEditText).setText("yard@123");
        assertEquals("confirm", errors(activity));
        // The confirmation differs only in letter case and is refused, so the comparison with the
        // password is case-sensitive.
        field(activity, R.id.passwordConfirmEditText).setText("Yard@123");
        assertEquals("confirm", errors(activity));
        field(activity, R.id.passwordConfirmEditText).setText("yard@123");
        assertEquals("", errors(activity));
        // A fully valid submit finishes the activity, but only after the call returns.
        Backend.waitFor(activity::isFinishing);

        // Pausing and resuming the list makes it load again; the new user raises the count from 3
        // to 4.
        list.pause().resume();
        Backend.waitFor(() -> UserListTest.rowCount(list.get()) == 4);
        View row = UserListTest.openRow(list.get(), "yard@fleet.example.local");
        assertEquals("9800000010", UserListTest.text(row, R.id.tvPhone));

        // The same email again: the server refuses it, the message shows and the form stays.
        UserAddActivity again = Robolectric.buildActivity(UserAddActivity.class, intent).setup().get();
        field(again, R.id.userEmailEditText).setText("yard@fleet.example.local");
        field(again, R.id.phoneEditText).setText("9800000011");
        field(again, R.id.addressEditText).setText("Pune");
        field(again, R.id.companyNameEditText).setText("Demo");
        // A one-character password passes, so the form checks only that the password is present
        // and matches.
        field(again, R.id.passwordEditText).setText("x");
        field(again, R.id.passwordConfirmEditText).setText("x");
        // Every field is valid locally, so any error after this point comes from the server
        // answer, shown as a toast.
        assertEquals("", errors(again));
        UserListTest.waitForToast("User name yard@fleet.example.local already exists");
        assertFalse(again.isFinishing());
        // An error status: the form stays too.
        Backend.fail("addNewUser");
        field(again, R.id.userEmailEditText).setText("gate@fleet.example.local");
        assertEquals("", errors(again));
        // Waits for one failed call, then expects the generic errorText toast rather than a server
        // message.
        Backend.waitForFailed(1);
        assertEquals(again.getString(R.string.errorText), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void editShowsTheUserDecodedAndTheChangeIsListed() throws Exception {
        Backend.signIn("admin", "admin@123");
        ActivityController<FragmentActivity> list = UserListTest.openUserList(3);
        // The edit card must be visible on the swiped row before its button is clicked.
        View row = UserListTest.openRow(list.get(), "ops.manager");
        assertEquals(View.VISIBLE, row.findViewById(R.id.editCardView).getVisibility());
        row.findViewById(R.id.editBtn).performClick();
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        assertEquals("edit", intent.getStringExtra("type"));
        // The intent carries the row's user id as a string extra ("2002" for this user).
        assertEquals("2002", intent.getStringExtra("userId"));
        UserAddActivity activity = Robolectric.buildActivity(UserAddActivity.class, intent).setup().get();

        assertEquals(activity.getString(R.string.editUserText), ((TextView) activity.findViewById(R.id.headerTextView)).getText().toString());
        assertEquals("ops@fleet.example.local", field(activity, R.id.userEmailEditText).getText().toString());
        assertEquals("9800000002", field(activity, R.id.phoneEditText).getText().toString());
        assertEquals("Office 4, Baner Road, Pune 411045", field(activity, R.id.addressEditText).getText().toString());
        assertEquals("Demo Logistics Pvt Ltd", field(activity, R.id.companyNameEditText).getText().toString());
        // In edit mode both password fields are GONE, and errors() never marks them.
        assertEquals(View.GONE, activity.findViewById(R.id.passwordEditText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.passwordConfirmEditText).getVisibility());

        // Edit mode checks the same fields, without the passwords.
        field(activity, R.id.phoneEditText).setText("");
        assertEquals("phone", errors(activity));
        field(activity, R.id.phoneEditText).setText("9811111111");
        field(activity, R.id.addressEditText).setText("Office 9, Aundh, Pune");
        assertEquals("", errors(activity));
        UserListTest.waitForToast("User ops.manager updated");
        // Unlike a failed save, a successful update finishes the form.
        assertTrue(activity.isFinishing());

        list.pause().resume();
        // Reopens the row on each poll, because reloading can replace the row views.
        Backend.waitFor(() -> "9811111111".equals(UserListTest.text(UserListTest.openRow(list.get(), "ops.manager"), R.id.tvPhone)));
        UserListTest.openRow(list.get(), "ops.manager").findViewById(R.id.editBtn).performClick();
        Intent edit = shadowOf(list.get()).getNextStartedActivity();
        // Decoding the address extra as UTF-8 Base64 proves the row's intent carries the saved
        // address.
        assertEquals("Office 9, Aundh, Pune", new String(Base64.getDecoder().decode(edit.getStringExtra("address")), StandardCharsets.UTF_8));

        // An error status: the form stays open.
        Backend.fail("updateUserInfo");
        // The failing form is built from the reloaded row's intent, so its fields are already
        // valid and the only thing that can go wrong is the update call.
        UserAddActivity failed = Robolectric.buildActivity(UserAddActivity.class, edit).setup().get();
        assertEquals("", errors(failed));
        Backend.waitForFailed(1);
        assertEquals(failed.getString(R.string.errorText), ShadowToast.getTextOfLatestToast());
        assertFalse(failed.isFinishing());
    }
}
