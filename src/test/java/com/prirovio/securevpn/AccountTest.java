/*
 * Robolectric tests of the account screens against BackendServer: sign-up registers the account,
 * bad forms stop with a toast, sign-in copies the account's plan and expiry into BaseActivity, and
 * the forgot and policy screens start the right next screen. Each test runs with UTC as the
 * default time zone and restores the old zone afterwards, because expiry dates are parsed from the
 * backend's timestamps and written as local calendar days. Paid accounts are made directly in
 * FirebaseAuth and BackendServer.accounts, and the tests check which activity was started next
 * rather than running it.
 */
package com.prirovio.securevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.prirovio.securevpn.activities.BaseActivity;
import com.prirovio.securevpn.activities.ForgotActivity;
import com.prirovio.securevpn.activities.MainActivity;
import com.prirovio.securevpn.activities.PolicyActivity;
import com.prirovio.securevpn.activities.PolicyBeforeActivity;
import com.prirovio.securevpn.activities.RealLoginActivity;
import com.prirovio.securevpn.activities.SignUpActivity;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * JUnit builds one instance per test, so this holds the zone each test started with, which
     * restoreZone puts back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void inUtc() {
        // With UTC as default, an expiry timestamp in Z is written on the same calendar day it
        // names.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // the backend writes Z
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Fills the three fields and presses create without waiting, so callers wait for any
     * asynchronous result themselves.
     */
    private SignUpActivity signUp(String email, String password, String confirm) {
        SignUpActivity signUp = launch(SignUpActivity.class);
        type(signUp, R.id.email_id, email);
        type(signUp, R.id.pass_id, password);
        type(signUp, R.id.confirm_id, confirm);
        click(signUp, R.id.creat_pressed);
        return signUp;
    }

    /**
     * Like signUp, this only presses the button; the answer comes later.
     */
    private RealLoginActivity signIn(String email, String password) {
        RealLoginActivity login = launch(RealLoginActivity.class);
        type(login, R.id.email_id, email);
        type(login, R.id.pass_id, password);
        click(login, R.id.log_pressed);
        return login;
    }

    /** An account the backend knows as paid until the given time. */
    private static void paidAccount(String email, String expiry) throws Exception {
        // The user is read right after, so this relies on the new account being signed in when the
        // call returns; its password is the one signIn types.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        BackendServer.Account account = new BackendServer.Account(FirebaseAuth.getInstance().getCurrentUser().getUid(), email);
        account.premium = true;
        account.plan = "1Year";
        // The X pattern reads Z or a numeric offset, giving an absolute instant that the login
        // screen later formats in the default zone.
        account.expiry = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX").parse(expiry);
        BackendServer.accounts.put(email, account);
    }

    @Test
    public void signUpCreatesAndRegistersTheAccount() {
        SignUpActivity signUp = signUp("ann@gmail.com", "secret1", "secret1");
        // Sign-up goes over the network, so the test waits until the policy screen has been
        // started.
        waitFor("the policy screen", () -> PolicyActivity.class.getName().equals(nextStartedClass()));
        assertTrue(BackendServer.accounts.containsKey("ann@gmail.com"));
        assertEquals("ann@gmail.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("ann@gmail.com", BaseActivity.email);
        // The create button stays disabled after success, so a second press can't register again.
        assertFalse(signUp.findViewById(R.id.creat_pressed).isEnabled());
    }

    @Test
    public void signUpStopsOnABadForm() {
        // Each bad form is judged by the latest toast text; the empty email and the bad passwords
        // give the three form messages checked here.
        signUp("", "secret1", "secret1");
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        signUp("short@gmail.com", "abc", "abc");
        assertEquals("Password should be at least 6 characters", ShadowToast.getTextOfLatestToast());
        signUp("mismatch@gmail.com", "secret1", "secret2");
        assertEquals("Passwords didn't match", ShadowToast.getTextOfLatestToast());
        // The email check is asynchronous; the create button being enabled again is how the test
        // sees it has finished.
        SignUpActivity noMx = signUp("bob@nomx.example", "secret1", "secret1");
        waitFor("the mail check", () -> noMx.findViewById(R.id.creat_pressed).isEnabled());
        assertEquals("Please enter a valid email.", ShadowToast.getTextOfLatestToast());
        // None of the rejected addresses may reach the backend, nor, below, Firebase.
        assertTrue(BackendServer.accounts.keySet().stream().noneMatch(e -> e.endsWith("nomx.example") || e.startsWith("short") || e.startsWith("mismatch")));
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("bob@nomx.example", "secret1").isSuccessful());
        // No rejected attempt may start another screen.
        assertNull(nextStarted());
    }

    @Test
    public void signInLoadsTheAccountAndOpensTheMainScreen() throws Exception {
        paidAccount("paid@gmail.com", "2027-03-15T23:30:00Z");
        // A wrong password must leave the login button enabled so the user can try again.
        RealLoginActivity wrong = signIn("paid@gmail.com", "wrong-password");
        assertEquals("Authentication failed.", ShadowToast.getTextOfLatestToast());
        assertTrue(wrong.findViewById(R.id.log_pressed).isEnabled());

        // The right password: after the main screen starts, the account's fields must have been
        // copied into BaseActivity.
        signIn("paid@gmail.com", "secret1");
        waitFor("the main screen", () -> MainActivity.class.getName().equals(nextStartedClass()));
        assertEquals("paid@gmail.com", BaseActivity.email);
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), BaseActivity.uid);
        assertTrue(BaseActivity.premiumServers);
        assertEquals("1Year", BaseActivity.currentSKU);
        // 23:30 Z falls on its own day in UTC and is written as "MMM dd,yyyy".
        assertEquals("Mar 15,2027", BaseActivity.experyDate);
        assertTrue(BaseActivity.didTrial);
    }

    @Test
    public void theExpiryDateIsReadWithItsOffset() throws Exception {
        paidAccount("offset@gmail.com", "2027-03-15T23:30:00Z");
        // At +02:00 the same instant, 23:30 Z, is 01:30 on the next day, so the written expiry
        // moves one day later, which shows the offset is applied.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00")); // the backend writes +02:00
        signIn("offset@gmail.com", "secret1");
        waitFor("the main screen", () -> MainActivity.class.getName().equals(nextStartedClass()));
        assertEquals("Mar 16,2027", BaseActivity.experyDate);
    }

    @Test
    public void theLoginScreenLeadsToSignUpAndForgot() {
        RealLoginActivity login = launch(RealLoginActivity.class);
        // nextStartedClass takes intents from the queue in order, so each click is checked against
        // its own screen.
        click(login, R.id.forgot_but);
        assertEquals(ForgotActivity.class.getName(), nextStartedClass());
        click(login, R.id.createCC_but);
        assertEquals(SignUpActivity.class.getName(), nextStartedClass());
        // The login screen is finishing once the user has gone on to sign-up.
        assertTrue(login.isFinishing());
    }

    @Test
    public void forgotAsksForAResetMail() {
        // Only this address has an account, so the unknown one below must get the failure toast.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("forgetful@gmail.com", "secret1");
        ForgotActivity forgot = launch(ForgotActivity.class);
        click(forgot, R.id.reset_pressed);
        assertEquals("Please enter your email.", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.email_id, "nobody@gmail.com");
        click(forgot, R.id.reset_pressed);
        assertEquals("Could not send a reset link to this email.", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.email_id, "forgetful@gmail.com");
        click(forgot, R.id.reset_pressed);
        assertEquals("A reset link was sent to your email.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePolicyScreensContinueWhereTheyShould() {
        SignUpActivity signUp = launch(SignUpActivity.class);
        // The policy link on the sign-up screen opens the policy that returns to sign-up.
        click(signUp, R.id.textView8);
        assertEquals(PolicyBeforeActivity.class.getName(), nextStartedClass());
        // Launched directly instead of from the intent, since only the continue button's target is
        // under test.
        PolicyBeforeActivity before = launch(PolicyBeforeActivity.class);
        click(before, R.id.text_done);
        assertEquals(SignUpActivity.class.getName(), nextStartedClass());
        assertTrue(before.isFinishing());
        PolicyActivity after = launch(PolicyActivity.class);
        click(after, R.id.text_done);
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        assertTrue(after.isFinishing());
    }
}
